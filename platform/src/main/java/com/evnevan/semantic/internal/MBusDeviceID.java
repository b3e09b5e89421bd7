package com.evnevan.semantic.internal;

import com.evnevan.semantic.mbus.deviceid.IMBusDeviceID;
import com.evnevan.semantic.medium.IMedium;

/**
 * the identity of an M-Bus meter: its meter number and medium
 */
public class MBusDeviceID implements IMBusDeviceID {

	private final String serialNumber;

	private final IMedium medium;

	public MBusDeviceID(final String serialNumber, final IMedium medium) {
		this.serialNumber = serialNumber;
		this.medium = medium;
	}

	public String getDeviceSerialNumber() {
		return serialNumber;
	}

	public IMedium getMedium() {
		return medium;
	}
}
