package com.evnevan.semantic;

/**
 * An error of the semantic layer: an unknown medium, unit or semantic id.
 */
public class SemanticsException extends Exception {

	private static final long serialVersionUID = 1L;

	public SemanticsException(final String message) {
		super(message);
	}
}
