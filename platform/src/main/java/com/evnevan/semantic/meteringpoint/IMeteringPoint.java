package com.evnevan.semantic.meteringpoint;

import com.evnevan.semantic.alarm.IAlarm;

/**
 * the interpretation of one received telegram: the devices it tells of
 */
public interface IMeteringPoint {

	/**
	 * @return the devices, the sending meter first
	 */
	IDevice[] getDevices();

	/**
	 * @return the telegram it was read from (an IRadioTelegram)
	 */
	Object getRawTelegram();

	IAlarm[] getActiveAlarms();
}
