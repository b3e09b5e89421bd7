package com.evnevan.persistency.exception;

/**
 * The import was stored, but with warnings (the message tells how many).
 */
public class ImportWarningException extends PersistencyException {

	private static final long serialVersionUID = 1L;

	public ImportWarningException(final String message) {
		super(message);
	}
}
