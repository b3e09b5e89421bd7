package com.evnevan.utils.value.calculator;

import com.evnevan.semantic.unit.IUnit;

/**
 * a value given as number times a power of ten, with its unit
 */
public class SimpleConvertableValue implements IConvertableValue {

	private final String unitText;

	private final double value;

	/**
	 * @param unitText
	 *            the unit as shown after the value
	 * @param exponent
	 *            the power of ten the number is given in (0: as it is)
	 */
	public SimpleConvertableValue(final String unitText, final double number, final int exponent) {
		this.unitText = unitText;
		this.value = number * Math.pow(10, exponent);
	}

	/**
	 * @param unit
	 *            the unit, shown by its name
	 */
	public SimpleConvertableValue(final IUnit unit, final double number, final int exponent) {
		this(unit.getName(), number, exponent);
	}

	public double getValue() {
		return value;
	}

	public String getUnitText() {
		return unitText;
	}
}
