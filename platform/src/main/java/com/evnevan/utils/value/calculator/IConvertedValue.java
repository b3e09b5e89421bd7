package com.evnevan.utils.value.calculator;

/**
 * a formatted value: number, SI prefix and unit
 */
public interface IConvertedValue {

	String getValueStr();

	String getPrefixStr();

	String getUnitStr();
}
