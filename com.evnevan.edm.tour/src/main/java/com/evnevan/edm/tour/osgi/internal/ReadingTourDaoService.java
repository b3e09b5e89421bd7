package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.edm.tour.dao.IMeteringPointDao;
import com.evnevan.edm.tour.dao.IReadingTourDao;
import com.evnevan.edm.tour.dao.ITableLayoutDao;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.dao.ReadingTourDao;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

/**
 * This class is the <b>OSGi service component</b> implementation for the
 * <b>ReadingTour DB manager</b>
 * {@link com.evnevan.edm.tour.dao.IReadingTourDao}. The implementation is
 * delegated to the <b>ReadingTour DAO</b>
 * {@link com.evnevan.edm.tour.dao.ReadingTourDao}.
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services for
 * {@link com.evnevan.persistency.connect.IS4DatabaseConnector},
 * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao},
 * {@link IMeteringPointDao } and {@link ITableLayoutDao }. With these services the
 * delegate implementation for the <b>ReadingTour DAO</b> is activated
 * and its service references are maintained by the <i>databaseConnector</i>,
 * <i>daoVersionDao</i>, <i>meteringPointDao</i> and <i>tableLayoutDao</i>
 * for this service component implementation.
 *</p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} prepares the ReadingTour
 * DAO for close and cleares the service references {@link #daoVersionDao},
 * {@link #databaseConnector}, {@link #meteringPointDao} and
 * {@link #tableLayoutDao} of this service component.
 * </p>
 * <p>
 * All methods of the <i>IReadingTourDao</i> are implemented as delegates to
 * the {@link com.evnevan.edm.tour.dao.ReadingTourDao} implementation.
 * </p>
 */
public class ReadingTourDaoService implements IReadingTourDao {

  /**
   * The import warning counter
   */
  private int importWarningCounter = 0;

  /** Service reference to the <b>DAO versioning</b>
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao}.
   */
  private IDaoVersionDao daoVersionDao = null;

  /** Service reference to the <b>MeteringPoint DB manager</b>
   * {@link IMeteringPointDao}.
   */
  private IMeteringPointDao meteringPointDao = null;

  /** Service reference to the <b>TableLayout DB manager</b>
   * {@link ITableLayoutDao}.
   */
  private ITableLayoutDao tableLayoutDao = null;

  /** Service reference to the <b>database host connector</b>
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector}.
   */
  private IS4DatabaseConnector databaseConnector = null;

  /** Service reference to the {@link com.evnevan.edm.tour.dao.ReadingTourDao}
   * delegate implementation.
   */
  private ReadingTourDao readingTourDao = null;

  /**
   * Returns the import warning counter taken from the delegate after the
   * last save.
   * @return the import warning counter
   */
  public final int getImportWarningCounter() {
    // Returns the copy taken after the last save through this service. This class has no reset, so
    // the value changes only at the next save.
    return importWarningCounter;
  }

  /**
   * Activate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method resolves the needed services for
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector},
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao},
   * {@link IMeteringPointDao } and {@link ITableLayoutDao }. With these services the
   * delegate implementation for the <b>ReadingTour DAO</b> is activated
   * and its service references are maintained by the <i>databaseConnector</i>,
   * <i>daoVersionDao</i>, <i>meteringPointDao</i> and <i>tableLayoutDao</i>
   * for this service component implementation.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext componentContextS4) {

    // get services for database, versioning, MeteringPoint and TableLayout DAOs
    databaseConnector = (IS4DatabaseConnector) componentContextS4.locateService(
        "databaseConnectorService");
    // The versioning DAO is looked up by reference name; null if nothing is bound under that name.
    daoVersionDao = (IDaoVersionDao) componentContextS4.locateService(
        "daoVersionConnectorService");
    // The MeteringPoint DAO comes from the service registry and is passed to the delegate, so tour
    // operations use whatever instance is bound under this name.
    meteringPointDao = (IMeteringPointDao) componentContextS4.locateService(
        "meteringPointConnectorService");
    // The TableLayout DAO is obtained the same way and is also handed to the delegate.
    tableLayoutDao = (ITableLayoutDao) componentContextS4.locateService(
        "tableLayoutConnectorService");

    // create and activate delegate
    readingTourDao = new ReadingTourDao();
    // A DaoException from the delegate's activate is only logged. The component stays activated,
    // and every later call reaches the delegate in the state its activate left it.
    try {
    readingTourDao.activate(databaseConnector, daoVersionDao, meteringPointDao,
        tableLayoutDao);
    } catch (DaoException daoException) {
      // Needs the bundle activator to be started. If getInstance returns null, logging here throws
      // a NullPointerException.
      Activator.getInstance().log(
          LogService.LOG_ERROR, this, daoException);
    }

  }

  /**
   * Deactivate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method deactivates the delegated <b>ReadingTourDao</b>
   * implementation {@link com.evnevan.edm.tour.dao.ReadingTourDao} and clears
   * the local service references for {@link #databaseConnector},
   * {@link #daoVersionDao}, {@link #meteringPointDao}
   * and {@link #tableLayoutDao}.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext componentContextS4) {

    // deactivate delegate
    readingTourDao.deactivate();

    // Only the service fields are cleared. readingTourDao keeps its reference, so calls after
    // deactivate reach the deactivated delegate.
    databaseConnector = null;
    daoVersionDao = null;
    meteringPointDao = null;
    tableLayoutDao = null;
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final void beginTransaction() throws PersistencyException {
    // Transaction state lives in the delegate. Every method below needs activate to have run
    // first, because readingTourDao is null until then.
    readingTourDao.beginTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final void commitTransaction() throws PersistencyException {
    readingTourDao.commitTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final void delete(final long id) throws PersistencyException {
    readingTourDao.delete(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findAll() throws PersistencyException {
    return readingTourDao.findAll();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("rawtypes")
  public final List findAll(final boolean readMeteringPoints) throws PersistencyException {
    // readMeteringPoints is passed to the delegate, which decides whether metering points are read
    // with the tours. The one-argument findAll leaves that choice to the delegate.
    return readingTourDao.findAll(readMeteringPoints);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final IS4DatabasePersistentObject findByPrimaryKey(final long id)
      throws PersistencyException {
    return readingTourDao.findByPrimaryKey(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  @Override
  public final IS4DatabasePersistentObject findByPrimaryKey(final long id, final boolean readMeteringPoints)
      throws PersistencyException {
    // Same flag as in findAll(boolean), applied to a single tour looked up by primary key.
    return readingTourDao.findByPrimaryKey(id, readMeteringPoints);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final ReadingTour findByTourId(final String tourId)
      throws PersistencyException {
    // Unlike the other lookups this one returns the concrete ReadingTour type straight from the
    // delegate. How a missing tour is reported is up to the delegate.
    return readingTourDao.findByTourId(tourId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final int getVersion() {
    return readingTourDao.getVersion();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final void rollbackTransaction() throws PersistencyException {
    readingTourDao.rollbackTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  public final void save(final IS4DatabasePersistentObject transferObject)
      throws PersistencyException {
    // The counter is copied after save so it reflects this save's warnings. If save throws, the
    // copy is skipped and the previous value stays.
    readingTourDao.save(transferObject);

    importWarningCounter = readingTourDao.getImportWarningCounter();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IReadingTourDao} for comments.
   * {@inheritDoc}
   */
  @Override
  public final void save(final IS4DatabasePersistentObject transferObject,
      final boolean ignoreMeteringPoints) throws PersistencyException {

      // Both save overloads copy the counter. If this one skipped it, getImportWarningCounter
      // would report the value from an earlier save after a save made through this path.
      readingTourDao.save(transferObject, ignoreMeteringPoints);

      importWarningCounter = readingTourDao.getImportWarningCounter();
  }

}
