package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.edm.tour.dao.IHistoricValueDao;
import com.evnevan.edm.tour.dao.IMeteringPointDao;
import com.evnevan.edm.tour.dao.MeteringPointDao;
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
 * <b>MeteringPoint DB manager</b>
 * {@link com.evnevan.edm.tour.dao.IMeteringPointDao}. The implementation is
 * delegated to the <b>MeteringPoint DAO</b>
 * {@link com.evnevan.edm.tour.dao.MeteringPointDao}.
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services for
 * {@link com.evnevan.persistency.connect.IS4DatabaseConnector},
 * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao }
 * and {@link IHistoricValueDao }. With these services the
 * delegate implementation for the <b>MeteringPoint DAO</b> is activated
 * and its service references are maintained by the <i>databaseConnector</i>,
 * <i>daoVersionDao</i> and <i>historicValueDao</i> for this service component
 * implementation.
 * </p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} prepares the MeteringPoint
 * DAO for close and cleares the service references {@link #daoVersionDao},
 * {@link #databaseConnector} and {@link #historicValueDao} of this service
 * component.
 * </p>
 * <p>
 * All methods of the <i>IMeteringPointDao</i> are implemented as delegates to
 * the {@link com.evnevan.edm.tour.dao.MeteringPointDao} implementation.
 * </p>
 */
public class MeteringPointDaoService implements IMeteringPointDao {

  /** Service reference to the <b>DAO versioning</b>
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao}.
   */
  private IDaoVersionDao daoVersionDao = null;

  /** Service reference to the <b>HistoricValue DB manager</b>
   * {@link IHistoricValueDao}.
   */
  private IHistoricValueDao historicValueDao = null;

  /** Service reference to the <b>database host connector</b>
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector}.
   */
  private IS4DatabaseConnector databaseConnector = null;

  /** Service reference to the {@link com.evnevan.edm.tour.dao.MeteringPointDao}
   * delegate implementation.
   */
  private MeteringPointDao meteringPointDao = null;

  /**
   * The import warning counter
   */
  private int importWarningCounter = 0;

  /**
   * Returns the import warning counter taken from the delegate after the
   * last save.
   * @return the import warning counter
   */
  public final int getImportWarningCounter() {
    // Returns the copy taken after the last save through this service. It is not read live from
    // the delegate, so it keeps its value until the next save or reset.
    return importWarningCounter;
  }

  /**
   * Resets the import warning counter of this service and of the delegate.
   */
  @Override
  public void resetImportWarningCounter() {
    // Both counters are reset together. Otherwise the next save would copy the delegate's old
    // count back into the field. Needs activate to have run, because meteringPointDao is null
    // until then.
    importWarningCounter = 0;
    meteringPointDao.resetImportWarningCounter();
  }

  /**
   * Activate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method resolves the needed services for
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector},
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao }
   * and {@link IHistoricValueDao }. With these services the
   * delegate implementation for the <b>MeteringPoint DAO</b> is activated
   * and its service references are maintained by the <i>databaseConnector</i>,
   * <i>daoVersionDao</i> and <i>historicValueDao</i> for this service component
   * implementation.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext componentContextS4) {

    // get services for database, versioning and historic value DAOs
    databaseConnector = (IS4DatabaseConnector) componentContextS4.locateService(
        "databaseConnectorService");
    // The versioning DAO is looked up by reference name; null if nothing is bound under that name.
    daoVersionDao = (IDaoVersionDao) componentContextS4.locateService(
        "daoVersionConnectorService");
    // The HistoricValue DAO comes from the service registry and is not created here. Whatever is
    // bound under this name is the instance the delegate works with.
    historicValueDao = (IHistoricValueDao) componentContextS4.locateService(
        "historicValueConnectorService");

    // create and activate delegate
    meteringPointDao = new MeteringPointDao();
    // A DaoException from the delegate's activate is only logged. The component stays activated,
    // and later calls reach the delegate as its activate left it.
    try {
    meteringPointDao.activate(databaseConnector, daoVersionDao,
          historicValueDao);
    } catch (DaoException daoException) {
      // Needs the bundle activator to be started. If getInstance returns null, logging here throws
      // a NullPointerException.
      Activator.getInstance().log(
          LogService.LOG_ERROR, this, daoException);
    }
  }

  /**
   * Deactivate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method deactivates the delegated <b>MeteringpointDao</b>
   * implementation {@link com.evnevan.edm.tour.dao.MeteringPointDao} and clears
   * the local service references for {@link #databaseConnector},
   * {@link #daoVersionDao} and {@link #historicValueDao}.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext componentContextS4) {

    // deactivate delegate
    meteringPointDao.deactivate();

    // Only the service fields are cleared. meteringPointDao keeps its reference, so calls after
    // deactivate reach the deactivated delegate.
    databaseConnector = null;
    daoVersionDao = null;
    historicValueDao = null;
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final void beginTransaction() throws PersistencyException {
    // Transaction state lives in the delegate. Every method below needs activate to have run
    // first, because meteringPointDao is null until then.
    meteringPointDao.beginTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final void commitTransaction() throws PersistencyException {
    meteringPointDao.commitTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final void delete(final long id) throws PersistencyException {
    // Deletion by primary key happens in the delegate. Unlike save, this method does not change
    // importWarningCounter.
    meteringPointDao.delete(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final void deleteByReadingTour(final long readingTourId)
      throws PersistencyException {
    // The tour id is passed through unchanged; which rows are removed is decided by the delegate.
    meteringPointDao.deleteByReadingTour(readingTourId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findAll() throws PersistencyException {
    return meteringPointDao.findAll();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final IS4DatabasePersistentObject findByPrimaryKey(final long id)
      throws PersistencyException {
    return meteringPointDao.findByPrimaryKey(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findByReadingTourIdOrderByTourPosition(
      final long readingTourId) throws PersistencyException {
    // The ordering by tour position named in the method is done by the delegate; the raw List is
    // returned as is.
    return meteringPointDao.findByReadingTourIdOrderByTourPosition(readingTourId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final IS4DatabasePersistentObject findByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId(final String deviceNumber,
      final String meterDeviceKey,
      final long readingTourId) throws PersistencyException {

    // All three key parts are passed unchanged. Null or empty device numbers and keys are handled
    // by the delegate.
    return meteringPointDao.findByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId(deviceNumber,
        meterDeviceKey,
        readingTourId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final int getVersion() {
    return meteringPointDao.getVersion();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final void rollbackTransaction() throws PersistencyException {
    meteringPointDao.rollbackTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IMeteringPointDao} for comments.
   * {@inheritDoc}
   */
  public final void save(final IS4DatabasePersistentObject transferObject)
      throws PersistencyException {

    // The counter is copied only after save returns, so it reflects the warnings from this save.
    // If save throws, the copy is skipped and the previous value stays.
    meteringPointDao.save(transferObject);

    importWarningCounter = meteringPointDao.getImportWarningCounter();
  }

}
