package com.evnevan.izarmobile.tests.tourreading;

import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.izarmobile.tests.UI;

import java.util.Calendar;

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
