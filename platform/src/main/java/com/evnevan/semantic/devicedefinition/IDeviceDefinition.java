package com.evnevan.semantic.devicedefinition;

/**
 * definition of a meter device type
 */
public interface IDeviceDefinition {

	/**
	 * @return the meter device key
	 */
	String getID();

	String getName();

	/**
	 * @return the M-Bus version (two hex digits) of the type, or null
	 */
	String getIdentification();

	/**
	 * @return the manufacturer; its id is null for a definition of any
	 *         manufacturer's meters
	 */
	IManufacturer getManufacturer();

	/**
	 * @return the alarm set its alarm bytes are decoded with
	 */
	String getAlarmSet();
}
