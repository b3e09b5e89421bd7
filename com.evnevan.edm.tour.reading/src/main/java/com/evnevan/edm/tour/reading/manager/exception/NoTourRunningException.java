/*
 * Checked exception with no message or cause, recognised only by its type.
 */
package com.evnevan.edm.tour.reading.manager.exception;

public class NoTourRunningException extends Exception {

	private static final long serialVersionUID = 1170302702547296064L;

	public NoTourRunningException() {
		super();
	}
}
