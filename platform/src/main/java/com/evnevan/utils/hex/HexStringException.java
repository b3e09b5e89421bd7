package com.evnevan.utils.hex;

/**
 * The text is no hex string (odd length or a character that is no hex
 * digit).
 */
public class HexStringException extends Exception {

	private static final long serialVersionUID = 1L;

	public HexStringException(final String message) {
		super(message);
	}
}
