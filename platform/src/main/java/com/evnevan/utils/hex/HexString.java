/*
 * Converts between byte arrays and upper-case hex text; an instance parses its text once in the
 * constructor, and toString writes the bytes back without blanks.
 */
package com.evnevan.utils.hex;

/**
 * Bytes written as hex digits, two a byte ("0A1B"), and back. Blanks in a hex
 * string are ignored (a CHAR column gives "04  ").
 */
public class HexString {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$

	private final byte[] bytes;

	public HexString(final String hex) throws HexStringException {
		this.bytes = getByteArray(hex);
	}

	public byte[] getByteArray() {
		return bytes;
	}

	public String toString() {
		return getString(bytes);
	}

	public static byte[] getByteArray(final String text) throws HexStringException {
		// Blanks are dropped before the length check, so "04  " parses as one byte; null or an odd
		// number of digits throws.
		String hex = text == null ? null : text.replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (hex == null || hex.length() % 2 != 0) {
			throw new HexStringException(String.valueOf(hex));
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new HexStringException(hex);
			}
			// Both cases of letter digit are accepted, e.g. "0a" gives high 0 and low 10, which is
			// byte 0x0A.
			result[i] = (byte) (high << 4 | low);
		}
		return result;
	}

	public static String getString(final byte[] bytes) {
		StringBuffer hex = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// The shift keeps the sign, so the mask is needed: byte -1 shifts to -1, and masking
			// gives 0x0F, so the output is "FF".
			hex.append(DIGITS[bytes[i] >> 4 & 0x0F]).append(DIGITS[bytes[i] & 0x0F]);
		}
		return hex.toString();
	}
}
