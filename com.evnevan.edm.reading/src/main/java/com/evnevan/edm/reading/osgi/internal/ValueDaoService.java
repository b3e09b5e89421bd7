/*
 * Exposes the value DAO as an OSGi component service. Activate fetches the database connector and
 * the DAO version service by reference name, creates a ValueDao and activates it with both. Each
 * interface method is a one-line pass-through to that ValueDao. It takes only these two
 * references, while MeterReadingDaoService also takes a value DAO reference.
 */
package com.evnevan.edm.reading.osgi.internal;

import com.evnevan.edm.reading.dao.IValueDao;
import com.evnevan.edm.reading.dao.ValueDao;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

public class ValueDaoService implements IValueDao {

	private IDaoVersionDao daoVersionDao;
	private IS4DatabaseConnector databaseConnector;

	private ValueDao valueDao;

	public ValueDaoService() {
		super();

		daoVersionDao = null;
		databaseConnector = null;
		valueDao = null;
	}

	protected final void activate(ComponentContext ctxt) {
		databaseConnector = (IS4DatabaseConnector) ctxt
				.locateService("databaseConnectorService");
		daoVersionDao = (IDaoVersionDao) ctxt
				.locateService("daoVersionConnectorService");

		// Create the DAO
		valueDao = new ValueDao();
		// A DaoException is logged at error level and swallowed. Activation completes and the DAO
		// that failed to activate stays in the field and receives all later calls.
		try {
			valueDao.activate(databaseConnector, daoVersionDao);
		} catch (DaoException ex) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, ex);
		}
	}

	protected final void deactivate(ComponentContext ctxt) {
		// Throws NullPointerException if activate has not run. The valueDao field itself is not
		// cleared.
		valueDao.deactivate();

		databaseConnector = null;
		daoVersionDao = null;
	}

	/**
	 * All three transaction calls reach the same ValueDao instance, so they share whatever
	 * transaction state it keeps.
	 */
	@Override
	public final void beginTransaction() throws PersistencyException {
		valueDao.beginTransaction();
	}

	@Override
	public final void commitTransaction() throws PersistencyException {
		valueDao.commitTransaction();
	}

	@Override
	public final void delete(long id) throws PersistencyException {
		valueDao.delete(id);
	}

	@Override
	public final void deleteByMeterReadingId(long id)
			throws PersistencyException {
		valueDao.deleteByMeterReadingId(id);
	}

	@Override
	public final List findAll() throws PersistencyException {
		return valueDao.findAll();
	}

	@Override
	public final List findByMeterReadingId(long id)
			throws PersistencyException {
		return valueDao.findByMeterReadingId(id);
	}

	@Override
	public final List findByMeterReadingIdAndSemanticId(long id,
			String semanticId) throws PersistencyException {
		// Both arguments go through unchanged, so any handling of a null semanticId happens inside
		// ValueDao.
		return valueDao.findByMeterReadingIdAndSemanticId(id, semanticId);
	}

	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(long id)
			throws PersistencyException {
		return valueDao.findByPrimaryKey(id);
	}

	@Override
	public final int getVersion() {
		return valueDao.getVersion();
	}

	@Override
	public final void rollbackTransaction() throws PersistencyException {
		valueDao.rollbackTransaction();
	}

	@Override
	public final void save(IS4DatabasePersistentObject transferObject)
			throws PersistencyException {
		valueDao.save(transferObject);
	}

}
