package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.edm.tour.dao.HistoricValueDao;
import com.evnevan.edm.tour.dao.IHistoricValueDao;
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
 * <b>HistoricValue DB manager</b>
 * {@link com.evnevan.edm.tour.dao.IHistoricValueDao}. The implementation is
 * delegated to the <b>HistoricValue DAO</b>
 * {@link com.evnevan.edm.tour.dao.HistoricValueDao}.
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services for
 * {@link com.evnevan.persistency.connect.IS4DatabaseConnector} and
 * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao } and
 * initializes the delegated HistoricValue DAO implementation.
 * </p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} prepares the HistoricValue
 * DAO for close and cleares the service references {@link #daoVersionDao}
 * and {@link #databaseConnector} of this service component.
 * </p>
 * <p>
 * All methods of the <i>IHistoricValueDao</i> are implemented as delegates to
 * the {@link com.evnevan.edm.tour.dao.HistoricValueDao} implementation.
 * </p>
 */
public class HistoricValueDaoService implements IHistoricValueDao {
  /** Service reference to the <b>DAO versioning</b>
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao}.
   */
  private IDaoVersionDao daoVersionDao = null;

  /** Service reference to the <b>database host connector</b>
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector}.
   */
  private IS4DatabaseConnector databaseConnector = null;

  /** Service reference to the {@link com.evnevan.edm.tour.dao.HistoricValueDao}
   * delegate implementation.
   */
  private HistoricValueDao historicValueDao = null;

  /**
   * Activate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method resolves the needed services for
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector} and
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao }.
   * With these services the delegate implementation for the
   * <b>HistoricValue DAO</b> is activated and its service references are
   * maintained by the <i>databaseConnector</i> and <i>daoVersionDao</i> for
   * this service component implementation.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext componentContextS4) {

    // get services for database and versioning
    databaseConnector = (IS4DatabaseConnector) componentContextS4.locateService(
        "databaseConnectorService");
    // The names given to locateService must match the reference names declared for this component.
    // locateService returns null when no service is bound under that name, and the null is passed
    // on to the delegate as is.
    daoVersionDao = (IDaoVersionDao) componentContextS4.locateService(
        "daoVersionConnectorService");

    // create and activate delegate
    historicValueDao = new HistoricValueDao();
    // A DaoException from the delegate's activate is only logged. The component still counts as
    // activated, and every later call goes to the delegate in whatever state its activate left it.
    try {
      historicValueDao.activate(databaseConnector, daoVersionDao);
    } catch (DaoException daoException) {
      // Needs the bundle activator to be started. If getInstance returns null, logging here throws
      // a NullPointerException out of activate.
      Activator.getInstance().log(
          LogService.LOG_ERROR, this, daoException);
    }

  }

  /**
   * Deactivate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method deactivates the delegated <b>HistoricValueDao</b>
   * implementation {@link com.evnevan.edm.tour.dao.HistoricValueDao} and clears
   * the local service references for {@link #daoVersionDao} and
   * {@link #databaseConnector}.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext componentContextS4) {

    // deactivate delegate
    historicValueDao.deactivate();

    // Only this component's fields are cleared. historicValueDao keeps its reference, so a call
    // after deactivate still reaches the deactivated delegate.
    databaseConnector = null;
    daoVersionDao = null;
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final void beginTransaction() throws PersistencyException {
    // Transaction handling lives entirely in the delegate; this class holds no transaction state.
    // Every delegating method needs activate to have run first, because historicValueDao is null
    // until then.
    historicValueDao.beginTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final void commitTransaction() throws PersistencyException {
    historicValueDao.commitTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final void delete(final long id) throws PersistencyException {
    historicValueDao.delete(id);
  }

  /** See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final void deleteByMeteringPointId(final long meteringPointId)
      throws PersistencyException {
    historicValueDao.deleteByMeteringPointId(meteringPointId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findAll() throws PersistencyException {
    // The raw List from the delegate is returned unchanged; element types are not checked here.
    return historicValueDao.findAll();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findByMeteringPointId(final long meteringPointId)
      throws PersistencyException {
    return historicValueDao.findByMeteringPointId(meteringPointId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findByMeteringPointIdAndSemanticId(final long meteringPointId,
      final String semanticId) throws PersistencyException {
    // semanticId is passed through unchanged, so how null or empty values are handled is decided
    // by the delegate.
    return historicValueDao.findByMeteringPointIdAndSemanticId(meteringPointId,
        semanticId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final IS4DatabasePersistentObject findByPrimaryKey(final long id)
      throws PersistencyException {
    return historicValueDao.findByPrimaryKey(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final int getVersion() {
    // The version is the delegate's, so it reflects the HistoricValue DAO and not this wrapper.
    return historicValueDao.getVersion();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final void rollbackTransaction() throws PersistencyException {
    historicValueDao.rollbackTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.IHistoricValueDao} for comments.
   * {@inheritDoc}
   */
  public final void save(final IS4DatabasePersistentObject transferObject)
      throws PersistencyException {
    // The object is handed to the delegate without any type check. Whether it is the right
    // persistent type is decided there.
    historicValueDao.save(transferObject);
  }
}
