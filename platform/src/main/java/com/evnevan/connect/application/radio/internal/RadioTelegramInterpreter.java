/*
 * Decodes a telegram whose first byte is the length field. It first tries without a key, then each
 * given key in order, building a new jMBus data structure for each try. It returns the first that
 * decodes, and stops early when the telegram shows it is not encrypted.
 */
package com.evnevan.connect.application.radio.internal;

import com.evnevan.connect.application.radio.IRadioTelegram;
import com.evnevan.connect.application.radio.IRadioTelegramInterpreter;
import com.evnevan.connect.application.radio.RadioKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.openmuc.jmbus.DecodingException;
import org.openmuc.jmbus.EncryptionMode;
import org.openmuc.jmbus.SecondaryAddress;
import org.openmuc.jmbus.VariableDataStructure;

/**
 * the "radioTelegramInterpreter" service: decodes wireless M-Bus telegrams
 * (format A without CRCs) with jMBus, trying the keys in turn on an encrypted
 * one
 */
public class RadioTelegramInterpreter implements IRadioTelegramInterpreter {

	public IRadioTelegram interpret(final byte[] telegram, final List keys) throws IOException {
		return interpret(telegram, 0, keys);
	}

	public IRadioTelegram interpret(final byte[] telegram, final int rssi, final List keys) throws IOException {
		// The length field counts the bytes after itself, so the array must be at least that value
		// plus one long; 12 bytes is the minimum accepted.
		if (telegram.length < 12 || (telegram[0] & 0xff) > telegram.length - 1) {
			throw new IOException("not a wireless M-Bus telegram"); //$NON-NLS-1$
		}
		// The address begins at offset 2, after the length and control bytes.
		SecondaryAddress address = SecondaryAddress.newFromWMBusHeader(telegram, 2);
		// Copies the caller's list so adding the null entry does not change it; the entries must
		// be RadioKey objects.
		List tries = new ArrayList(keys);
		tries.add(0, null);
		DecodingException error = null;
		for (Iterator it = tries.iterator(); it.hasNext();) {
			RadioKey key = (RadioKey) it.next();
			// Data starts at offset 10, after length, control, manufacturer and address fields; L
			// - 9 bytes remain. With L = 46 the telegram has 47 bytes and 37 of them are data.
			VariableDataStructure data = new VariableDataStructure(telegram, 10, (telegram[0] & 0xff) - 9, address,
					key == null ? Collections.EMPTY_MAP : Collections.singletonMap(address, key.getKey()));
			try {
				data.decode();
				return new RadioTelegram(telegram, rssi, address, data);
			} catch (DecodingException e) {
				error = e;
				// With no encryption a different key cannot help, so the remaining keys are
				// skipped.
				if (data.getEncryptionMode() == null || data.getEncryptionMode() == EncryptionMode.NONE) {
					break;
				}
			}
		}
		// error is never null here, since the null try always runs and either returns or sets it.
		throw new IOException(error.getMessage(), error);
	}
}
