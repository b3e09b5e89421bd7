package com.evnevan.lookandfeel;

/**
 * an entry of a drop-down list
 */
public interface IListEntry {

	/**
	 * @return the text shown for the entry
	 */
	String getText();
}
