package com.evnevan.persistency.exception;

/**
 * A data access object failed: no connection, or a statement failed.
 */
public class DaoException extends PersistencyException {

	private static final long serialVersionUID = 1L;

	public DaoException() {
		super();
	}

	public DaoException(final String message) {
		super(message);
	}

	public DaoException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
