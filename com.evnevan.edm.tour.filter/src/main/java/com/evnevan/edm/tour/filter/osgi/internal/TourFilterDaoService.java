/*
 * Exposes a tour filter DAO as a Declarative Services component. Activate looks up the database
 * connector, the DAO version service and a tour filter criteria DAO by reference name, then builds
 * a private TourFilterDao and activates it with all three. Each interface method forwards
 * unchanged to that inner DAO, so this wrapper holds no data or transaction state of its own, and
 * calls must follow activate because the inner field is null until then.
 */
package com.evnevan.edm.tour.filter.osgi.internal;

import com.evnevan.edm.tour.filter.dao.ITourFilterCriteriaDao;
import com.evnevan.edm.tour.filter.dao.ITourFilterDao;
import com.evnevan.edm.tour.filter.dao.TourFilterDao;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

/**
 * DS: DS Component for the TourFilterDao.
 */
public class TourFilterDaoService implements ITourFilterDao {

	/** DS: daoVersionDao. */
	private IDaoVersionDao          daoVersionDao            = null;

	/** DS: databaseConnector. */
	private IS4DatabaseConnector    databaseConnector        = null;

	/** DS: TourFilterDao. */
	private TourFilterDao           tourFilterDao            = null;

	/**
	 * DS: tourFilterCriteriaDao.
	 */
	private ITourFilterCriteriaDao  tourFilterCriteriaDao    = null;

	/**
	 * DS: activate
	 * 
	 * @param context
	 */
	protected final void activate(final ComponentContext context) {
		this.databaseConnector = (IS4DatabaseConnector) context
				.locateService("databaseConnectorService");
		this.daoVersionDao = (IDaoVersionDao) context
				.locateService("daoVersionConnectorService");
		// The criteria DAO is located as a service rather than built here and is handed to
		// TourFilterDao.activate as its third argument; this class never deactivates it.
		this.tourFilterCriteriaDao = (ITourFilterCriteriaDao) context
				.locateService("tourFilterCriteriaConnectorService");
		this.tourFilterDao = new TourFilterDao();
		try {
			// A DaoException from activation is only logged at error level, so activate returns
			// normally either way.
			this.tourFilterDao.activate(this.databaseConnector,
					this.daoVersionDao, this.tourFilterCriteriaDao);
		} catch (final DaoException e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		}
	}

	/**
	 * DS: deactivate
	 * 
	 * @param context
	 */
	protected final void deactivate(final ComponentContext context) {
		// The inner DAO is deactivated while its connector, version and criteria references are
		// still held, and only then are they cleared.
		this.tourFilterDao.deactivate();
		this.tourFilterCriteriaDao = null;
		this.databaseConnector = null;
		this.daoVersionDao = null;
	}

	@Override
	public final void beginTransaction() throws PersistencyException {
		// Begin, commit and rollback pass straight through, so the transaction lives in the inner
		// DAO.
		this.tourFilterDao.beginTransaction();
	}

	@Override
	public final void commitTransaction() throws PersistencyException {
		this.tourFilterDao.commitTransaction();
	}

	@Override
	public final void delete(final long transferObjectId)
			throws PersistencyException {
		this.tourFilterDao.delete(transferObjectId);
	}

	@Override
	public final List findAll() throws PersistencyException {
		return this.tourFilterDao.findAll();
	}

	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(
			final long transferObjectId) throws PersistencyException {
		return this.tourFilterDao.findByPrimaryKey(transferObjectId);
	}

	@Override
	public final int getVersion() {
		// Reports the version the inner DAO gives, unchanged.
		return this.tourFilterDao.getVersion();
	}

	@Override
	public final void rollbackTransaction() throws PersistencyException {
		this.tourFilterDao.rollbackTransaction();
	}

	@Override
	public final void save(final IS4DatabasePersistentObject aTransferObject)
			throws PersistencyException {
		this.tourFilterDao.save(aTransferObject);
	}

}
