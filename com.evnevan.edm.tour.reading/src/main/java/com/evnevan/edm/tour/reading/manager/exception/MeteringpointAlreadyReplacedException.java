/*
 * Checked exception without a message or cause, so callers can tell it apart only by its type.
 */
package com.evnevan.edm.tour.reading.manager.exception;

public class MeteringpointAlreadyReplacedException extends Exception {

	private static final long serialVersionUID = -3767681984265818718L;

	public MeteringpointAlreadyReplacedException() {
		super();
	}
}
