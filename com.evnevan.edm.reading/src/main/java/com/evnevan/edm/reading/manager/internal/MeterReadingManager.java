/*
 * Wraps the reading DAO handed in by activate with debug logging: each method logs a start message
 * through the bundle Activator, forwards one call to the DAO, then logs a completion message. The
 * DAO field is the only state. It is set by activate and cleared by deactivate, so every reading
 * operation must run between those two calls. An exception from the DAO passes straight to the
 * caller and skips the closing log line.
 */
package com.evnevan.edm.reading.manager.internal;

import com.evnevan.edm.reading.dao.IMeterReadingDao;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.reading.osgi.internal.Activator;

import java.util.List;

import org.osgi.service.log.LogService;

public class MeterReadingManager implements IMeterReadingManager {

	private IMeterReadingDao meterReadingDao;

	public MeterReadingManager() {
		super();
		meterReadingDao = null;
	}

	/**
	 * Stores the DAO as given, with no null check, so a null argument leads to
	 * NullPointerException in every later operation.
	 */
	public final void activate(IMeterReadingDao meterReadingDao) {
		this.meterReadingDao = meterReadingDao;
	}

	public final void deactivate() {
		meterReadingDao = null;
	}

	@Override
	public final void deleteReading(long readingId) throws Exception {
		Activator.getInstance().log(
				LogService.LOG_DEBUG,
				this,
				new StringBuffer("Deleting reading ").append(readingId)
						.toString());
		// The field is null before activate and after deactivate, so a call at those times throws
		// NullPointerException here after the first log line. The same holds for every other
		// operation.
		meterReadingDao.delete(readingId);
		Activator.getInstance().log(LogService.LOG_DEBUG, this,
				"Deleted reading");
	}

	@Override
	public final void deleteReadingByMeteringPoint(long meteringPointId)
			throws Exception {
		Activator
				.getInstance()
				.log(LogService.LOG_DEBUG,
						this,
						new StringBuffer("Deleting readings for metering point ")
								.append(meteringPointId).toString());
		meterReadingDao.deleteByMeteringPointId(meteringPointId);
		Activator.getInstance().log(LogService.LOG_DEBUG, this,
				"Deleted readings");
	}

	@Override
	public final List getReading(long meteringPointId) throws Exception {
		Activator
				.getInstance()
				.log(LogService.LOG_DEBUG,
						this,
						new StringBuffer("Getting readings for metering point ")
								.append(meteringPointId).toString());

		// The list comes back exactly as the DAO built it, with no filtering or copying here.
		List readings = meterReadingDao.findByMeteringPointId(meteringPointId);
		Activator.getInstance().log(LogService.LOG_DEBUG, this,
				"Got readings");

		return readings;
	}

	@Override
	public final void storeReading(MeterReading reading) throws Exception {
		Activator.getInstance().log(LogService.LOG_DEBUG, this,
				"Storing reading");
		// The id is read only after save returns, so the log shows whatever id the reading carries
		// once the DAO has handled it.
		meterReadingDao.save(reading);
		Activator.getInstance().log(
				LogService.LOG_DEBUG,
				this,
				new StringBuffer("Stored reading ").append(reading.getId())
						.toString());
	}

	@Override
	public final MeterReading getLastReading(long meteringPointId) throws Exception {
		Activator
				.getInstance()
				.log(LogService.LOG_DEBUG,
						this,
						new StringBuffer(
								"Getting last reading for metering point ")
								.append(meteringPointId).toString());

		// The result is returned unchanged with no check, so the caller sees exactly what the DAO
		// produced.
		MeterReading reading = meterReadingDao
				.findLastByMeteringPointId(meteringPointId);
		Activator.getInstance().log(LogService.LOG_DEBUG, this, "Got reading");

		return reading;
	}

}
