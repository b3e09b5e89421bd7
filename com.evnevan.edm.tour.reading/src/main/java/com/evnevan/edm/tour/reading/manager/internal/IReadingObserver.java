package com.evnevan.edm.tour.reading.manager.internal;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.tour.dao.MeteringPoint;

import java.util.Observer;

/**
 * Extends Observer, so implementors must also provide update(Observable, Object). The add and
 * delete methods below match Observable's signatures, so an Observable subclass can satisfy them.
 */
public interface IReadingObserver extends Observer {

	void checkTour();

	/**
	 * @see java.util.Observable#addObserver(Observer)
	 */
	void addObserver(Observer o);

	/**
	 * @see java.util.Observable#deleteObservers()
	 */
	void deleteObservers();

	void stop();

	/**
	 * Keyed by meter device number, the same key putMeterReading uses.
	 */
	MeterReading getLastReading(String meterDeviceNumber);

	void clear();

	/**
	 * @see java.util.Observable#deleteObserver(Observer)
	 */
	void deleteObserver(Observer o);

	void removeReplacementMeteringPoint(MeteringPoint meteringPoint);

	void addReplacementMeteringPoint(MeteringPoint meteringPoint);

	/**
	 * 
	 * This method just puts a meter reading for a meterDeviceNumber in the map
	 * of meterReadings if it is present in the storage.
	 * 
	 * @param meterDeviceNumber
	 *            The number of the meter device that was replaced in the
	 *            meteringPoint.
	 * @param meteringPoint
	 *            The metering point where the meter was replaced.
	 */
	void putMeterReading(String meterDeviceNumber, MeteringPoint meteringPoint);

}
