/*
 * Stores tours with their metering points, historic values and table layouts through the tour
 * manager, then reads them back, deletes them and imports a sample tour file. A small helper
 * builds and stores a one-meter tour, and most tests start from it. Tests expecting DaoException
 * check that a part that cannot be stored makes the whole store call fail. The last test links a
 * stored copy of a metering point to its old point and checks that the replacement tour, and only
 * that tour, reports the copy.
 */
package com.evnevan.izarmobile.tests.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.HistoricValue;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.dao.TableLayout;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.importexport.impl.AbstractImport;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.exception.DaoException;

/**
 * tours and metering points stored, read and deleted through the tour manager
 */
public class TourManagerTest {

	/**
	 * Looked up from the service registry for each test instance, so every test uses the program's
	 * running tour manager.
	 */
	private final ITourManager manager = Tours.manager();

	/**
	 * Builds a tour planned for now with one MANUAL water meter and stores it; the returned object
	 * is the one the tests later ask for its id.
	 */
	private ReadingTour storeTour(final String tourId, final String meterNumber) throws Exception {
		ReadingTour tour = new ReadingTour();
		tour.setTourId(tourId);
		tour.setTourName("Stored street");
		tour.setPlannedReading(Calendar.getInstance());
		MeteringPoint point = new MeteringPoint();
		point.setMeterDeviceNumber(meterNumber);
		point.setMeterDeviceKey("MANUAL");
		point.setMeterMedium("WATER");
		tour.getMeteringPoint().add(point);
		manager.storeTour(tour);
		return tour;
	}

	@Test
	public void storesAndGetsToursAndMeteringPoints() throws Exception {
		ReadingTour tour = storeTour("STORED-1", "4711");
		ReadingTour stored = manager.getTour(tour.getId(), true);
		assertEquals("Stored street", stored.getTourName());
		assertEquals(1, stored.getMeteringPoint().size());

		MeteringPoint point = manager.getMeteringPoint("4711", "MANUAL", tour.getId());
		point.setMeterAdditionalInfo("behind the door");
		manager.storeMeteringPoint(point);
		// Read back by the point's own id, so the stored additional info is checked and not the
		// changed object in memory.
		assertEquals("behind the door", manager.getMeteringPoint(point.getId()).getMeterAdditionalInfo());
		// Storing the point again must not add a second point to the tour.
		assertEquals(1, manager.getTour(tour.getId(), true).getMeteringPoint().size());
	}

	@Test
	public void storingATourEndsItsTransaction() throws Exception {
		storeTour("COMMITTED-1", "4713");
		// After storeTour, the shared connection is expected to be back in auto-commit mode,
		// meaning no transaction is left open.
		assertTrue(UI.service(IS4DatabaseConnector.class).getConnection().getAutoCommit());
	}

	@Test(expected = DaoException.class)
	public void aMeteringPointThatIsNotStoredFailsTheTour() throws Exception {
		// a meter device number longer than its column is rejected
		storeTour("REJECTED-1", "12345678901234567");
	}

	@Test(expected = DaoException.class)
	public void aTableLayoutThatIsNotStoredFailsTheTour() throws Exception {
		ReadingTour tour = storeTour("REJECTED-2", "4714");
		TableLayout layout = new TableLayout();
		layout.setColumnKey("READING_LOCATION");
		// A 65-character user label is expected to make storeTour throw DaoException for the whole
		// tour.
		layout.setUserLabel("L".repeat(65));
		tour.getTableLayout().add(layout);
		manager.storeTour(tour);
	}

	@Test(expected = DaoException.class)
	public void aHistoricValueThatIsNotStoredFailsItsMeteringPoint() throws Exception {
		MeteringPoint point = (MeteringPoint) storeTour("REJECTED-3", "4715").getMeteringPoint().get(0);
		HistoricValue value = new HistoricValue();
		value.setSemanticId("VOLUME_MAIN");
		value.setReadingDate(Calendar.getInstance());
		// no unit
		point.getHistoricValue().add(value);
		manager.storeMeteringPoint(point);
	}

	@Test
	public void deletesATourWithItsReadings() throws Exception {
		ReadingTour tour = storeTour("DELETED-1", "4712");
		MeterReading reading = new MeterReading();
		reading.setMeteringPointId(manager.getMeteringPoint("4712", "MANUAL", tour.getId()).getId());
		reading.setReadingTime(System.currentTimeMillis());
		IMeterReadingManager readings = UI.service(IMeterReadingManager.class);
		readings.storeReading(reading);

		manager.deleteTour(tour.getId());
		// Deleting runs in the background, so the helper polls every 200 ms for up to 20 s until
		// no stored tour has this tour id.
		Tours.awaitDeleted("DELETED-1");
		// The reading stored for the tour's metering point is expected to go with the tour.
		assertTrue(readings.getReading(reading.getMeteringPointId()).isEmpty());
	}

	@Test
	public void aReplacementTourHasTheNewMeteringPointsOfItsReplacements() throws Exception {
		// The import folder is emptied and given the sample with tour ids REPLACED-1 (two meters)
		// and REPLACED-2 (replacement tour).
		Tours.put(AbstractImport.IMPORT_PATH, "tours.tdp", Tours.sample("REPLACED"));
		manager.importTourFromFile(new NullProgressMonitor());
		ReadingTour tour = Tours.tour("REPLACED-2");
		MeteringPoint old = (MeteringPoint) tour.getMeteringPoint().get(0);
		IMeterReplacementManager replacements = UI.service(IMeterReplacementManager.class);
		// the import keeps a replacement for the meter marked for it
		assertNotNull(replacements.getReplacementByOldMeteringPointId(old.getId()));
		// A replacement record alone does not count: until a new metering point is linked, the
		// tour lists no replacement points.
		assertTrue(manager.getReplacementMeteringPoints(tour).isEmpty());

		// The copy gets id 0, reading tour id 0 and a new device number; its id is read back after
		// storeMeteringPoint to link it to the old point.
		MeteringPoint replacing = new MeteringPoint(old);
		replacing.setId(0);
		replacing.setMeterDeviceNumber("99990000");
		replacing.setReadingTourId(0L);
		manager.storeMeteringPoint(replacing);
		replacements.storeReplacement(old.getId(), Long.valueOf(replacing.getId()), System.currentTimeMillis(), null);
		List points = manager.getReplacementMeteringPoints(tour);
		assertEquals(1, points.size());
		assertEquals("99990000", ((MeteringPoint) points.get(0)).getMeterDeviceNumber());
		// The other imported tour has no replaced meters and so lists none.
		assertFalse(manager.getReplacementMeteringPoints(Tours.tour("REPLACED-1")).size() > 0);
	}
}
