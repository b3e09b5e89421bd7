package com.evnevan.semantic.deviceid;

/**
 * identity of a physical meter device
 */
public interface IDeviceID {

	/**
	 * @return the meter number
	 */
	String getDeviceSerialNumber();
}
