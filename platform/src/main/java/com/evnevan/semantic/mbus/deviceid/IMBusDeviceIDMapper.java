package com.evnevan.semantic.mbus.deviceid;

import com.evnevan.semantic.deviceid.IDeviceID;

/**
 * builds the identity of a meter from its parts
 */
public interface IMBusDeviceIDMapper {

	/**
	 * @param manufacturer
	 *            M-Bus manufacturer id, or null
	 * @param identification
	 *            M-Bus version, or null
	 * @param medium
	 *            medium id, or null
	 * @param serialNumber
	 *            the meter number
	 */
	IDeviceID getDeviceID(String manufacturer, String identification, String medium, String serialNumber);
}
