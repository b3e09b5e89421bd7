package com.evnevan.utils.value.calculator;

/**
 * the value calculator service: formats values for display
 */
public interface IValueCalculator {

	/**
	 * @param prefix
	 *            the power of ten of the SI prefix to show the value in: 0
	 *            (none), 3 (k), 6 (M), 9 (G) or -3 (m)
	 * @return the value with up to three decimals in the locale's format
	 * @throws ConversionException
	 *             if the value is no finite number or the prefix none of
	 *             those
	 */
	IConvertedValue format(IConvertableValue value, int prefix) throws ConversionException;
}
