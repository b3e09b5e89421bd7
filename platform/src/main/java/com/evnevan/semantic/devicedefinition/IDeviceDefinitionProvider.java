package com.evnevan.semantic.devicedefinition;

/**
 * the device definitions, keyed by meter device key
 */
public interface IDeviceDefinitionProvider {

	/**
	 * @return the definition, or null if the key is unknown
	 */
	IDeviceDefinition getDeviceDefinition(String meterDeviceKey);
}
