/*
 * Checked exception without a message or cause, so callers can tell it apart only by its type.
 */
package com.evnevan.edm.tour.reading.manager.exception;

public class ConfigurationNotAvailableException extends Exception {

	private static final long serialVersionUID = 2717481441824457820L;

	public ConfigurationNotAvailableException() {
		super();
	}

}
