package com.evnevan.semantic.unit;

import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.semanticid.ISemanticID;

/**
 * the units
 */
public interface IUnitProvider {

	/**
	 * @return the unit with the id, or null
	 * @throws SemanticsException
	 *             if the id is null
	 */
	IUnit getUnitByID(String id) throws SemanticsException;

	/**
	 * @return the unit whose id or name is the text, in any case, or null
	 */
	IUnit getUnit(String text);

	/**
	 * @return the unit values of the semantic id have by default, or null
	 */
	IUnit getUnit(ISemanticID semanticId);
}
