package com.evnevan.semantic.meteringpoint.internal;

import com.evnevan.connect.application.mbus.telegram.IMBusValue;
import com.evnevan.semantic.semanticid.ISemanticID;
import com.evnevan.semantic.semanticvalue.ISemanticValue;
import com.evnevan.semantic.unit.IUnit;

import java.util.Date;

import org.openmuc.jmbus.DataRecord;

/**
 * a value read from a data record of a telegram
 */
public class SemanticValue implements ISemanticValue, IMBusValue {

	private final DataRecord record;

	private final Double value;

	private final ISemanticID semanticId;

	private final IUnit unit;

	private final Date date;

	public SemanticValue(final DataRecord record, final Double value, final ISemanticID semanticId, final IUnit unit,
			final Date date) {
		this.record = record;
		this.value = value;
		this.semanticId = semanticId;
		this.unit = unit;
		this.date = date;
	}

	public Object getValue() {
		return value;
	}

	public Object getRawValue() {
		return this;
	}

	public ISemanticID getSemanticID() {
		return semanticId;
	}

	public IUnit getUnit() {
		return unit;
	}

	/**
	 * @return the storage number of the record: values stored at a due date
	 *         have one above 0
	 */
	public Integer getDueDateFlag() {
		return Integer.valueOf((int) record.getStorageNumber());
	}

	public Date getDate() {
		return date;
	}

	public int getSubUnitNumber() {
		return record.getSubunit();
	}
}
