package com.evnevan.semantic;

/**
 * an error of the semantic layer (unknown unit, medium or semantic id)
 */
public class SemanticsException extends Exception {

	private static final long serialVersionUID = 1L;

	public SemanticsException(final String message) {
		super(message);
	}
}
