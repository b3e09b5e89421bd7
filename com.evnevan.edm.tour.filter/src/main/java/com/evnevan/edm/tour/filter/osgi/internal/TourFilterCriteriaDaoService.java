/*
 * Exposes a tour filter criteria DAO as a Declarative Services component. Activate looks up the
 * database connector and DAO version services by their reference names, builds a private
 * TourFilterCriteriaDao and activates it with both. Each interface method then forwards unchanged
 * to that inner DAO, so all results, exceptions and transaction state come from it, and any call
 * must come after activate because the inner field is null until then.
 */
package com.evnevan.edm.tour.filter.osgi.internal;

import com.evnevan.edm.tour.filter.dao.ITourFilterCriteriaDao;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteriaDao;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

/**
 * DS: DS Component for the TourFilterCriteriaDao.
 */
public class TourFilterCriteriaDaoService implements ITourFilterCriteriaDao {

	/** DS: daoVersionDao. */
	private IDaoVersionDao          daoVersionDao         = null;

	/** DS: databaseConnector. */
	private IS4DatabaseConnector    databaseConnector     = null;

	/** DS: TourFilterCriteriaDao. */
	private TourFilterCriteriaDao   tourFilterCriteriaDao = null;

	/**
	 * DS: activate
	 * 
	 * @param context
	 */
	protected final void activate(final ComponentContext context) {
		// locateService resolves the reference names declared for this component; a service of
		// another type would fail these casts with ClassCastException.
		this.databaseConnector = (IS4DatabaseConnector) context
				.locateService("databaseConnectorService");
		this.daoVersionDao = (IDaoVersionDao) context
				.locateService("daoVersionConnectorService");
		this.tourFilterCriteriaDao = new TourFilterCriteriaDao();
		try {
			// A DaoException from activation is logged at error level and not rethrown, so
			// activate still returns normally.
			this.tourFilterCriteriaDao.activate(this.databaseConnector,
					this.daoVersionDao);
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
		// The inner DAO is deactivated first, while the connector and version references it was
		// activated with are still held here.
		this.tourFilterCriteriaDao.deactivate();
		this.databaseConnector = null;
		this.daoVersionDao = null;
	}

	@Override
	public final void beginTransaction() throws PersistencyException {
		// Transaction calls pass straight through, so begin, commit and rollback act on whatever
		// state the inner DAO keeps.
		this.tourFilterCriteriaDao.beginTransaction();
	}

	@Override
	public final void commitTransaction() throws PersistencyException {
		this.tourFilterCriteriaDao.commitTransaction();
	}

	@Override
	public final void delete(final long transferObjectId)
			throws PersistencyException {
		this.tourFilterCriteriaDao.delete(transferObjectId);
	}

	/**
	 * The raw List is returned as the inner DAO builds it, with no element type checked here.
	 */
	@Override
	public final List findAll() throws PersistencyException {
		return this.tourFilterCriteriaDao.findAll();
	}

	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(
			final long transferObjectId) throws PersistencyException {
		return this.tourFilterCriteriaDao.findByPrimaryKey(transferObjectId);
	}

	@Override
	public final List findByTourFilterId(final long tourFilterId)
			throws PersistencyException {
		// Criteria are looked up by the id of the tour filter that owns them, and the inner DAO's
		// list is passed through as is.
		return this.tourFilterCriteriaDao.findByTourFilterId(tourFilterId);
	}

	@Override
	public final int getVersion() {
		return this.tourFilterCriteriaDao.getVersion();
	}

	@Override
	public final void rollbackTransaction() throws PersistencyException {
		this.tourFilterCriteriaDao.rollbackTransaction();
	}

	@Override
	public final void save(final IS4DatabasePersistentObject aTransferObject)
			throws PersistencyException {
		this.tourFilterCriteriaDao.save(aTransferObject);
	}

}
