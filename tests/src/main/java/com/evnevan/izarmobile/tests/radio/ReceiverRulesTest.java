package com.evnevan.izarmobile.tests.radio;

import static com.evnevan.izarmobile.tests.radio.Telegrams.HEAT_RECORDS;
import static com.evnevan.izarmobile.tests.radio.Telegrams.receive;
import static com.evnevan.izarmobile.tests.UI.setting;
import static com.evnevan.izarmobile.tests.radio.Telegrams.telegram;
import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.evnevan.connect.application.radio.IRadioTelegram;
import com.evnevan.connect.application.radio.IRadioTelegramInterpreter;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.tourreading.Tours;
import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.alarm.IAlarmProvider;
import com.evnevan.semantic.meteringpoint.IMeteringPoint;
import com.evnevan.semantic.meteringpoint.IMeteringPointProvider;
import com.evnevan.utils.hex.HexString;

/**
 * what the receiver makes of the telegrams: keys and alarms
 */
public class ReceiverRulesTest {

	private final ITourReadingManager reading = UI.service(ITourReadingManager.class);

	@After
	public void stop() throws Exception {
		Tours.stop();
		// The key lives in the encrypted reading preferences. Writing it empty keeps a key set by
		// one test out of the next.
		setting("reading", true, "defaultMeterKey", "");
	}

	@Test
	public void encryptedTelegramDecodedWithTheKeyOfTheSettingsOnly() throws Exception {
		// The 16 bytes of this text form an AES-128 key; the same text is later written as the
		// default key.
		byte[] key = "0123456789ABCDEF".getBytes();
		reading.startReceiver();
		reading.startTour(Tours.create("aes", false, false, "70000001", "70000002"));
		receive(telegram("70000001", 1, 4, 0, HEAT_RECORDS, key), -50);
		receive(telegram("70000002", 1, 4, 0, HEAT_RECORDS, null), -50);
		// Waiting up to 10 s for the plain meter's reading gives the receiver time to reach the
		// encrypted telegram written before it.
		assertTrue(waitFor(() -> reading.getLastReading("70000002") != null));
		assertNull(reading.getLastReading("70000001"));

		Tours.stop();
		setting("reading", true, "defaultMeterKey", "0123456789ABCDEF");
		reading.startReceiver();
		// A fresh receiver, tour and meter number are used, so no reading left from the first part
		// can satisfy the wait.
		reading.startTour(Tours.create("aes key", false, false, "70000003"));
		receive(telegram("70000003", 1, 4, 0, HEAT_RECORDS, key), -50);
		assertTrue(waitFor(() -> reading.getLastReading("70000003") != null));
		// Three values: the three records of HEAT_RECORDS, decoded with the key from the settings.
		assertEquals(3, reading.getLastReading("70000003").getValue().size());
	}

	@Test
	public void alarmBytesTurnedIntoAlarms() throws Exception {
		IRadioTelegram water = UI.service(IRadioTelegramInterpreter.class).interpret(
				telegram("80000001", 2, 7, 0, "01FD1720", null), new ArrayList());
		assertEquals("20", HexString.getString(water.getAlarmBytes()));
		IMeteringPoint point = UI.service(IMeteringPointProvider.class).getMeteringPoint(water);
		assertEquals("WATER", point.getDevices()[0].getDeviceDefinition().getID());
		assertEquals(List.of("LEAKAGE leakage TEMPORARY_ERROR"), texts(point.getActiveAlarms()));
		// The alarm provider is expected to give these two alarms for that byte, in this order.
		assertEquals(List.of("POWER_LOW battery low POWER_LOW", "TEMPORARY_ERROR temporary error TEMPORARY_ERROR"),
				texts(UI.service(IAlarmProvider.class).getAlarm("MBUS", new HexString("14"))));
	}

	private static List<String> texts(final IAlarm[] alarms) {
		// One string per alarm, made of id, text and norm alarm id, in the array's order, so the
		// assertions also check the order.
		List<String> texts = new ArrayList<>();
		for (IAlarm alarm : alarms) {
			texts.add(alarm.getID() + " " + alarm + " " + alarm.getNormAlarm().getID());
		}
		return texts;
	}
}
