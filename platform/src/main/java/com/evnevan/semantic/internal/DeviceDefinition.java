package com.evnevan.semantic.internal;

import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.devicedefinition.IManufacturer;

/**
 * a line of the device definitions data file
 */
public class DeviceDefinition implements IDeviceDefinition {

	private final String id;

	private final String[] fields;

	/**
	 * @param fields
	 *            name, manufacturer, identification, alarm set
	 */
	public DeviceDefinition(final String id, final String[] fields) {
		this.id = id;
		this.fields = fields;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return fields[0];
	}

	public IManufacturer getManufacturer() {
		return new SemanticEntry(fields[1].length() == 0 ? null : fields[1], null, null);
	}

	public String getIdentification() {
		return fields[2].length() == 0 ? null : fields[2];
	}

	public String getAlarmSet() {
		return fields[3];
	}

	/**
	 * @return true if a meter of the manufacturer and version is of this type
	 */
	boolean fits(final String manufacturer, final String version) {
		return fields[1].equals(manufacturer) && (fields[2].length() == 0 || fields[2].equalsIgnoreCase(version));
	}
}
