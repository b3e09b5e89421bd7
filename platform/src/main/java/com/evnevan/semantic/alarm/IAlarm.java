package com.evnevan.semantic.alarm;

/**
 * an alarm of a meter; toString() gives its display text
 */
public interface IAlarm {

	String getID();

	/**
	 * @return the display name, or null if only the normalized alarm has one
	 */
	String getName();

	/**
	 * @return the normalized alarm this one stands for, or null
	 */
	IAlarm getNormAlarm();
}
