/*
 * Orders rows of a meter table by one chosen column, as a Comparator that the table's content
 * provider sorts with. The constructor fixes a column name and a direction. compare casts both
 * rows to MeterTableContentData, picks the getter whose Messages constant equals the column name,
 * and compares the two values. Every column goes through compareText, a locale collation with
 * nulls first, except the RSSI column, which goes through compareNumber as integers. The result is
 * negated afterwards only when the direction is DESC.
 */
package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.utils.locale.S4Locale;

import java.text.Collator;
import java.util.Comparator;

/**
 * Raw Comparator, so compare accepts any Object and depends on the caller passing only
 * MeterTableContentData rows.
 */
public class TableHeaderSortingComparator implements Comparator
{
	/**
	 * Matched with equals against Messages constants in compare. A null name makes the first
	 * equals call throw NullPointerException, and a name that matches no constant makes every pair
	 * compare equal.
	 */
	private String columnName = null;
	/**
	 * Only DESC changes the outcome; ASC and any other int leave the comparison result as it is.
	 */
	private int direction = ASC;

	/**
	 * Direction codes shared with TableHeaderSortingSelectionListener, which passes one of them in
	 * on each header click.
	 */
	public static final int ASC = 0;
	public static final int DESC = 1;

	/**
	 * Both arguments are stored as given and not checked, so a bad column name only shows up when
	 * compare runs.
	 */
	public TableHeaderSortingComparator(String columnName, int direction)
	{
		this.columnName = columnName;
		this.direction = direction;
	}

	/**
	 * Tests the column name against each constant in turn and stops at the first match, then
	 * applies the direction to that branch's result.
	 */
	public final int compare(Object object1, Object object2)
	{
		// A row of any other type makes these casts throw ClassCastException.
		MeterTableContentData meter1 = (MeterTableContentData) object1;
		MeterTableContentData meter2 = (MeterTableContentData) object2;

		// Stays 0 when the column name matches none of the branches, so every pair then compares
		// equal.
		int returnValue = 0;

		if (columnName.equals(Messages.READING_METER_DEVICE_NUMBER))
		{
			returnValue = compareText(meter1.getMeterDeviceNumber(), meter2.getMeterDeviceNumber());
		}
		else if (columnName.equals(Messages.READING_LOCATION))
		{
			returnValue = compareText(meter1.getLocation(), meter2.getLocation());
		}
		else if (columnName.equals(Messages.READING_METER_DEVICE_ID))
		{
			returnValue = compareText(meter1.getMeterDeviceId(), meter2.getMeterDeviceId());
		}
		else if (columnName.equals(Messages.READING_METER_DEVICE_KEY))
		{
			returnValue = compareText(meter1.getMeterDeviceKey(), meter2.getMeterDeviceKey());
		}
		else if (columnName.equals(Messages.READING_METER_MEDIUM))
		{
			returnValue = compareText(meter1.getMeterMedium(), meter2.getMeterMedium());
		}
		else if (columnName.equals(Messages.READING_METER_ADDITIONAL_INFO))
		{
			returnValue = compareText(meter1.getMeterAdditionalInfo(), meter2.getMeterAdditionalInfo());
		}
		else if (columnName.equals(Messages.READING_LOCATION_FIRSTNAME))
		{
			returnValue = compareText(meter1.getLocationFirstname(), meter2.getLocationFirstname());
		}
		else if (columnName.equals(Messages.READING_LOCATION_LASTNAME))
		{
			returnValue = compareText(meter1.getLocationLastname(), meter2.getLocationLastname());
		}
		else if (columnName.equals(Messages.READING_LOCATION_STREET))
		{
			returnValue = compareText(meter1.getLocationStreet(), meter2.getLocationStreet());
		}
		else if (columnName.equals(Messages.READING_LOCATION_STREET_NUMBER))
		{
			returnValue = compareText(meter1.getLocationStreetNumber(), meter2.getLocationStreetNumber());
		}
		else if (columnName.equals(Messages.READING_LOCATION_STREET_NUMBER_ADDON))
		{
			returnValue = compareText(meter1.getLocationStreetNumberAddon(), meter2.getLocationStreetNumberAddon());
		}
		else if (columnName.equals(Messages.READING_LOCATION_POSTAL))
		{
			returnValue = compareText(meter1.getLocationPostal(), meter2.getLocationPostal());
		}
		else if (columnName.equals(Messages.READING_LOCATION_CITY))
		{
			returnValue = compareText(meter1.getLocationCity(), meter2.getLocationCity());
		}
		else if (columnName.equals(Messages.READING_LOCATION_PHONE))
		{
			returnValue = compareText(meter1.getLocationPhone(), meter2.getLocationPhone());
		}
		else if (columnName.equals(Messages.READING_LOCATION_DIGICODE))
		{
			returnValue = compareText(meter1.getLocationDigiCode(), meter2.getLocationDigiCode());
		}
		else if (columnName.equals(Messages.READING_LOCATION_ADDITIONAL_INFO))
		{
			returnValue = compareText(meter1.getLocationAdditionalInfo(), meter2.getLocationAdditionalInfo());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_FIRSTNAME))
		{
			returnValue = compareText(meter1.getCustomerFirstname(), meter2.getCustomerFirstname());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_LASTNAME))
		{
			returnValue = compareText(meter1.getCustomerLastname(), meter2.getCustomerLastname());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_STREET))
		{
			returnValue = compareText(meter1.getCustomerStreet(), meter2.getCustomerStreet());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_STREET_NUMBER))
		{
			returnValue = compareText(meter1.getCustomerStreetNumber(), meter2.getCustomerStreetNumber());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_STREET_NUMBER_ADDON))
		{
			returnValue = compareText(meter1.getCustomerStreetNumberAddon(), meter2.getCustomerStreetNumberAddon());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_POSTAL))
		{
			returnValue = compareText(meter1.getCustomerPostal(), meter2.getCustomerPostal());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_CITY))
		{
			returnValue = compareText(meter1.getCustomerCity(), meter2.getCustomerCity());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_PHONE))
		{
			returnValue = compareText(meter1.getCustomerPhone(), meter2.getCustomerPhone());
		}
		else if (columnName.equals(Messages.READING_CUSTOMER_ADDITIONAL_INFO))
		{
			returnValue = compareText(meter1.getCustomerAdditionalInfo(), meter2.getCustomerAdditionalInfo());
		}
		else if (columnName.equals(Messages.READING_VALUE_RSSI))
		{
			// This is the only branch that compares by integer value. For example, RSSI "9"
			// against "10" gives -1 here, whereas compareText would put "10" first because the
			// collator ranks the character '1' before '9'.
			returnValue = compareNumber(meter1.getValueRssi(), meter2.getValueRssi());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_ENERGY))
		{
			// Energy, date, volume, temperature and counter values are compared as strings by
			// collation, so their order follows the characters of the text rather than numeric or
			// calendar value.
			returnValue = compareText(meter1.getValueCurrentEnergy(), meter2.getValueCurrentEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionEnergy(), meter2.getValueCurrentConsumptionEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DATE_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentDateEnergy(), meter2.getValueCurrentDateEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate1Energy(), meter2.getValueCurrentDueDate1Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate1DateEnergy(), meter2.getValueCurrentDueDate1DateEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate2Energy(), meter2.getValueCurrentDueDate2Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate2DateEnergy(), meter2.getValueCurrentDueDate2DateEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionDueDate1Energy(),
							meter2.getValueCurrentConsumptionDueDate1Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionDueDate2Energy(),
							meter2.getValueCurrentConsumptionDueDate2Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_TARIF1_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentTarif1Energy(), meter2.getValueCurrentTarif1Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_TARIF2_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentTarif2Energy(), meter2.getValueCurrentTarif2Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF1_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionTarif1Energy(), meter2.getValueCurrentConsumptionTarif1Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF2_ENERGY))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionTarif2Energy(), meter2.getValueCurrentConsumptionTarif2Energy());
		}
		// ENERGY - PREVIOUS
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_ENERGY))
		{
			// The previous-reading columns follow the same text comparison as the current ones,
			// one getter pair per Messages constant.
			returnValue = compareText(meter1.getValuePreviousEnergy(), meter2.getValuePreviousEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_DATE_ENERGY))
		{
			returnValue = compareText(meter1.getValuePreviousDateEnergy(), meter2.getValuePreviousDateEnergy());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE1_ENERGY))
		{
			returnValue = compareText(meter1.getValuePreviousDueDate1Energy(), meter2.getValuePreviousDueDate1Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE2_ENERGY))
		{
			returnValue = compareText(meter1.getValuePreviousDueDate2Energy(), meter2.getValuePreviousDueDate2Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_TARIF1_ENERGY))
		{
			returnValue = compareText(meter1.getValuePreviousTarif1Energy(), meter2.getValuePreviousTarif1Energy());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_TARIF2_ENERGY))
		{
			returnValue = compareText(meter1.getValuePreviousTarif2Energy(), meter2.getValuePreviousTarif2Energy());
		}
		// VOLUME - CURRENT
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentVolume(), meter2.getValueCurrentVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionVolume(), meter2.getValueCurrentConsumptionVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DATE_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentDateVolume(), meter2.getValueCurrentDateVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate1Volume(), meter2.getValueCurrentDueDate1Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate1DateVolume(), meter2.getValueCurrentDueDate1DateVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate2Volume(), meter2.getValueCurrentDueDate2Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentDueDate2DateVolume(), meter2.getValueCurrentDueDate2DateVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionDueDate1Volume(), meter2.getValueCurrentConsumptionDueDate1Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionDueDate2Volume(), meter2.getValueCurrentConsumptionDueDate2Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_TARIF1_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentTarif1Volume(), meter2.getValueCurrentTarif1Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_TARIF2_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentTarif2Volume(), meter2.getValueCurrentTarif2Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF1_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionTarif1Volume(), meter2.getValueCurrentConsumptionTarif1Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF2_VOLUME))
		{
			returnValue = compareText(meter1.getValueCurrentConsumptionTarif2Volume(), meter2.getValueCurrentConsumptionTarif2Volume());
		}
		// VOLUME - PREVIOUS
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_VOLUME))
		{
			returnValue = compareText(meter1.getValuePreviousVolume(), meter2.getValuePreviousVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_DATE_VOLUME))
		{
			returnValue = compareText(meter1.getValuePreviousDateVolume(), meter2.getValuePreviousDateVolume());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE1_VOLUME))
		{
			returnValue = compareText(meter1.getValuePreviousDueDate1Volume(), meter2.getValuePreviousDueDate1Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE2_VOLUME))
		{
			returnValue = compareText(meter1.getValuePreviousDueDate2Volume(), meter2.getValuePreviousDueDate2Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_TARIF1_VOLUME))
		{
			returnValue = compareText(meter1.getValuePreviousTarif1Volume(), meter2.getValuePreviousTarif1Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_PREVIOUS_TARIF2_VOLUME))
		{
			returnValue = compareText(meter1.getValuePreviousTarif2Volume(), meter2.getValuePreviousTarif2Volume());
		}
		else if (columnName.equals(Messages.READING_VALUE_RETURN_TEMPERATURE))
		{
			// The measurement columns at the end of the chain are also ordered as text through
			// compareText, like the reading values above them.
			returnValue = compareText(meter1.getValueReturnTemperature(), meter2.getValueReturnTemperature());
		}
		else if (columnName.equals(Messages.READING_VALUE_FLOW_TEMPERATURE))
		{
			returnValue = compareText(meter1.getValueFlowTemperature(), meter2.getValueFlowTemperature());
		}
		else if (columnName.equals(Messages.READING_VALUE_TEMPERATURE_DIFFERENCE))
		{
			returnValue = compareText(meter1.getValueTemperatureDifference(), meter2.getValueTemperatureDifference());
		}
		else if (columnName.equals(Messages.READING_VALUE_FLOW))
		{
			returnValue = compareText(meter1.getValueFlow(), meter2.getValueFlow());
		}
		else if (columnName.equals(Messages.READING_VALUE_POWER))
		{
			returnValue = compareText(meter1.getValuePower(), meter2.getValuePower());
		}
		else if (columnName.equals(Messages.READING_VALUE_HOUR_RUN_COUNTER))
		{
			returnValue = compareText(meter1.getValueHourRunCounter(), meter2.getValueHourRunCounter());
		}
		else if (columnName.equals(Messages.READING_VALUE_ERRORS_DAY_COUNTER))
		{
			returnValue = compareText(meter1.getValueErrorsDayCounter(), meter2.getValueErrorsDayCounter());
		}

		// Negating after the branch is chosen makes descending the exact mirror of ascending,
		// including the null rule, so null values come last in DESC.
		if (direction == DESC)
		{
			returnValue *= -1;
		}
		return returnValue;
	}

	/**
	 * Nulls sort before any non-null string, and two nulls are equal; the collator decides only
	 * when both are non-null.
	 */
	private int compareText(String string1,
					String string2)
	{
		int returnVal = 0;

		if ((string1 != null) && (string2 != null))
		{
			// A fresh Collator is fetched for whatever locale S4Locale.getLocale() returns at each
			// call, so a locale change applies from the next comparison on.
			Collator textCollator = Collator.getInstance(S4Locale.getLocale());
			// PRIMARY strength ignores case and accent differences, so "Muller" and "müller"
			// compare as 0.
			textCollator.setStrength(Collator.PRIMARY);
			returnVal = textCollator.compare(string1, string2);
		}
		else
			if ((string1 == null) && (string2 != null))
			{
				// The two null branches mirror each other so the ordering stays antisymmetric:
				// compareText(null, "a") is -1 and compareText("a", null) is 1.
				returnVal = -1;
			}
			else
				if ((string1 != null) && (string2 == null))
				{
					returnVal = 1;
				}

		return returnVal;
	}

	/**
	 * Parses both strings as int and compares their values. Null or empty strings count as 0, so
	 * an empty RSSI sorts together with "0" and after any negative reading.
	 */
	private int compareNumber(String string1,
					String string2)
	{
		int returnVal = 0;
		int number1 = 0;
		int number2 = 0;

		if ((string1 != null) && (!string1.equals("")))
		{
			// Integer.valueOf throws NumberFormatException for text that is not a plain integer,
			// such as "-70 dBm" or "3.5", and the exception propagates out of compare.
			number1 = Integer.valueOf(string1);
		}
		if ((string2 != null) && (!string2.equals("")))
		{
			number2 = Integer.valueOf(string2);
		}

		// Explicit comparisons rather than subtraction keep the result at -1, 0 or 1 even for
		// values near Integer.MIN_VALUE or Integer.MAX_VALUE.
		if (number1 < number2)
		{
			returnVal = -1;
		}
		else
			if (number1 > number2)
			{
				returnVal = 1;
			}

		return returnVal;
	}
}
