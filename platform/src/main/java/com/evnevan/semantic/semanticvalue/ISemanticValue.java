package com.evnevan.semantic.semanticvalue;

import com.evnevan.semantic.semanticid.ISemanticID;
import com.evnevan.semantic.unit.IUnit;

import java.util.Date;

/**
 * an interpreted meter value
 */
public interface ISemanticValue {

	/**
	 * @return the value (a Double for numbers)
	 */
	Object getValue();

	/**
	 * @return the record it was read from (an IMBusValue)
	 */
	Object getRawValue();

	ISemanticID getSemanticID();

	IUnit getUnit();

	/**
	 * @return greater than 0 for a value stored at a due date
	 */
	Integer getDueDateFlag();

	/**
	 * @return when the value was taken
	 */
	Date getDate();
}
