/*
 * Divides a value by a power of ten, formats the result with up to three decimals in the default
 * locale, and returns it with the matching SI prefix and the value's unit. Only prefixes -3, 0, 3,
 * 6 and 9 pass the checks, since index must stay within PREFIXES.
 */
package com.evnevan.utils.value.calculator.internal;

import com.evnevan.utils.locale.S4Locale;
import com.evnevan.utils.value.calculator.ConversionException;
import com.evnevan.utils.value.calculator.IConvertableValue;
import com.evnevan.utils.value.calculator.IConvertedValue;
import com.evnevan.utils.value.calculator.IValueCalculator;

/**
 * The IValueCalculator service.
 */
public class ValueCalculator implements IValueCalculator {

	/**
	 * the SI prefixes by (power of ten / 3) + 1
	 */
	private static final String[] PREFIXES = { "m", "", "k", "M", "G" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	public IConvertedValue format(final IConvertableValue value, final int prefix) throws ConversionException {
		// For example, 12345 with prefix 3 gives 12.345 and index 2, so the result reads 12.345 k
		// plus the unit.
		final double scaled = value.getValue() / Math.pow(10, prefix);
		final int index = prefix / 3 + 1;
		// The % check is needed because integer division truncates: prefix -2 gives -2 / 3 = 0,
		// which is index 1, an index that would otherwise be accepted.
		if (Double.isNaN(scaled) || Double.isInfinite(scaled) || prefix % 3 != 0 || index < 0 || index >= PREFIXES.length) {
			throw new ConversionException(value.getValue() + " 10^" + prefix); //$NON-NLS-1$
		}
		final String valueStr = S4Locale.getNumberFormatter(0, 3).format(scaled);
		return new IConvertedValue() {
			public String getValueStr() {
				return valueStr;
			}

			public String getPrefixStr() {
				return PREFIXES[index];
			}

			public String getUnitStr() {
				return value.getUnitText();
			}
		};
	}
}
