package com.evnevan.semantic.mbus.deviceid;

import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.medium.IMedium;

/**
 * identity of an M-Bus meter
 */
public interface IMBusDeviceID extends IDeviceID {

	/**
	 * @return the medium, or null if not known
	 */
	IMedium getMedium();
}
