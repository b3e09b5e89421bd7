package com.evnevan.utils.value.calculator;

/**
 * a value with its unit, to be formatted by the IValueCalculator
 */
public interface IConvertableValue {

	double getValue();

	/**
	 * @return the unit as shown after the value
	 */
	String getUnitText();
}
