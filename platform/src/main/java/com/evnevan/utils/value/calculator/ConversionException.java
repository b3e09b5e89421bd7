package com.evnevan.utils.value.calculator;

/**
 * a value that cannot be converted or formatted
 */
public class ConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConversionException(final String message) {
		super(message);
	}
}
