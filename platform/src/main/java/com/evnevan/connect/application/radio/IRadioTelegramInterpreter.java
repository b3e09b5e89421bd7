package com.evnevan.connect.application.radio;

import java.io.IOException;
import java.util.List;

/**
 * decodes (and decrypts) wireless M-Bus telegrams
 */
public interface IRadioTelegramInterpreter {

	/**
	 * @param telegram
	 *            the telegram bytes (L-field to the last data byte, no CRCs)
	 * @param keys
	 *            the RadioKeys to try on an encrypted telegram
	 * @return the decoded telegram
	 * @throws IOException
	 *             if the telegram cannot be decoded with any of the keys
	 */
	IRadioTelegram interpret(byte[] telegram, List keys) throws IOException;

	/**
	 * as {@link #interpret(byte[], List)}, with the signal strength the
	 * receiver measured
	 */
	IRadioTelegram interpret(byte[] telegram, int rssi, List keys) throws IOException;
}
