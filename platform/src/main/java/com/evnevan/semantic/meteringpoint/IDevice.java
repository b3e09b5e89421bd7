package com.evnevan.semantic.meteringpoint;

import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.semanticvalue.ISemanticValue;

/**
 * a meter (or sub-unit) of a received metering point
 */
public interface IDevice {

	IDeviceID getDeviceID();

	IDeviceDefinition getDeviceDefinition();

	/**
	 * @return its values (none in fast mode)
	 */
	ISemanticValue[] getValues();
}
