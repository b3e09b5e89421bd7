/*
 * Every getter reads the JVM's default locale at call time, so a change of that default shows in
 * the formatters made after it.
 */
package com.evnevan.utils.locale;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * the locale of the program and its formats
 */
public final class S4Locale {

	private S4Locale() {
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static NumberFormat getNumberFormatter(final int minimumFractionDigits, final int maximumFractionDigits) {
		NumberFormat format = NumberFormat.getNumberInstance(getLocale());
		// With 0 and 3, an English locale shows 12.5 as 12.5 and 1.23456 as 1.235, with the
		// locale's own grouping and decimal signs.
		format.setMinimumFractionDigits(minimumFractionDigits);
		format.setMaximumFractionDigits(maximumFractionDigits);
		return format;
	}

	public static DateFormat getDateFormatterShort() {
		return DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
	}

	public static DateFormat getDateTimeFormatterShort() {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());
	}
}
