/*
 * Checked exception with no message or cause, recognised only by its type.
 */
package com.evnevan.edm.tour.reading.manager.exception;

public class GpsNotAvailableException extends Exception {

	private static final long serialVersionUID = 2366578415056396018L;

	public GpsNotAvailableException() {
		super();
	}
}
