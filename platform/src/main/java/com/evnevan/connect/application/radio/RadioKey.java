package com.evnevan.connect.application.radio;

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
		String text = new String(key);
		if (key.length == 32 && text.matches("[0-9a-fA-F]{32}")) { //$NON-NLS-1$
			this.key = new byte[16];
			for (int i = 0; i < 16; i++) {
				this.key[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
		} else {
			this.key = key;
		}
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
