package com.evnevan.edm.tour.reading.manager;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;

import java.util.Calendar;
import java.util.List;
import java.util.Observer;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Controls the receiver and the single running tour. It also handles manual readings and the meter
 * replacement workflow.
 */
public interface ITourReadingManager {
	public boolean isReceiverError();

	/**
	 * start program wide receiver
	 * 
	 * @throws Exception
	 */
	public void startReceiver() throws Exception;

	/**
	 * stop program wide receiver
	 * 
	 * @throws Exception
	 */
	public void stopReceiver() throws Exception;

	/**
	 * @param tour
	 * @throws Exception
	 */
	public void startTour(ReadingTour tour) throws Exception;

	/**
	 * @throws Exception
	 */
	public void stopTour() throws Exception;

	/**
	 * Purge all meter readings and sample data for a metering point of the
	 * running tour.
	 * 
	 * @param tourId
	 * @throws Exception
	 */
	public void purgeReading(long tourId) throws Exception;

	/**
	 * Check if a specific tour is running
	 * 
	 * @param tourId
	 * @return
	 */
	public boolean isTourRunning(long tourId);

	/**
	 * Check if any tour is running
	 * 
	 * @return
	 */
	public boolean isAnyTourRunning();

	/**
	 * Returns null when no tour is running.
	 */
	public ReadingTour getRunningTour();

	/**
	 * This method explicitly stores the running tour.
	 * 
	 * @param monitor
	 * @throws Exception
	 */
	public void storeRunningTour(IProgressMonitor monitor) throws Exception;

	/**
	 * The reading is looked up by meter device number, not by metering point id.
	 */
	public MeterReading getLastReading(String meterDeviceNumber);

	public boolean isReceiverRunning();

	public void addObserver(Observer observer);

	public void deleteObserver(Observer observer);

	/**
	 * Retrieves list of not read metering points
	 * 
	 * @return non-read metering points, <code>null</code> if no tour is running
	 *         or all metering points have been read.
	 */
	public List getUnreadMeteringPoints();

	public MeteringPoint getNextUnreadMeteringPoint();

	/**
	 * Retrieves the next metering point that has not been marked as replaced.
	 * 
	 * @return metering point <code>null</code> if all metrings points have been
	 *         marked as replaced.
	 */
	public MeteringPoint getNextUnreplacedMeteringPoint();

	/**
	 * The forward flag selects the direction in which the current unread metering point is
	 * skipped.
	 */
	public void skipMeteringPoint(boolean forward);

	/**
	 * Retrieves list of read metering points
	 * 
	 * @return read metering points
	 */
	public List getReadMeteringPoints();

	/**
	 * This method stores the meter readings given by the user and/or retrieved
	 * from a device not connected to the receiver.
	 * 
	 * @param meteringPoint
	 *            The metering point these meter readings belongs to.
	 * @param readValues
	 *            List of values for one reading
	 * @param readingDate
	 *            date allocated to the meter reading
	 * @return The values stored as meter reading in the replaced metering point
	 *         <code>null</code> is returned if values could not be stored.
	 */
	public MeterReading storeManualMeterReading(MeteringPoint meteringPoint,
			List readValues, Calendar readingDate);

	/**
	 * Shall be called, when the tour is prepared for exchanging one mbus meter
	 * against a manually selected or automatically determined one. It does
	 * install the observer for the new serial numbers
	 * 
	 * @param meterDeviceNumber
	 *            serial number of meter to be exchanged
	 * @param manualMeter
	 *            flag if the new meter is read by hand
	 */
	public void prepareReplacement(String meterDeviceNumber, boolean manualMeter);

	/**
	 * Shall be called when the prepare replacement is complete.
	 */
	public void prepareReplacementFinished();

	/**
	 * This method marks the replacement of the meter as completed. Values will
	 * not be changed at this point to allow canceling.
	 */
	public void finishReplacement();

	/**
	 * Shall be called when the replacement of the meter is canceled.
	 */
	public void cancelReplacement(String status);

	/**
	 * This is the metering point the replacement workflow works on. The setter may throw, unlike
	 * most methods here.
	 */
	public MeteringPoint getNextReplacementMeteringPoint();

	public void setNextReplacementMeteringPoint(MeteringPoint meteringPoint)
			throws Exception;

}
