package com.evnevan.connect.application.radio;

/**
 * a received wireless M-Bus radio telegram, decrypted when a key fitted
 */
public interface IRadioTelegram {

	/**
	 * @return the telegram as received (L-field to the last data byte, no CRCs)
	 */
	byte[] getTelegramBytes();

	/**
	 * @return the signal strength the receiver measured, in dBm
	 */
	int getRSSI();

	/**
	 * @return the bytes of the error flags data record, or null if it has none
	 */
	byte[] getAlarmBytes();

	/**
	 * @return the status byte of the telegram's header
	 */
	byte getStatusByte();
}
