/*
 * Holds one interpreted telegram as both the metering point and its single device, so the point
 * and its device share the telegram, id, definition, values and alarms. The arrays are stored as
 * passed, so a caller changing them changes what the getters later return.
 */
package com.evnevan.semantic.meteringpoint.internal;

import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.meteringpoint.IDevice;
import com.evnevan.semantic.meteringpoint.IMeteringPoint;
import com.evnevan.semantic.semanticvalue.ISemanticValue;

/**
 * a received telegram interpreted: the one meter that sent it
 */
public class ReceivedMeteringPoint implements IMeteringPoint, IDevice {

	private final Object telegram;

	private final IDeviceID deviceId;

	private final IDeviceDefinition definition;

	private final ISemanticValue[] values;

	private final IAlarm[] alarms;

	public ReceivedMeteringPoint(final Object telegram, final IDeviceID deviceId, final IDeviceDefinition definition,
			final ISemanticValue[] values, final IAlarm[] alarms) {
		this.telegram = telegram;
		this.deviceId = deviceId;
		this.definition = definition;
		this.values = values;
		this.alarms = alarms;
	}

	/**
	 * A new one-element array on each call, holding only this object.
	 */
	public IDevice[] getDevices() {
		return new IDevice[] { this };
	}

	public Object getRawTelegram() {
		return telegram;
	}

	public IAlarm[] getActiveAlarms() {
		return alarms;
	}

	public IDeviceID getDeviceID() {
		return deviceId;
	}

	public IDeviceDefinition getDeviceDefinition() {
		return definition;
	}

	public ISemanticValue[] getValues() {
		return values;
	}
}
