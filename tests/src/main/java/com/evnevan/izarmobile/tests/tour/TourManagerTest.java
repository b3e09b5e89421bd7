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
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.importexport.impl.AbstractImport;
import com.evnevan.izarmobile.tests.UI;

/**
 * tours and metering points stored, read and deleted through the tour manager
 */
public class TourManagerTest {

	private final ITourManager manager = Tours.manager();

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
		assertEquals("behind the door", manager.getMeteringPoint(point.getId()).getMeterAdditionalInfo());
		assertEquals(1, manager.getTour(tour.getId(), true).getMeteringPoint().size());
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
		Tours.awaitDeleted("DELETED-1");
		assertTrue(readings.getReading(reading.getMeteringPointId()).isEmpty());
	}

	@Test
	public void aReplacementTourHasTheNewMeteringPointsOfItsReplacements() throws Exception {
		Tours.put(AbstractImport.IMPORT_PATH, "tours.tdp", Tours.sample("REPLACED"));
		manager.importTourFromFile(new NullProgressMonitor());
		ReadingTour tour = Tours.tour("REPLACED-2");
		MeteringPoint old = (MeteringPoint) tour.getMeteringPoint().get(0);
		IMeterReplacementManager replacements = UI.service(IMeterReplacementManager.class);
		// the import keeps a replacement for the meter marked for it
		assertNotNull(replacements.getReplacementByOldMeteringPointId(old.getId()));
		assertTrue(manager.getReplacementMeteringPoints(tour).isEmpty());

		MeteringPoint replacing = new MeteringPoint(old);
		replacing.setId(0);
		replacing.setMeterDeviceNumber("99990000");
		replacing.setReadingTourId(0L);
		manager.storeMeteringPoint(replacing);
		replacements.storeReplacement(old.getId(), Long.valueOf(replacing.getId()), System.currentTimeMillis(), null);
		List points = manager.getReplacementMeteringPoints(tour);
		assertEquals(1, points.size());
		assertEquals("99990000", ((MeteringPoint) points.get(0)).getMeterDeviceNumber());
		assertFalse(manager.getReplacementMeteringPoints(Tours.tour("REPLACED-1")).size() > 0);
	}
}
