/*
 * Receives batches of decoded metering points through update, keeps itself in step with the
 * running tour held by the tour reading manager, and turns accepted telegrams into MeterReading
 * objects kept in memory. The running tour, the map of tour metering points keyed by meter device
 * number, and the map of first readings per device are shared by update, checkTour and the
 * replacement methods. Each stored metering point is passed on to this object's own observers as a
 * two-element Vector of the point and the running tour. Any update that is not a List is passed on
 * as a bare notification.
 */
package com.evnevan.edm.tour.reading.manager.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.connect.application.mbus.telegram.IMBusValue;
import com.evnevan.connect.application.radio.IRadioTelegram;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.tour.reading.osgi.internal.Activator;
import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.alarm.IAlarmProvider;
import com.evnevan.semantic.mbus.deviceid.IMBusDeviceID;
import com.evnevan.semantic.mbus.deviceid.ISPDEDeviceID;
import com.evnevan.semantic.meteringpoint.IDevice;
import com.evnevan.semantic.meteringpoint.IMeteringPoint;
import com.evnevan.semantic.semanticvalue.ISemanticValue;
import com.evnevan.utils.gps.location.GpsLocation;
import com.evnevan.utils.gps.service.IGps;
import com.evnevan.utils.hex.HexString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import org.osgi.service.log.LogService;

public class ReadingObserver extends Observable implements IReadingObserver {

	private ITourReadingManager tourReadingManager = null;

	private IMeterReadingManager meterReadingManager = null;

	/**
	 * Static, so each construction overwrites the value seen by every instance.
	 */
	private static IAlarmProvider alarmManager = null;

	private ReadingTour runningTour = null;

	/**
	 * Keys are String.valueOf of the meter device number of tour points whose device key is
	 * neither null nor "manual". The map is rebuilt whenever the running tour's id changes and
	 * emptied when no tour runs.
	 */
	private final Map activeMeteringPoints = new HashMap(100);

	/**
	 * Holds at most one reading per meter device number, the first one stored. It is emptied by
	 * clear, and single entries are dropped by removeReplacementMeteringPoint.
	 */
	private final Map meterReadings = new HashMap(300);

	/**
	 * Reused for every notification and emptied right after observers return, so an observer that
	 * keeps the argument later finds it empty.
	 */
	private final Vector notifyMeteringPointCache = new Vector(10);

	/**
	 * True only when a GPS service was supplied. Every telegram is then stored again despite an
	 * earlier reading, and the best-reading location is recorded.
	 */
	protected boolean updateRssi = false;

	private IGps gpsLocator = null;

	public ReadingObserver(final ITourReadingManager tourReadingManager,
			final IMeterReadingManager meterReadingManager, final IGps gpsLocator) {
		super();
		updateRssi = gpsLocator != null;
		this.gpsLocator = gpsLocator;
		this.tourReadingManager = tourReadingManager;
		this.meterReadingManager = meterReadingManager;
		// If the alarm provider is missing, the error is only logged and construction goes on.
		alarmManager = (IAlarmProvider) Activator.getInstance().getService(
				IAlarmProvider.class);
		if (alarmManager == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					ExceptionMessages.BASE_1, IAlarmProvider.class.getName());
		}
	}

	/**
	 * Looks only at readings stored in memory since the last clear, not at persisted ones; it
	 * returns null if none is there.
	 */
	public final MeterReading getLastReading(final String meterDeviceNumber) {
		return (MeterReading) meterReadings.get(meterDeviceNumber);
	}

	/**
	 * Observers stay registered; only tour state and the cached readings are dropped.
	 */
	public final void clear() {
		activeMeteringPoints.clear();
		meterReadings.clear();
		runningTour = null;
	}

	public final void stop() {
		clear();
	}

	/**
	 * This method processes the received update. It does check for every update
	 * the installation of a new tour and ajust the gui for the read metering
	 * points.
	 * 
	 * @param observable
	 *            the observed object that sent the update
	 * @param data
	 *            List of IMeteringPoint objects holding the processed
	 *            telegrams.
	 */
	public void update(Observable observable, Object data) {

		// A List holds IMeteringPoint items to process; anything else is just passed on to
		// observers.
		if (data instanceof List) {
			List updateData = (List) data;
			Activator.getInstance().log(
					LogService.LOG_INFO,
					this,
					"RPO - Update received: "
							+ Integer.toString(updateData.size())
							+ " metering point");

			for (Iterator updateDataIterator = updateData.iterator(); updateDataIterator
					.hasNext();) {

				try {
					IMeteringPoint readMeteringPoint = (IMeteringPoint) updateDataIterator
							.next();
					// Checked for each item, so a tour that starts or changes partway through a
					// batch takes effect for the rest of that batch.
					checkTour();

					// The lookup below uses the serial number of the first device only; an empty
					// device array throws and is logged by the catch.
					if (runningTour != null) {

						// get the details of the read metering point but only
						// if the user didn't reach the max number of
						// meters for the tour mode
						MeteringPoint activeMeteringPoint = (MeteringPoint) activeMeteringPoints
								.get(String.valueOf(readMeteringPoint
										.getDevices()[0].getDeviceID()
										.getDeviceSerialNumber()));

						// Example: in a detailed tour whose metering point counter has reached
						// MAX_METERS_DETAILED_TOUR, a telegram from a device outside the tour
						// stops processing. An ad-hoc tour stops once its read counter reaches
						// MAX_METERS_TOUR without RSSI updates, or once its total counter reaches
						// it for an unknown device.
						if (((runningTour.getTourMode() == ReadingTour.TOUR_MODE_DETAILED && runningTour
								.getMeteringPointCounter() >= ReadingTour.MAX_METERS_DETAILED_TOUR) && activeMeteringPoint == null)
								|| (runningTour.isAdHocTour() && (((runningTour
										.getReadMeteringPointCounter() >= ReadingTour.MAX_METERS_TOUR) && !updateRssi) || (runningTour
										.getMeteringPointCounter() >= ReadingTour.MAX_METERS_TOUR) && activeMeteringPoint == null))) {
							// Leaves the whole loop, so the remaining items of this batch are
							// ignored, not only this one.
							break;
						}

						// store the metering point if rssi shall be updated or
						// if it has not been read yet
						if (updateRssi
								|| (meterReadings.get(String
										.valueOf(readMeteringPoint.getDevices()[0]
												.getDeviceID().getDeviceSerialNumber())) == null
								&& (activeMeteringPoint == null || activeMeteringPoint.getId() == 0 || meterReadingManager
										.getLastReading(activeMeteringPoint.getId()) == null))) {

							// Reached when RSSI is updated, or when the device has no reading in
							// memory and either is not in the tour, has id 0 (not yet persisted),
							// or has no persisted last reading. Ad-hoc tours also store devices
							// not in the tour, while planned tours store only their own points.
							if (runningTour.isAdHocTour()) {
								storeMeteringPoint(runningTour,
										readMeteringPoint, activeMeteringPoint);
							} else {
								if (activeMeteringPoint != null) {
									storeMeteringPoint(runningTour,
											readMeteringPoint, activeMeteringPoint);
								}
							}
						}
					}
				} catch (Exception e) {
					// A failure on one item is logged and the loop goes on with the next.
					Activator.getInstance().log(
							LogService.LOG_ERROR, this, e);
				}
			}
		} else {
			// Notifies with a null argument.
			this.setChanged();
			this.notifyObservers();
		}
	}

	/**
	 * Compares only tour ids, so when the id is unchanged the cached tour object and its active
	 * map are kept. Cached readings are never cleared here.
	 */
	public void checkTour() {
		ReadingTour curRunningTour = tourReadingManager.getRunningTour();

		if (curRunningTour == null) {
			runningTour = null;
			activeMeteringPoints.clear();
		} else if (runningTour == null
				|| curRunningTour.getId() != runningTour.getId()) {
			runningTour = curRunningTour;
			activeMeteringPoints.clear();
			checkMeteringPoints();
		}
	}

	/**
	 * Requires runningTour to be non-null, which checkTour ensures before calling.
	 */
	private void checkMeteringPoints() {
		for (Iterator meterPointIterator = runningTour.getMeteringPoint()
				.iterator(); meterPointIterator.hasNext();) {
			MeteringPoint meteringPoint = (MeteringPoint) meterPointIterator
					.next();

			// manually read metering points are not tracked as active ones
			if (meteringPoint.getMeterDeviceKey() != null
					&& !meteringPoint.getMeterDeviceKey().equalsIgnoreCase(
					"manual")) {
				activeMeteringPoints.put(String.valueOf(meteringPoint
						.getMeterDeviceNumber()), meteringPoint);
			}
		}
	}

	/**
	 * Picks the first device none of whose M-Bus values has a sub-unit number other than 0. For
	 * example, with devices [A with a sub-unit 1 value, B without], B is chosen; if every device
	 * has a sub-unit, the last one is used. The result is false only if storeDevice returns null.
	 */
	private boolean storeMeteringPoint(ReadingTour tour,
			IMeteringPoint readMeteringPoint,
			MeteringPoint meteringPointToStore) throws Exception {
		Activator.getInstance().log(
				LogService.LOG_INFO, this,
				"RPO - Storing metering point");

		IDevice[] readDevices = readMeteringPoint.getDevices();

		IDevice mainmeter = null;
		boolean found = false;
		for (int i = 0; !found && i < readDevices.length; i++) {
			// do fetch first device as firm for initialization
			mainmeter = readDevices[i];
			ISemanticValue[] values = readDevices[i].getValues();
			boolean subunit = false;
			for (int j = 0; !subunit && j < values.length; j++) {
				Object rawvalue = values[j].getRawValue();
				if (rawvalue != null) {
					if (rawvalue instanceof IMBusValue) {
						if (((IMBusValue) rawvalue).getSubUnitNumber() != 0) {
							subunit = true;
						}
					}
				}
			}
			if (subunit) {
				found = false;
			} else {
				found = true;
			}
		}

		// we store now the main meter although the telegram may have come from a
		// sub unit or a device connected to a main device.
		boolean allstored = true;
		if (storeDevice(tour, readMeteringPoint, mainmeter,
				meteringPointToStore) == null) {
			allstored = false;
		}
		return allstored;

	}

	/**
	 * For an ad-hoc tour a new dirty MeteringPoint is built from the device when the tour has
	 * none, and its readings carry metering point id 0. For a planned tour the given point is used
	 * and its id is attached to the reading. The detailed mode stores the device's values, and
	 * other modes store only telegram data.
	 */
	protected MeteringPoint storeDevice(ReadingTour tour,
			IMeteringPoint readMeteringPoint, IDevice device,
			MeteringPoint meteringPointToStore) throws Exception {

		Activator.getInstance().log(
				LogService.LOG_INFO, this,
				"RPO - Storing device");

		MeteringPoint meteringPoint = null;
		if (tour.isAdHocTour()) {

			if (meteringPointToStore == null) {
				meteringPoint = new MeteringPoint();
				meteringPoint.setDirty(true);
				meteringPoint.setMeterDeviceNumber(device.getDeviceID()
						.getDeviceSerialNumber());
				meteringPoint.setMeterDeviceKey(device.getDeviceDefinition()
						.getID());
				meteringPoint.setMeterPassword("");
				meteringPoint.setReadingTourId(tour.getId());
				// The medium is set only for M-Bus or SPDE device ids and is left unset otherwise.
				if(device.getDeviceID() instanceof IMBusDeviceID) {
					meteringPoint.setMeterMedium(((IMBusDeviceID) device.getDeviceID()).getMedium().getID());
				} else if(device.getDeviceID() instanceof ISPDEDeviceID) {
					meteringPoint.setMeterMedium(((ISPDEDeviceID) device.getDeviceID()).getMedium().getID()); 
				}
				meteringPoint.setDataChanged(false);
				if (tour.getTourMode() == ReadingTour.TOUR_MODE_DETAILED) {
					storeReading(readMeteringPoint, device.getValues(),
							meteringPoint.getMeterDeviceNumber());
				} else {
					storeReading(readMeteringPoint, meteringPoint
							.getMeterDeviceNumber());
				}
			} else {
				meteringPoint = meteringPointToStore;
				if (tour.getTourMode() == ReadingTour.TOUR_MODE_DETAILED) {
					storeReading(readMeteringPoint, device.getValues(),
							meteringPointToStore.getMeterDeviceNumber());
				} else {
					storeReading(readMeteringPoint, meteringPointToStore
							.getMeterDeviceNumber());
				}
			}
		} else {
			meteringPoint = meteringPointToStore;

			// Points for planned tours come from activeMeteringPoints, whose entries all have a
			// non-null device key; "undef" is replaced by the detected device definition and the
			// point is marked changed and dirty.
			if (meteringPoint.getMeterDeviceKey().equalsIgnoreCase(
					"undef")) {
				meteringPoint.setMeterDeviceKey(device.getDeviceDefinition()
						.getID());
				if(device.getDeviceID() instanceof IMBusDeviceID) {
					meteringPoint.setMeterMedium(((IMBusDeviceID) device.getDeviceID()).getMedium().getID());
				} else if(device.getDeviceID() instanceof ISPDEDeviceID) {
					meteringPoint.setMeterMedium(((ISPDEDeviceID) device.getDeviceID()).getMedium().getID()); 
				}
				meteringPoint.setDataChanged(true);
				meteringPoint.setDirty(true);
			}

			if (tour.getTourMode() == ReadingTour.TOUR_MODE_DETAILED) {
				storeReading(readMeteringPoint, device.getValues(),
						meteringPointToStore.getMeterDeviceNumber(),
						meteringPoint.getId());
			} else {
				storeReading(readMeteringPoint, meteringPointToStore
						.getMeterDeviceNumber(), meteringPoint.getId());
			}
		}

		Activator.getInstance().log(
				LogService.LOG_INFO, this,
				"RPO - Device stored");

		// Observers are notified before the GPS fields below are set on the same object.
		notifyObservers(meteringPoint);

		// remember the current gps position as location of the best reading
		if (updateRssi && gpsLocator.getState()) {
			GpsLocation location = gpsLocator.getLastAvailableLocation();
			meteringPoint.setLocationGpsLatitudeBestReading(String
					.valueOf(location.getLatitude()));
			meteringPoint.setLocationGpsLongitudeBestReading(String
					.valueOf(location.getLongitude()));
			meteringPoint.setLocationGpsAltitudeBestReading(String
					.valueOf(location.getAltitude()));
			meteringPoint.setDataChanged(true);
		}

		return meteringPoint;
	}

	/**
	 * Overloads Observable.notifyObservers with a MeteringPoint parameter; the call below passes a
	 * Vector, so it resolves to the inherited Object version and does not recurse.
	 */
	private void notifyObservers(final MeteringPoint meteringPoint) {
		this.notifyMeteringPointCache.add(meteringPoint);
		this.notifyMeteringPointCache.add(this.runningTour);
		this.setChanged();
		this.notifyObservers(this.notifyMeteringPointCache);
		this.notifyMeteringPointCache.clear();
	}

	/**
	 * Without values and with metering point id 0, as used for ad-hoc points in modes other than
	 * detailed.
	 */
	private void storeReading(IMeteringPoint readMeteringPoint,
			String meterDeviceNumber) throws Exception {
		storeReading(readMeteringPoint, null, meterDeviceNumber, 0);
	}

	/**
	 * Without values, for planned tours in modes other than detailed.
	 */
	private void storeReading(IMeteringPoint readMeteringPoint,
			String meterDeviceNumber, long meteringPointId) throws Exception {
		storeReading(readMeteringPoint, null, meterDeviceNumber,
				meteringPointId);
	}

	/**
	 * With values and metering point id 0, for ad-hoc points in detailed mode.
	 */
	private void storeReading(IMeteringPoint readMeteringPoint,
			ISemanticValue[] readValues, String meterDeviceNumber)
			throws Exception {
		storeReading(readMeteringPoint, readValues, meterDeviceNumber, 0);
	}

	/**
	 * A reading is always built, but it is kept only if no reading for this device number exists
	 * yet, so later telegrams from the same device are discarded.
	 */
	private void storeReading(IMeteringPoint readMeteringPoint,
			ISemanticValue[] readValues, String meterDeviceNumber,
			long meteringPointId) throws Exception {

		// add reading data to reading
		MeterReading reading = new MeterReading();

		reading.setMeteringPointId(meteringPointId);

		// Raw data, RSSI and alarm byte are filled only for radio telegrams.
		if (readMeteringPoint.getRawTelegram() instanceof IRadioTelegram) {
			IRadioTelegram radioTelegram = (IRadioTelegram) readMeteringPoint
					.getRawTelegram();
			reading.setRawData(HexString.getString(radioTelegram
					.getTelegramBytes()));
			reading.setRssi(radioTelegram.getRSSI());

			if (radioTelegram.getAlarmBytes() != null) {
				reading.setAlarmByte(HexString.getString(radioTelegram
						.getAlarmBytes()));
			} else {
				// Without alarm bytes, the single status byte is stored as hex instead.
				reading.setAlarmByte(HexString.getString(new byte[] { radioTelegram
						.getStatusByte() }));
			}
		}

		// Reading time is the local receive time, while each value keeps the date carried in its
		// semantic value.
		reading.setReadingTime(System.currentTimeMillis());
		if (readValues != null) {
			for (int i = 0; i < readValues.length; i++) {
				Value value = new Value();
				value.setMeterReadingId(reading.getId());
				if (readValues[i].getValue() instanceof Double) {
					Double doubleValue = (Double) readValues[i].getValue();
					value.setValue(doubleValue);
				} else {
					// A value that is not a Double is stored as 0.0.
					value.setValue(new Double(0));
				}
				value.setSemanticId(readValues[i].getSemanticID().getID());
				value.setUnit(readValues[i].getUnit().getID());

				// set acquisition type, "H" for values with a due date flag
				if (readValues[i].getDueDateFlag().intValue() > 0) {
					value.setAcquisitionType("H");
				} else {
					value.setAcquisitionType("");
				}

				value.setReadingTime(readValues[i].getDate().getTime());
				reading.getValue().add(value);
			}
		}

		// keep only the first reading per meter device number
		if (!meterReadings.containsKey(meterDeviceNumber)) {

			// add reading to collection
			meterReadings.put(meterDeviceNumber, reading);

			// The tour's alarm counter rises at most once per device, and only when its first
			// reading is kept.
			IAlarm[] alarms = readMeteringPoint.getActiveAlarms();
			if (alarms.length > 0) {
				runningTour.setAlarmCounter(runningTour.getAlarmCounter() + 1);
			}
		}
	}

	/**
	 * @see Observable#addObserver(Observer)
	 */
	public final synchronized void addObserver(Observer o) {
		// Overridden only to make it final.
		super.addObserver(o);
	}
	
	/**
	 * Adds the point to the active map so that its telegrams are accepted by update; points with a
	 * null or "manual" device key are not tracked.
	 */
	public final void addReplacementMeteringPoint(
			final MeteringPoint meteringPoint) {

		Activator.getInstance().log(
				LogService.LOG_DEBUG,
				this,
				"addReplacementMeteringPoint("
						+ (meteringPoint != null ? meteringPoint
								.getMeterDeviceNumber() : "null") + ")");

		// manually read metering points are not tracked as active ones
		if (meteringPoint.getMeterDeviceKey() != null
				&& !meteringPoint.getMeterDeviceKey().equalsIgnoreCase(
				"manual")) {
			activeMeteringPoints.put(String.valueOf(
					meteringPoint.getMeterDeviceNumber()), meteringPoint);
		}
	}

	/**
	 * Dropping the cached reading makes the next telegram from this device count as unread, so it
	 * is stored again.
	 */
	public final void removeReplacementMeteringPoint(
			final MeteringPoint meteringPoint) {

		Activator.getInstance().log(
				LogService.LOG_DEBUG,
				this,
				"removeReplacementMeteringPoint("
						+ (meteringPoint != null ? meteringPoint
								.getMeterDeviceNumber() : "null") + ")");

		// manually read metering points are not tracked as active ones
		if (meteringPoint.getMeterDeviceKey() != null
				&& !meteringPoint.getMeterDeviceKey().equalsIgnoreCase(
				"manual")) {
			activeMeteringPoints.remove(String.valueOf(
					meteringPoint.getMeterDeviceNumber()));
		}

		// ensure to flush the meter reading for the
		// replacement metering point.
		synchronized (meterReadings) {
			meterReadings.remove(meteringPoint.getMeterDeviceNumber());
		}

	}

	/**
	 * Loads the persisted last reading by metering point id; a lookup failure is logged and
	 * treated as no reading. An existing entry is never overwritten, and once one is present
	 * update treats the device as already read.
	 */
	public final void putMeterReading(final String meterDeviceNumber,
			final MeteringPoint meteringPoint) {
		MeterReading meterReading = null;
		try {
			meterReading = meterReadingManager.getLastReading(
					meteringPoint.getId());
		} catch (Exception e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		}
		if (meterReading != null
				&& !meterReadings.containsKey(meterDeviceNumber)) {
			meterReadings.put(meterDeviceNumber, meterReading);
		}
	}

}
