/*
 * Root checked exception of the persistency layer; DaoException and ImportWarningException extend
 * it, so one catch clause handles all its failures.
 */
package com.evnevan.persistency.exception;

/**
 * Base exception of the persistency layer.
 */
public class PersistencyException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistencyException() {
		super();
	}

	public PersistencyException(final String message) {
		super(message);
	}

	public PersistencyException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
