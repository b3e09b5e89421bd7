/*
 * Holds one decoded wireless M-Bus telegram: the raw bytes, the signal strength and the jMBus
 * address and data structure. It derives the alarm bytes and status byte from the decoded data.
 */
package com.evnevan.connect.application.radio.internal;

import com.evnevan.connect.application.radio.IRadioTelegram;

import java.util.Iterator;

import org.openmuc.jmbus.DataRecord;
import org.openmuc.jmbus.SecondaryAddress;
import org.openmuc.jmbus.VariableDataStructure;

/**
 * a telegram decoded by jMBus
 */
public class RadioTelegram implements IRadioTelegram {

	private final byte[] bytes;

	private final int rssi;

	private final SecondaryAddress address;

	private final VariableDataStructure data;

	public RadioTelegram(final byte[] bytes, final int rssi, final SecondaryAddress address, final VariableDataStructure data) {
		this.bytes = bytes;
		this.rssi = rssi;
		this.address = address;
		this.data = data;
	}

	public byte[] getTelegramBytes() {
		// Returns the very array given to the constructor, not a copy.
		return bytes;
	}

	public int getRSSI() {
		return rssi;
	}

	public byte[] getAlarmBytes() {
		// Only the first record described as error flags is used; with none the result is null.
		for (Iterator it = data.getDataRecords().iterator(); it.hasNext();) {
			DataRecord record = (DataRecord) it.next();
			if (record.getDescription() == DataRecord.Description.ERROR_FLAGS) {
				long flags = ((Number) record.getDataValue()).longValue();
				byte[] alarm = new byte[record.getDataLength()];
				for (int i = 0; i < alarm.length; i++) {
					// Writes the flags big-endian: the lowest byte goes last. With a data length
					// of 2 and flags 0x0102 the result is {0x01, 0x02}.
					alarm[alarm.length - 1 - i] = (byte) (flags >> (8 * i));
				}
				return alarm;
			}
		}
		return null;
	}

	public byte getStatusByte() {
		// Keeps only the low 8 bits of the status.
		return (byte) data.getStatus();
	}

	/**
	 * @return the link layer address: manufacturer, meter number, version,
	 *         device type
	 */
	public SecondaryAddress getAddress() {
		return address;
	}

	/**
	 * @return the decoded application layer
	 */
	public VariableDataStructure getData() {
		return data;
	}
}
