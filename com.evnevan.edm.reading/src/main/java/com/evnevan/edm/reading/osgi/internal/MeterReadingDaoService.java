/*
 * OSGi component that exposes the meter reading DAO as a service. Activate looks up three services
 * from the component context by reference name, builds one MeterReadingDao and activates it with
 * them. Every interface method then forwards unchanged to that instance. The wrapped DAO is the
 * shared state, so no other method may run before activate. Deactivate shuts the DAO down and
 * drops the looked-up references.
 */
package com.evnevan.edm.reading.osgi.internal;

import com.evnevan.edm.reading.dao.IMeterReadingDao;
import com.evnevan.edm.reading.dao.IValueDao;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.MeterReadingDao;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

public class MeterReadingDaoService implements IMeterReadingDao {

	private IDaoVersionDao daoVersionDao;
	private IValueDao valueDao;
	private IS4DatabaseConnector databaseConnector;

	private MeterReadingDao meterReadingDao;

	public MeterReadingDaoService() {
		super();

		daoVersionDao = null;
		valueDao = null;
		databaseConnector = null;
		meterReadingDao = null;
	}

	protected final void activate(ComponentContext ctxt) {
		// The strings are component reference names. Each cast assumes the reference resolves to
		// the listed interface, and a mismatch throws ClassCastException here.
		databaseConnector = (IS4DatabaseConnector) ctxt
				.locateService("databaseConnectorService");
		daoVersionDao = (IDaoVersionDao) ctxt
				.locateService("daoVersionConnectorService");
		valueDao = (IValueDao) ctxt.locateService("valueConnectorService");

		// Create the DAO
		meterReadingDao = new MeterReadingDao();
		// A DaoException is only logged, not rethrown, so the component still activates. The field
		// keeps the DAO whose activation failed, and later calls still go to it.
		try {
			meterReadingDao.activate(databaseConnector, daoVersionDao, valueDao);
		} catch (DaoException ex) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, ex);
		}
	}

	protected final void deactivate(ComponentContext ctxt) {
		// Throws NullPointerException if activate never ran, because the DAO is only created
		// there.
		meterReadingDao.deactivate();

		databaseConnector = null;
		daoVersionDao = null;
		valueDao = null;
	}

	/**
	 * Begin, commit and rollback all go to the same wrapped DAO, so a transaction started through
	 * this service must be ended through it as well.
	 */
	@Override
	public final void beginTransaction() throws PersistencyException {
		meterReadingDao.beginTransaction();
	}

	@Override
	public final void commitTransaction() throws PersistencyException {
		meterReadingDao.commitTransaction();
	}

	@Override
	public final void delete(long id) throws PersistencyException {
		meterReadingDao.delete(id);
	}

	@Override
	public final void deleteByMeteringPointId(long id)
			throws PersistencyException {
		meterReadingDao.deleteByMeteringPointId(id);
	}

	@Override
	public final List findAll() throws PersistencyException {
		return meterReadingDao.findAll();
	}

	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(long id)
			throws PersistencyException {
		return meterReadingDao.findByPrimaryKey(id);
	}

	@Override
	public final List findByMeteringPointId(long id)
			throws PersistencyException {
		return meterReadingDao.findByMeteringPointId(id);
	}

	@Override
	public final MeterReading findLastByMeteringPointId(long id)
			throws PersistencyException {
		return meterReadingDao.findLastByMeteringPointId(id);
	}

	@Override
	public final int getVersion() {
		return meterReadingDao.getVersion();
	}

	@Override
	public final void rollbackTransaction() throws PersistencyException {
		meterReadingDao.rollbackTransaction();
	}

	@Override
	public final void save(IS4DatabasePersistentObject transferObject)
			throws PersistencyException {
		meterReadingDao.save(transferObject);
	}

}
