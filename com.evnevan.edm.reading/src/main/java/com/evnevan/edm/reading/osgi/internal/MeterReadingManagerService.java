/*
 * Publishes the reading manager as an OSGi component. Activate obtains a DAO from the component
 * context and builds a MeterReadingManager around it. Each interface method delegates to that
 * manager, which adds the debug logging. The manager keeps its own reference to the DAO, so it is
 * the manager's deactivate that drops that reference, not the clearing of the field here.
 */
package com.evnevan.edm.reading.osgi.internal;

import com.evnevan.edm.reading.dao.IMeterReadingDao;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.reading.manager.internal.MeterReadingManager;

import java.util.List;

import org.osgi.service.component.ComponentContext;

public class MeterReadingManagerService implements IMeterReadingManager {

	private IMeterReadingDao meterReadingDao;

	private MeterReadingManager readingManager;

	public MeterReadingManagerService() {
		super();
		meterReadingDao = null;
		readingManager = null;
	}

	protected final void activate(ComponentContext ctxt) {
		meterReadingDao = (IMeterReadingDao) ctxt
				.locateService("databaseConnectorService");

		// Create the manager
		readingManager = new MeterReadingManager();
		// Must happen before any delegate is called, otherwise the manager's DAO is still null.
		readingManager.activate(meterReadingDao);
	}

	protected final void deactivate(ComponentContext ctxt) {
		// Throws NullPointerException if activate has not run. The manager object itself stays
		// referenced after this.
		readingManager.deactivate();

		meterReadingDao = null;
	}

	@Override
	public final void deleteReading(long readingId) throws Exception {
		readingManager.deleteReading(readingId);
	}

	@Override
	public final void deleteReadingByMeteringPoint(long meteringPointId)
			throws Exception {
		readingManager.deleteReadingByMeteringPoint(meteringPointId);
	}

	@Override
	public final List getReading(long meteringPointId)
			throws Exception {
		return readingManager.getReading(meteringPointId);
	}

	@Override
	public final void storeReading(MeterReading reading)
			throws Exception {
		readingManager.storeReading(reading);
	}

	@Override
	public final MeterReading getLastReading(long meteringPointId)
			throws Exception {
		
		return readingManager.getLastReading(meteringPointId);
	}

}
