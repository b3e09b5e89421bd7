/*
 * One immutable value object serves as unit, semantic id, alarm and manufacturer; callers pass
 * null for the parts a kind lacks, as DeviceDefinition does for a manufacturer.
 */
package com.evnevan.semantic.internal;

import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.devicedefinition.IManufacturer;
import com.evnevan.semantic.semanticid.ISemanticID;
import com.evnevan.semantic.unit.IUnit;

/**
 * an entry of the semantics data: a unit, semantic id, alarm or manufacturer
 */
public class SemanticEntry implements IUnit, ISemanticID, IAlarm, IManufacturer {

	private final String id;

	private final String name;

	private final IAlarm normAlarm;

	public SemanticEntry(final String id, final String name, final IAlarm normAlarm) {
		this.id = id;
		this.name = name;
		this.normAlarm = normAlarm;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IAlarm getNormAlarm() {
		return normAlarm;
	}

	/**
	 * Display text falls back from the name to the normalized alarm's text to the id, so an
	 * unnamed alarm whose norm alarm is named shows that name.
	 */
	public String toString() {
		if (name != null) {
			return name;
		}
		return normAlarm != null ? normAlarm.toString() : id;
	}
}
