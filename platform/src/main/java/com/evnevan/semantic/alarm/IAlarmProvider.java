package com.evnevan.semantic.alarm;

import com.evnevan.utils.hex.HexString;

/**
 * decodes the alarm bytes of a reading
 */
public interface IAlarmProvider {

	/**
	 * @param alarmSet
	 *            the alarm set of the meter's device definition
	 * @param alarmBytes
	 *            the alarm bytes of the reading
	 * @return the alarms whose bits are set (empty if none)
	 */
	IAlarm[] getAlarm(String alarmSet, HexString alarmBytes);
}
