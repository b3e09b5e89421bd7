package com.evnevan.izarmobile.tests.tourreading;

import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.izarmobile.tests.UI;

import java.util.Calendar;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * tours for the tests
 */
public final class Tours {

	private Tours() {
	}

	/**
	 * @return the stored tour with a metering point for each meter number (key
	 *         HEAT, medium HEAT)
	 */
	public static ReadingTour create(final String name, final boolean adHoc, final boolean replacement, final String... meters)
			throws Exception {
		ReadingTour tour = new ReadingTour();
		tour.setTourId(name);
		tour.setTourName(name);
		tour.setAdHocTour(adHoc);
		tour.setReplacementTour(replacement);
		tour.setPlannedReading(Calendar.getInstance());
		for (int i = 0; i < meters.length; i++) {
			MeteringPoint point = new MeteringPoint();
			point.setTourPosition(i);
			point.setMeterDeviceNumber(meters[i]);
			point.setMeterDeviceKey("HEAT");
			point.setMeterMedium("HEAT");
			tour.getMeteringPoint().add(point);
		}
		tour.setMeteringPointCounter(meters.length);
		ITourManager tours = UI.service(ITourManager.class);
		tours.storeTour(tour);
		return tours.getTour(tour.getId(), true);
	}

	/**
	 * starts the tour and stores a manual ENERGY_MAIN reading of its next unread
	 * metering point
	 * 
	 * @return that metering point
	 */
	public static MeteringPoint readManually(final ReadingTour tour, final double energy) throws Exception {
		ITourReadingManager reading = UI.service(ITourReadingManager.class);
		reading.startTour(tour);
		MeteringPoint point = reading.getNextUnreadMeteringPoint();
		Value value = new Value();
		value.setSemanticId("ENERGY_MAIN");
		value.setUnit("COMPOSITE_kWH");
		value.setValue(energy);
		value.setAcquisitionType("");
		reading.storeManualMeterReading(point, List.of(value), Calendar.getInstance());
		return point;
	}

	/**
	 * stops the receiver and the running tour as ReadingStopTourAction does
	 */
	public static void stop() throws Exception {
		ITourReadingManager reading = UI.service(ITourReadingManager.class);
		if (reading.isReceiverRunning()) {
			reading.stopReceiver();
		}
		if (reading.isAnyTourRunning()) {
			reading.storeRunningTour(new NullProgressMonitor());
			reading.stopTour();
		}
	}
}
