/*
 * Supplies the cell text and row background colour for a meter list TableViewer. For text, the
 * column index is turned into the viewer's column property string, compared against the Messages
 * constants in one if/else chain, and answered from the matching getter of the row's
 * MeterTableContentData. Most volume columns fall back from a base-conditions value to a
 * measurement-conditions value to the plain value. The background colour is picked from the row's
 * status flags and resolved through the look-and-feel service cached at construction. Images,
 * foreground, listeners and disposal are left empty, so cells use default foreground colours and
 * the provider never signals label changes.
 */
package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IUIAttributes;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Acts as both label and colour provider, so one instance should be installed for both roles on
 * the same viewer whose column properties it reads.
 */
public class MeterTableLabelProvider implements ITableLabelProvider, ITableColorProvider {

	/**
	 * Kept so getColumnText can look up the column property by index; which field a column shows
	 * therefore follows the property array, not the physical column order.
	 */
	private TableViewer viewer = null;
	/**
	 * Cached in the constructor and read by getBackground for every cell; it is never refreshed
	 * afterwards.
	 */
	private ILookAndFeelManager lookAndFeelManager;

	/**
	 * The service is fetched once here rather than per cell, so the look-and-feel service must
	 * already be obtainable from the activator when the provider is created.
	 */
	public MeterTableLabelProvider(TableViewer viewer) {
		this.viewer = viewer;
		this.lookAndFeelManager = (ILookAndFeelManager) Activator.getInstance().getService(ILookAndFeelManager.class);
	}

	/**
	 * No column shows an image; returning null lets the table draw text only.
	 */
	@Override
	public final Image getColumnImage(Object element, int columnIndex) {

		return null;
	}

	/**
	 * Each element must be a MeterTableContentData, or the cast below throws ClassCastException.
	 * The index must be within the viewer's column properties array. For example, with properties
	 * {READING_METER_DEVICE_NUMBER, READING_LOCATION_CITY} and index 1, the chain skips to the
	 * location city branch and returns getLocationCity().
	 */
	@Override
	public final String getColumnText(Object element, int index) {

		MeterTableContentData data = (MeterTableContentData) element;
		// Column properties must be Strings equal to the Messages constants tested below; a null
		// entry would make the equals calls throw, and any other string falls through to the empty
		// result.
		String property = (String) viewer.getColumnProperties()[index];

		// Branches are tested top to bottom and the first equal constant wins, so if two constants
		// ever held the same text, only the earlier branch would be reachable.
		if (property.equals(Messages.READING_METER_DEVICE_NUMBER)) {
			return data.getMeterDeviceNumber();
		} else if (property.equals(Messages.READING_METER_DEVICE_ID)) {
			return data.getMeterDeviceId();
		} else if (property.equals(Messages.READING_METER_DEVICE_KEY)) {
			return data.getMeterDeviceKey();
		} else if (property.equals(Messages.READING_METER_MEDIUM)) {
			return data.getMeterMedium();
		} else if (property.equals(Messages.READING_METER_ADDITIONAL_INFO)) {
			return data.getMeterAdditionalInfo();
		} else if (property.equals(Messages.READING_VALUE_RSSI)) {
			return data.getValueRssi();
		} else if (property.equals(Messages.READING_LOCATION)) {
			return data.getLocation();
		} else if (property.equals(Messages.READING_LOCATION_FIRSTNAME)) {
			return data.getLocationFirstname();
		} else if (property.equals(Messages.READING_LOCATION_LASTNAME)) {
			return data.getLocationLastname();
		} else if (property.equals(Messages.READING_LOCATION_STREET)) {
			return data.getLocationStreet();
		} else if (property.equals(Messages.READING_LOCATION_STREET_NUMBER)) {
			return data.getLocationStreetNumber();
		} else if (property.equals(Messages.READING_LOCATION_STREET_NUMBER_ADDON)) {
			return data.getLocationStreetNumberAddon();
		} else if (property.equals(Messages.READING_LOCATION_POSTAL)) {
			return data.getLocationPostal();
		} else if (property.equals(Messages.READING_LOCATION_CITY)) {
			return data.getLocationCity();
		} else if (property.equals(Messages.READING_LOCATION_PHONE)) {
			return data.getLocationPhone();
		} else if (property.equals(Messages.READING_LOCATION_DIGICODE)) {
			return data.getLocationDigiCode();
		} else if (property.equals(Messages.READING_LOCATION_ADDITIONAL_INFO)) {
			return data.getLocationAdditionalInfo();
		} else if (property.equals(Messages.READING_CUSTOMER_FIRSTNAME)) {
			return data.getCustomerFirstname();
		} else if (property.equals(Messages.READING_CUSTOMER_LASTNAME)) {
			return data.getCustomerLastname();
		} else if (property.equals(Messages.READING_CUSTOMER_STREET)) {
			return data.getCustomerStreet();
		} else if (property.equals(Messages.READING_CUSTOMER_STREET_NUMBER)) {
			return data.getCustomerStreetNumber();
		} else if (property.equals(Messages.READING_CUSTOMER_STREET_NUMBER_ADDON)) {
			return data.getCustomerStreetNumberAddon();
		} else if (property.equals(Messages.READING_CUSTOMER_POSTAL)) {
			return data.getCustomerPostal();
		} else if (property.equals(Messages.READING_CUSTOMER_CITY)) {
			return data.getCustomerCity();
		} else if (property.equals(Messages.READING_CUSTOMER_PHONE)) {
			return data.getCustomerPhone();
		} else if (property.equals(Messages.READING_CUSTOMER_ADDITIONAL_INFO)) {
			return data.getCustomerAdditionalInfo();
		}
		// Energy ==============================
		else if (property.equals(Messages.READING_VALUE_CURRENT_ENERGY)) {
			return data.getValueCurrentEnergy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_ENERGY)) {
			return data.getValueCurrentConsumptionEnergy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DATE_ENERGY)) {
			return data.getValueCurrentDateEnergy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_ENERGY)) {
			return data.getValueCurrentDueDate1Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY)) {
			return data.getValueCurrentDueDate1DateEnergy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_ENERGY)) {
			return data.getValueCurrentDueDate2Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_ENERGY)) {
			return data.getValueCurrentDueDate2DateEnergy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_ENERGY)) {
			return data.getValueCurrentConsumptionDueDate1Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_ENERGY)) {
			return data.getValueCurrentConsumptionDueDate2Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_TARIF1_ENERGY)) {
			return data.getValueCurrentTarif1Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_TARIF2_ENERGY)) {
			return data.getValueCurrentTarif2Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF1_ENERGY)) {
			return data.getValueCurrentConsumptionTarif1Energy();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF2_ENERGY)) {
			return data.getValueCurrentConsumptionTarif2Energy();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_ENERGY)) {
			return data.getValuePreviousEnergy();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_DATE_ENERGY)) {
			return data.getValuePreviousDateEnergy();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE1_ENERGY)) {
			return data.getValuePreviousDueDate1Energy();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE2_ENERGY)) {
			return data.getValuePreviousDueDate2Energy();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_TARIF1_ENERGY)) {
			return data.getValuePreviousTarif1Energy();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_TARIF2_ENERGY)) {
			return data.getValuePreviousTarif2Energy();
		}
		// Volume ===============================
		else if (property.equals(Messages.READING_VALUE_CURRENT_VOLUME)) {
			// Picks the first non-empty of three sources: base conditions, then measurement
			// conditions, then the plain current volume. With base "" and measurement "12.5" the
			// result is "12.5". With both null or empty, getValueCurrentVolume() is returned as
			// is. Each getter here is called twice, once to test and once to return.
			if (data.getValueCurrentVolumeBaseConditions() != null && data.getValueCurrentVolumeBaseConditions().length() > 0) {
				return data.getValueCurrentVolumeBaseConditions();
			} else if (data.getValueCurrentVolumeMeasurementConditions() != null
					&& data.getValueCurrentVolumeMeasurementConditions().length() > 0) {
				return data.getValueCurrentVolumeMeasurementConditions();
			} else {
				return data.getValueCurrentVolume();
			}

		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_VOLUME)) {
			// Same three-step fallback as the current volume column, held in a local so each
			// getter is called only once. The plain value is returned without any emptiness check.
			String value = data.getValueCurrentConsumptionVolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentConsumptionVolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentConsumptionVolume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DATE_VOLUME)) {
			// Date columns for volume use the same base, then measurement, then plain order, so
			// the date shown matches the source of the volume value shown beside it.
			String value = data.getValueCurrentDateVolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentDateVolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentDateVolume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_VOLUME)) {
			// Due-date volume columns repeat the fallback; each branch reads its own trio of
			// getters, so adding a new volume column needs all three getters wired the same way.
			String value = data.getValueCurrentDueDate1VolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentDueDate1VolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentDueDate1Volume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME)) {
			String value = data.getValueCurrentDueDate1DateVolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentDueDate1DateVolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentDueDate1DateVolume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_VOLUME)) {
			String value = data.getValueCurrentDueDate2VolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentDueDate2VolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentDueDate2Volume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME)) {
			String value = data.getValueCurrentDueDate2DateVolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentDueDate2DateVolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentDueDate2DateVolume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME)) {
			String value = data.getValueCurrentConsumptionDueDate1VolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentConsumptionDueDate1VolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentConsumptionDueDate1Volume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME)) {
			String value = data.getValueCurrentConsumptionDueDate2VolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValueCurrentConsumptionDueDate2VolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValueCurrentConsumptionDueDate2Volume();
			}
		} else if (property.equals(Messages.READING_VALUE_CURRENT_TARIF1_VOLUME)) {
			// Tariff volume columns have no base or measurement variants and are returned
			// directly.
			return data.getValueCurrentTarif1Volume();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_TARIF2_VOLUME)) {
			return data.getValueCurrentTarif2Volume();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF1_VOLUME)) {
			return data.getValueCurrentConsumptionTarif1Volume();
		} else if (property.equals(Messages.READING_VALUE_CURRENT_CONSUMPTION_TARIF2_VOLUME)) {
			return data.getValueCurrentConsumptionTarif2Volume();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_VOLUME)) {
			// Previous volume follows the same fallback order as the current volume columns.
			String value = data.getValuePreviousVolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValuePreviousVolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValuePreviousVolume();
			}
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_DATE_VOLUME)) {
			String value = data.getValuePreviousDateVolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValuePreviousDateVolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValuePreviousDateVolume();
			}
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE1_VOLUME)) {
			String value = data.getValuePreviousDueDate1VolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValuePreviousDueDate1VolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValuePreviousDueDate1Volume();
			}
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_DUE_DATE2_VOLUME)) {
			String value = data.getValuePreviousDueDate2VolumeBaseConditions();
			if (value != null && value.length() > 0) {
				return value;
			} else {
				value = data.getValuePreviousDueDate2VolumeMeasurementConditions();
				if (value != null && value.length() > 0) {
					return value;
				}
				return data.getValuePreviousDueDate2Volume();
			}

		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_TARIF1_VOLUME)) {
			// Previous tariff volumes, like current ones, skip the fallback.
			return data.getValuePreviousTarif1Volume();
		} else if (property.equals(Messages.READING_VALUE_PREVIOUS_TARIF2_VOLUME)) {
			return data.getValuePreviousTarif2Volume();
		}
		// Other ===============================
		else if (property.equals(Messages.READING_VALUE_RETURN_TEMPERATURE)) {
			return data.getValueReturnTemperature();
		} else if (property.equals(Messages.READING_VALUE_FLOW_TEMPERATURE)) {
			return data.getValueFlowTemperature();
		} else if (property.equals(Messages.READING_VALUE_TEMPERATURE_DIFFERENCE)) {
			return data.getValueTemperatureDifference();
		} else if (property.equals(Messages.READING_VALUE_FLOW)) {
			return data.getValueFlow();
		} else if (property.equals(Messages.READING_VALUE_POWER)) {
			return data.getValuePower();
		} else if (property.equals(Messages.READING_VALUE_HOUR_RUN_COUNTER)) {
			return data.getValueHourRunCounter();
		} else if (property.equals(Messages.READING_VALUE_ERRORS_DAY_COUNTER)) {
			return data.getValueErrorsDayCounter();
		} else if (property.equals(Messages.READING_REPLACMENT_METER_NUMBER)) {
			return data.getReplacementMeterNumber();
		} else if (property.equals(Messages.READING_REPLACEMENT_DATE)) {
			return data.getReplacementDate();
		} else if (property.equals(Messages.READING_VALUE_ALARM)) {
			// The alarm column shows the text of getValueError().
			return data.getValueError();
		} else if (property.equals(Messages.REPLACEMENT_STATUS)) {
			// The replacement status column shows getReplacementResult().
			return data.getReplacementResult();
		}
		// Any property not matched above yields an empty cell rather than null.
		return "";
	}

	/**
	 * Listeners are not stored, so this provider never fires label-change events; callers must
	 * refresh the viewer themselves after data changes.
	 */
	@Override
	public final void addListener(ILabelProviderListener listener) {

	}

	/**
	 * Nothing to release: no SWT resources are created here, since colours come from the
	 * look-and-feel attributes.
	 */
	@Override
	public final void dispose() {

	}

	/**
	 * Returning false means a viewer update that names specific properties does not by itself
	 * re-render labels; a full refresh or update without properties is needed to show changed
	 * values.
	 */
	@Override
	public final boolean isLabelProperty(Object element, String property) {

		return false;
	}

	@Override
	public final void removeListener(ILabelProviderListener listener) {

	}

	/**
	 * The columnIndex is ignored, so every cell of a row gets the same background. Flag priority
	 * depends on whether the row is marked for replacement, as traced below.
	 */
	@Override
	public final Color getBackground(Object element, int columnIndex) {

		MeterTableContentData data = (MeterTableContentData) element;

		// White is the result when no status flag applies.
		Integer color = IUIAttributes.COLOR_WHITE;
		// For rows marked for replacement the priority is alarm, manual, replaced, read. For
		// example, a marked row that is both manual and read turns blue, while the same row
		// unmarked turns green.
		if (data.isMarkedForReplacement()) {
			// order matters here
			if (data.hasAlarm()) {
				color = IUIAttributes.COLOR_RED;
			} else if (data.isManual()) {
				color = IUIAttributes.COLOR_BLUE;
			} else if (data.isReplaced()) {
				color = IUIAttributes.COLOR_LIGHT_GREY;
			} else if (data.isRead()) {
				color = IUIAttributes.COLOR_GREEN;
			}
		} else {
			// For unmarked rows, read outranks manual, and isReplaced is not consulted at all, so
			// an unmarked replaced row with no other flag stays white.
			if (data.hasAlarm()) {
				color = IUIAttributes.COLOR_RED;
			} else if (data.isRead()) {
				color = IUIAttributes.COLOR_GREEN;
			} else if (data.isManual()) {
				color = IUIAttributes.COLOR_BLUE;
			}
		}

		// The chosen value is a colour key, not a colour; the look-and-feel attributes turn it
		// into the SWT Color actually painted.
		return lookAndFeelManager.getUIAttributes().getColor(color);
	}

	/**
	 * Returning null keeps the table's default text colour for every cell.
	 */
	@Override
	public final Color getForeground(Object element, int columnIndex) {

		return null;
	}

}
