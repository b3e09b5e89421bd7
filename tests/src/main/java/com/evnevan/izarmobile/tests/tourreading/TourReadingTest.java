/*
 * Runs tours through the tour reading manager: each test stores a tour with HEAT meters, starts
 * the receiver and the tour, feeds radio telegrams or manual values, and checks which metering
 * points are read and what is stored. Telegrams are handled asynchronously, so results are polled
 * with waitFor before being checked. Replacement tests pick the point to replace, prepare a new
 * meter, then finish or cancel, and check the replacement record. Every test ends through the
 * helper that stops the receiver and stores and stops any running tour, so the next test starts
 * with nothing running.
 */
package com.evnevan.izarmobile.tests.tourreading;

import static com.evnevan.izarmobile.tests.radio.Telegrams.HEAT_RECORDS;
import static com.evnevan.izarmobile.tests.radio.Telegrams.receive;
import static com.evnevan.izarmobile.tests.UI.setting;
import static com.evnevan.izarmobile.tests.radio.Telegrams.telegram;
import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.tour.reading.manager.exception.GpsNotAvailableException;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.utils.hex.HexString;

/**
 * a running tour takes the readings of the telegrams the receiver hears
 */
public class TourReadingTest {

	private final ITourReadingManager reading = UI.service(ITourReadingManager.class);

	private final IMeterReadingManager readings = UI.service(IMeterReadingManager.class);

	@After
	public void stop() throws Exception {
		// Runs even after a failed test; it stores the running tour before stopping it, so a
		// half-read tour never stays active.
		Tours.stop();
	}

	@Test
	public void receiverStartsAndStops() throws Exception {
		reading.startReceiver();
		assertTrue(reading.isReceiverRunning());
		reading.stopReceiver();
		assertFalse(reading.isReceiverRunning());
	}

	@Test
	public void runningTourTakesReadingsOfItsMetersAndIsStored() throws Exception {
		ReadingTour tour = Tours.create("reading", false, false, "10000001", "10000002");
		reading.startReceiver();
		reading.startTour(tour);
		// A telegram from a meter that is not in the tour comes first; the last assertion shows it
		// leaves no reading behind.
		receive(telegram("19999999", 1, 4, 0, HEAT_RECORDS, null), -50);
		// The 0x04 passed here comes back as the stored alarm byte "04" and makes the tour's alarm
		// counter 1.
		byte[] heard = telegram("10000001", 1, 4, 0x04, HEAT_RECORDS, null);
		receive(heard, -61);
		assertTrue(waitFor(() -> reading.getReadMeteringPoints().size() == 1));
		// The first meter is read, so the second one is next.
		assertEquals("10000002", reading.getNextUnreadMeteringPoint().getMeterDeviceNumber());
		assertNull(reading.getLastReading("19999999"));

		// Stopping stores the running tour, which is what lets the stored reading and the tour's
		// counters be read back from the managers.
		Tours.stop();
		MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
		MeterReading stored = readings.getLastReading(point.getId());
		assertEquals(HexString.getString(heard), stored.getRawData());
		assertEquals(-61, stored.getRssi());
		assertEquals("04", stored.getAlarmByte().trim());
		// Values are sorted by the values helper, so their order in the reading does not matter;
		// the double space is an empty acquisition type.
		assertEquals(List.of("ENERGY_MAIN  12345.0 COMPOSITE_kWH", "ENERGY_MAIN H 12000.0 COMPOSITE_kWH",
				"VOLUME_MAIN  54.321 CUBICMETER"), values(stored));
		ReadingTour after = UI.service(ITourManager.class).getTour(tour.getId(), false);
		assertEquals(1, after.getReadMeteringPointCounter());
		assertEquals(1, after.getAlarmCounter());
	}

	@Test
	public void adHocTourTakesTheMetersItHears() throws Exception {
		// An ad hoc tour is created without meters: every meter it hears becomes one of its
		// points.
		ReadingTour tour = Tours.create("adhoc", true, false);
		reading.startReceiver();
		reading.startTour(tour);
		receive(telegram("20000001", 1, 4, 0, HEAT_RECORDS, null), -70);
		assertTrue(waitFor(() -> reading.getReadMeteringPoints().size() == 1));
		MeteringPoint point = (MeteringPoint) reading.getReadMeteringPoints().get(0);
		assertEquals("20000001 HEAT HEAT", point.getMeterDeviceNumber() + " " + point.getMeterDeviceKey() + " "
				+ point.getMeterMedium());
		// Three values, the same as the HEAT_RECORDS telegram gives a planned tour.
		assertEquals(3, reading.getLastReading("20000001").getValue().size());
	}

	@Test
	public void nextUnreadMeteringPointAndSkip() throws Exception {
		// No receiver is needed to move through the list.
		reading.startTour(Tours.create("skip", false, false, "30000001", "30000002"));
		assertEquals("30000001", reading.getNextUnreadMeteringPoint().getMeterDeviceNumber());
		// Skipping with true moves to the next point, and skipping with false moves back:
		// 30000001, then 30000002, then 30000001 again.
		reading.skipMeteringPoint(true);
		assertEquals("30000002", reading.getNextUnreadMeteringPoint().getMeterDeviceNumber());
		reading.skipMeteringPoint(false);
		assertEquals("30000001", reading.getNextUnreadMeteringPoint().getMeterDeviceNumber());
	}

	@Test
	public void manualReadingStoredAndPurged() throws Exception {
		ReadingTour tour = Tours.create("manual", false, false, "40000001");
		MeteringPoint point = Tours.readManually(tour, 99);
		assertEquals(List.of(point), reading.getReadMeteringPoints());
		assertEquals(List.of("ENERGY_MAIN  99.0 COMPOSITE_kWH"), values(readings.getLastReading(point.getId())));

		Tours.stop();
		// Purging runs after the tour is stopped, and it is waited for because the reading
		// disappears only later.
		reading.purgeReading(tour.getId());
		assertTrue(waitFor(() -> readings.getLastReading(point.getId()) == null));
	}

	@Test
	public void replacementSteps() throws Exception {
		reading.startTour(Tours.create("replacement", false, true, "50000001", "50000002"));
		MeteringPoint old = reading.getNextUnreplacedMeteringPoint();
		reading.setNextReplacementMeteringPoint(old);
		// The receiver runs during the preparation so the new meter's telegram can be heard.
		reading.startReceiver();
		reading.prepareReplacement("50000009", false);
		receive(telegram("50000009", 1, 4, 0, HEAT_RECORDS, null), -40);
		// The new meter is not part of the tour, yet its last reading is kept during a
		// replacement.
		assertTrue(waitFor(() -> reading.getLastReading("50000009") != null));
		reading.prepareReplacementFinished();
		reading.stopReceiver();
		// Once the preparation is finished, the point to replace carries the new meter number.
		assertEquals("50000009", reading.getNextReplacementMeteringPoint().getMeterDeviceNumber());
		reading.finishReplacement();
		IMeterReplacementManager replacements = UI.service(IMeterReplacementManager.class);
		assertTrue(replacements.isMeterReplaced(old.getId()));

		// The first point counts as replaced, so the second one comes next.
		MeteringPoint second = reading.getNextUnreplacedMeteringPoint();
		assertEquals("50000002", second.getMeterDeviceNumber());
		reading.setNextReplacementMeteringPoint(second);
		reading.prepareReplacement("50000010", true);
		// A cancel stores its reason as the replacement result, and the meter is not counted as
		// replaced.
		reading.cancelReplacement("no access");
		assertEquals("no access", replacements.getReplacementByOldMeteringPointId(second.getId()).getResult());
		assertFalse(replacements.isMeterReplaced(second.getId()));
	}

	@Test
	public void replacementFinishedWithoutAReadingOfTheNewMeter() throws Exception {
		reading.startTour(Tours.create("noreading", false, true, "51000001"));
		MeteringPoint old = reading.getNextUnreplacedMeteringPoint();
		reading.setNextReplacementMeteringPoint(old);
		// Neither the receiver is started nor a telegram sent, so the new meter has no reading
		// when the replacement is finished.
		reading.prepareReplacement("51000009", true);
		reading.finishReplacement();
		assertTrue(UI.service(IMeterReplacementManager.class).isMeterReplaced(old.getId()));
	}

	@Test
	public void replacementCancelledBeforeANewMeterWasPrepared() throws Exception {
		reading.startTour(Tours.create("cancelfirst", false, true, "52000001"));
		MeteringPoint old = reading.getNextUnreplacedMeteringPoint();
		// Cancelling right after the start, with no point chosen and no new meter prepared, still
		// records the result for the next unreplaced point.
		reading.cancelReplacement("no access");
		assertEquals("no access", UI.service(IMeterReplacementManager.class)
				.getReplacementByOldMeteringPointId(old.getId()).getResult());
	}

	@Test
	public void tourWithAMeterWithoutDeviceKeyIsReadAndStopped() throws Exception {
		ReadingTour tour = Tours.create("nokey", false, false, "53000001", "53000002");
		((MeteringPoint) tour.getMeteringPoint().get(0)).setMeterDeviceKey(null);
		reading.startReceiver();
		reading.startTour(tour);
		// Only the meter that still has a key is heard.
		receive(telegram("53000002", 1, 4, 0, HEAT_RECORDS, null), -50);
		assertTrue(waitFor(() -> reading.getReadMeteringPoints().size() == 1));
		reading.stopTour();
		assertFalse(reading.isAnyTourRunning());
	}

	@Test
	public void replacementOfAMeterWithoutDeviceKeyCancelled() throws Exception {
		ReadingTour tour = Tours.create("nokeyreplacement", false, true, "54000001", "54000002");
		MeteringPoint keyless = (MeteringPoint) tour.getMeteringPoint().get(1);
		keyless.setMeterDeviceKey(null);
		reading.startTour(tour);
		reading.setNextReplacementMeteringPoint((MeteringPoint) tour.getMeteringPoint().get(0));
		// The second call overrides the first, so the cancel result lands on the keyless point.
		reading.setNextReplacementMeteringPoint(keyless);
		reading.cancelReplacement("no access");
		assertEquals("no access", UI.service(IMeterReplacementManager.class)
				.getReplacementByOldMeteringPointId(keyless.getId()).getResult());
	}

	@Test
	public void gpsPositionOfTheBestReadingWhenGpsIsOn() throws Exception {
		// GPS and best-reading position are switched on for this test only; the finally block
		// switches them off for the tests that follow.
		setting("gps", false, "enableSerialGps", "true");
		setting("reading", true, "determineBestReadingPosition", "true");
		try {
			setting("gps", false, "latitude", "47.5");
			ReadingTour tour = Tours.create("gps", false, false, "60000001");
			reading.startReceiver();
			reading.startTour(tour);
			receive(telegram("60000001", 1, 4, 0, HEAT_RECORDS, null), -45);
			MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
			// The point object passed to startTour is expected to be updated with the latitude of
			// the GPS setting when its telegram is heard.
			assertTrue(waitFor(() -> "47.5".equals(point.getLocationGpsLatitudeBestReading())));
			Tours.stop();

			// With an empty latitude, startTour is expected to throw GpsNotAvailableException and
			// leave no tour running.
			setting("gps", false, "latitude", "");
			try {
				reading.startTour(Tours.create("nogps", false, false, "60000002"));
				fail();
			} catch (GpsNotAvailableException e) {
				// the GPS receiver cannot be claimed
			}
			assertFalse(reading.isAnyTourRunning());
		} finally {
			setting("gps", false, "enableSerialGps", "false");
			setting("reading", true, "determineBestReadingPosition", "false");
		}
	}

	/**
	 * Turns each value into "semanticId acquisitionType value unit" and sorts the texts naturally,
	 * so assertions compare values without depending on their order.
	 */
	static List<String> values(final MeterReading reading) {
		List<String> texts = new ArrayList<>();
		for (Iterator it = reading.getValue().iterator(); it.hasNext();) {
			Value value = (Value) it.next();
			texts.add(value.getSemanticId() + " " + value.getAcquisitionType() + " " + value.getValue() + " "
					+ value.getUnit());
		}
		texts.sort(null);
		return texts;
	}
}
