/*
 * Turns one received radio telegram into a metering point. The medium comes from the M-Bus device
 * type byte through the medium mapper service, and the device definition from the manufacturer and
 * version. Alarms are decoded from the alarm bytes under the definition's alarm set, and values
 * come from the data records unless fast mode is set. A single Semantics instance serves every
 * call, and fastMode is read anew on each call.
 */
package com.evnevan.semantic.meteringpoint.internal;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.connect.application.radio.IRadioTelegram;
import com.evnevan.connect.application.radio.internal.RadioTelegram;
import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.internal.MBusDeviceID;
import com.evnevan.semantic.internal.Semantics;
import com.evnevan.semantic.mbus.medium.IMBusMediumMapper;
import com.evnevan.semantic.medium.IMedium;
import com.evnevan.semantic.meteringpoint.IMeteringPoint;
import com.evnevan.semantic.meteringpoint.IMeteringPointProvider;
import com.evnevan.semantic.semanticid.ISemanticID;
import com.evnevan.semantic.semanticvalue.ISemanticValue;
import com.evnevan.utils.hex.HexString;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.openmuc.jmbus.DataRecord;
import org.openmuc.jmbus.SecondaryAddress;

/**
 * the "meteringPointProvider" service: a decoded telegram's meter and its
 * values, by the semantics data (record.*, dlms.* of semantic/semantics.properties)
 */
public class MeteringPointProvider implements IMeteringPointProvider {

	private final Semantics semantics = new Semantics();

	private boolean fastMode = false;

	public void setFastMode(final boolean fastMode) {
		this.fastMode = fastMode;
	}

	public IMeteringPoint getMeteringPoint(final IRadioTelegram telegram) {
		RadioTelegram radioTelegram = (RadioTelegram) telegram;
		SecondaryAddress address = radioTelegram.getAddress();
		IMedium medium = null;
		// A failed lookup, including an unknown type byte, is only logged; the meter id then
		// carries a null medium.
		IMBusMediumMapper media = (IMBusMediumMapper) Activator.getInstance().getService(IMBusMediumMapper.class);
		try {
			medium = media.getMedium((byte) address.getDeviceType().getId());
		} catch (Exception e) {
			Activator.getInstance().log(1, this, e);
		}
		// The version becomes two upper-case hex digits, e.g. 10 gives "0A"; DeviceDefinition.fits
		// compares it ignoring case.
		IDeviceDefinition definition = semantics.getDeviceDefinition(address.getManufacturerId(),
				String.format("%02X", Integer.valueOf(address.getVersion()))); //$NON-NLS-1$
		byte[] alarmBytes = telegram.getAlarmBytes();
		// A telegram without alarm bytes is decoded from its status byte alone.
		if (alarmBytes == null) {
			alarmBytes = new byte[] { telegram.getStatusByte() };
		}
		// Empty by default: if decoding fails, the failure is logged and the point reports no
		// active alarms.
		IAlarm[] alarms = new IAlarm[0];
		try {
			alarms = semantics.getAlarm(definition.getAlarmSet(), new HexString(HexString.getString(alarmBytes)));
		} catch (Exception e) {
			Activator.getInstance().log(1, this, e);
		}
		// In fast mode the data records are not read at all, and the device has no values.
		List values = fastMode ? new ArrayList() : getValues(radioTelegram.getData().getDataRecords());
		return new ReceivedMeteringPoint(telegram, new MBusDeviceID(address.getDeviceId().toString(), medium),
				definition, (ISemanticValue[]) values.toArray(new ISemanticValue[values.size()]), alarms);
	}

	/**
	 * @return the values of the records whose description and unit have a
	 *         semantic id and unit
	 */
	private List getValues(final List records) {
		// First pass maps each storage number to the date of a record with that number, so values
		// of the same storage number get that date; a later date record of the same number
		// replaces an earlier one.
		Map dates = new HashMap();
		for (Iterator it = records.iterator(); it.hasNext();) {
			DataRecord record = (DataRecord) it.next();
			if (record.getDataValue() instanceof Date) {
				dates.put(Long.valueOf(record.getStorageNumber()), record.getDataValue());
			}
		}
		List values = new ArrayList();
		for (Iterator it = records.iterator(); it.hasNext();) {
			DataRecord record = (DataRecord) it.next();
			String mapping = Semantics.get("record.", String.valueOf(record.getDescription())); //$NON-NLS-1$
			String unit = Semantics.get("dlms.", String.valueOf(record.getUnit())); //$NON-NLS-1$
			// A record is used only when both its description and its unit have a mapping and its
			// function field is an instantaneous value.
			if (mapping == null || unit == null || record.getFunctionField() != DataRecord.FunctionField.INST_VAL) {
				continue;
			}
			// The mapping holds space-separated ids: the first for tariff 0, the second a prefix
			// for the tariff number, e.g. "VOLUME VOLUME_TARIF_" with tariff 1 gives
			// "VOLUME_TARIF_1". The unit mapping holds a unit id and a factor.
			String[] ids = mapping.split(" "); //$NON-NLS-1$
			String[] scale = unit.split(" "); //$NON-NLS-1$
			ISemanticID semanticId = semantics.getSemanticID(record.getTariff() == 0 ? ids[0]
					: (ids.length > 1 ? ids[1] + record.getTariff() : null));
			if (semanticId != null) {
				Date date = (Date) dates.get(Long.valueOf(record.getStorageNumber()));
				// The scaled value is multiplied by the factor, e.g. 1234 with factor 0.001 gives
				// 1.234; a value whose storage number has no date record takes the current time.
				values.add(new SemanticValue(record, Double.valueOf(record.getScaledDataValue().doubleValue()
						* Double.parseDouble(scale[1])), semanticId, semantics.getUnit(scale[0]), date == null ? new Date()
						: date));
			}
		}
		return values;
	}
}
