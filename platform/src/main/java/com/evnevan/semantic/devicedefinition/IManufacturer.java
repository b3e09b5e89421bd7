package com.evnevan.semantic.devicedefinition;

/**
 * a meter manufacturer
 */
public interface IManufacturer {

	/**
	 * @return the three-letter M-Bus manufacturer id, or null
	 */
	String getID();
}
