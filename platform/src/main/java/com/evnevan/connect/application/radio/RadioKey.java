package com.evnevan.connect.application.radio;

import com.evnevan.utils.hex.HexString;
import com.evnevan.utils.hex.HexStringException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * an AES-128 key of wireless M-Bus telegrams. A key given as its 32 hex digits
 * (as text bytes) is taken as the 16 bytes they stand for.
 */
public class RadioKey {

	private static final List DEFAULT_KEYS = new ArrayList();

	static {
		// the key meters have from the factory
		DEFAULT_KEYS.add(new RadioKey(new byte[16]));
	}

	private final byte[] key;

	public RadioKey(final byte[] key) {
		byte[] bytes = key;
		if (key.length == 32) {
			try {
				byte[] digits = HexString.getByteArray(new String(key, StandardCharsets.ISO_8859_1));
				if (digits.length == 16) {
					bytes = digits;
				}
			} catch (HexStringException e) {
				// not hex digits: the key as it is
			}
		}
		this.key = bytes;
	}

	public byte[] getKey() {
		return key;
	}

	/**
	 * @return the built-in default keys
	 */
	public static List getDefaultKeys() {
		return new ArrayList(DEFAULT_KEYS);
	}
}
