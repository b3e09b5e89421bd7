/*
 * Stores, reads and deletes meter readings with their values through the reading manager of the
 * running program. store builds a reading with fixed raw data, RSSI and alarm byte, plus one
 * VOLUME_MAIN value in m3 per number, all at the same time. Each test uses its own metering point
 * id, so its counts are not disturbed by the other tests' readings.
 */
package com.evnevan.izarmobile.tests.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import com.evnevan.edm.reading.dao.IValueDao;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.persistency.exception.DaoException;

/**
 * meter readings with their values, through the reading manager of the program
 */
public class MeterReadingTest {

	private final IMeterReadingManager readings = UI.service(IMeterReadingManager.class);

	private MeterReading store(final long meteringPoint, final long time, final double... values) throws Exception {
		MeterReading reading = new MeterReading();
		reading.setMeteringPointId(meteringPoint);
		reading.setRawData("2C44A7320613");
		reading.setRssi(-70);
		reading.setAlarmByte("0000");
		reading.setReadingTime(time);
		for (double number : values) {
			Value value = new Value();
			value.setValue(number);
			value.setSemanticId("VOLUME_MAIN");
			value.setUnit("m3");
			value.setAcquisitionType("H");
			value.setReadingTime(time);
			reading.getValue().add(value);
		}
		// storeReading is expected to give the reading its id and to give each value the reading's
		// id.
		readings.storeReading(reading);
		return reading;
	}

	@Test
	public void storesAReadingWithItsValuesAndReadsItBack() throws Exception {
		MeterReading stored = store(101, 1700000000000L, 12.5, 3.25);
		List found = readings.getReading(101);
		assertEquals(1, found.size());
		MeterReading reading = (MeterReading) found.get(0);
		assertEquals(stored.getId(), reading.getId());
		assertEquals("2C44A7320613", reading.getRawData());
		assertEquals(-70, reading.getRssi());
		assertEquals("0000", reading.getAlarmByte());
		assertEquals(1700000000000L, reading.getReadingTime());
		assertEquals(2, reading.getValue().size());
		Value value = (Value) reading.getValue().get(0);
		assertEquals(reading.getId(), value.getMeterReadingId());
		assertEquals("VOLUME_MAIN", value.getSemanticId());
		assertEquals("m3", value.getUnit());
		// Comparing the sum keeps the test independent of the order the values come back in. 12.5
		// + 3.25 = 15.75 is exact in binary, so a delta of 0 holds.
		assertEquals(12.5 + 3.25, value.getValue() + ((Value) reading.getValue().get(1)).getValue(), 0);
	}

	@Test
	public void aValueThatCannotBeSavedFailsTheStore() throws Exception {
		MeterReading reading = new MeterReading();
		reading.setMeteringPointId(104);
		reading.setReadingTime(1700000000000L);
		// The value has neither a unit nor a number, so storing the reading must end in a
		// DaoException.
		Value value = new Value();
		value.setSemanticId("VOLUME_MAIN");
		value.setAcquisitionType("H");
		reading.getValue().add(value);
		try {
			readings.storeReading(reading);
			fail("storing a value without a unit did not fail");
		} catch (DaoException e) {
			// the caller learns that the value is missing
		}
	}

	@Test
	public void lastReadingOfAMeteringPointIsTheLatest() throws Exception {
		store(102, 1700000000000L, 1);
		MeterReading latest = store(102, 1700000600000L, 2);
		// This reading is stored last but is 1000 s earlier than the first, and the second is 600
		// s later than the first. The latest by reading time, not by order of storing, must win.
		store(102, 1699999000000L, 3);
		assertEquals(latest.getId(), readings.getLastReading(102).getId());
		// A metering point without readings gives null.
		assertNull(readings.getLastReading(109));
	}

	@Test
	public void deletesAReadingWithItsValuesAndAllOfAMeteringPoint() throws Exception {
		MeterReading first = store(103, 1700000000000L, 1, 2);
		store(103, 1700000600000L, 3);
		// Deleting one reading must take its two values with it and leave the other reading of the
		// point.
		readings.deleteReading(first.getId());
		assertEquals(1, readings.getReading(103).size());
		assertTrue(UI.service(IValueDao.class).findByMeterReadingId(first.getId()).isEmpty());
		readings.deleteReadingByMeteringPoint(103);
		assertTrue(readings.getReading(103).isEmpty());
	}
}
