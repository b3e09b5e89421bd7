package com.evnevan.edm.tour.osgi.internal;

import com.evnevan.edm.tour.dao.ITableLayoutDao;
import com.evnevan.edm.tour.dao.TableLayoutDao;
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
 * <b>TableLayout DB manager</b>
 * {@link com.evnevan.edm.tour.dao.ITableLayoutDao}. The implementation is
 * delegated to the <b>TableLayout DAO</b>
 * {@link com.evnevan.edm.tour.dao.TableLayoutDao}.
 * <p>
 * The <i>activate(ComponentContext)</i> method {@link
 * #activate(ComponentContext componentContextS4)} resolves the needed services for
 * {@link com.evnevan.persistency.connect.IS4DatabaseConnector} and
 * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao }. With these
 * services the delegate implementation for the <b>TableLayout DAO</b> is
 * activated and its service references are maintained by the
 * <i>databaseConnector</i> and <i>daoVersionDao</i> for this service component
 * implementation.
 * </p>
 * <p>
 * The <i>deactivate(ComponentContext)</i> method {@link
 * #deactivate(ComponentContext componentContextS4)} prepares the TableLayout
 * DAO for close and cleares the service references {@link #daoVersionDao}
 * and {@link #databaseConnector} of this service component.
 * </p>
 * <p>
 * All methods of the <i>ITableLayoutDao</i> are implemented as delegates to
 * the {@link com.evnevan.edm.tour.dao.TableLayoutDao} implementation.
 * </p>
 */
public class TableLayoutDaoService implements ITableLayoutDao {

  /** Service reference to the <b>DAO versioning</b>
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao}.
   */
  private IDaoVersionDao daoVersionDao = null;

  /** Service reference to the <b>database host connector</b>
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector}.
   */
  private IS4DatabaseConnector databaseConnector = null;

  /** Service reference to the {@link com.evnevan.edm.tour.dao.TableLayoutDao}
   * delegate implementation.
   */
  private TableLayoutDao tableLayoutDao = null;

  /**
   * Activate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method resolves the needed services for
   * {@link com.evnevan.persistency.connect.IS4DatabaseConnector} and
   * {@link com.evnevan.persistency.db.dao.versioning.IDaoVersionDao }. With these
   * services the delegate implementation for the <b>TableLayout DAO</b> is
   * activated and its service references are maintained by the
   * <i>databaseConnector</i> and <i>daoVersionDao</i> for this service component
   * implementation.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void activate(final ComponentContext componentContextS4) {

    // get services for database and versioning
    databaseConnector = (IS4DatabaseConnector) componentContextS4.locateService(
        "databaseConnectorService");
    // The names given to locateService must match the reference names declared for this component.
    // A missing service yields null, which is passed to the delegate unchecked.
    daoVersionDao = (IDaoVersionDao) componentContextS4.locateService(
        "daoVersionConnectorService");

    // create and activate delegate
    tableLayoutDao = new TableLayoutDao();
    // A DaoException from the delegate's activate is only logged. The component stays activated,
    // and later calls reach the delegate in the state its activate left it.
    try {
    tableLayoutDao.activate(databaseConnector, daoVersionDao);
    } catch (DaoException daoException) {
      // Needs the bundle activator to be started. If getInstance returns null, logging here throws
      // a NullPointerException out of activate.
      Activator.getInstance().log(
          LogService.LOG_ERROR, this, daoException);
    }

  }

  /**
   * Deactivate implementation for the <b>OSGi service component</b> lifecycle
   * management. The method deactivates the delegated <b>TableLayoutDao</b>
   * implementation {@link com.evnevan.edm.tour.dao.TableLayoutDao} and clears
   * the local service references for {@link #databaseConnector}
   * and {@link #daoVersionDao}.
   * @param componentContextS4 the execution context of the running
   * <b>OSGi  service component</b>
   */
  protected final void deactivate(final ComponentContext componentContextS4) {

    // deactivate delegate
    tableLayoutDao.deactivate();

    // Only the service fields are cleared. tableLayoutDao keeps its reference, so a call after
    // deactivate reaches the deactivated delegate.
    databaseConnector = null;
    daoVersionDao = null;
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final void beginTransaction() throws PersistencyException {
    // Transaction state lives in the delegate. Every method below needs activate to have run
    // first, because tableLayoutDao is null until then.
    tableLayoutDao.beginTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final void commitTransaction() throws PersistencyException {
    tableLayoutDao.commitTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final void delete(final long id) throws PersistencyException {
    // Deletion by primary key happens entirely in the delegate.
    tableLayoutDao.delete(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final void deleteByReadingTourId(final long readingTourId)
      throws PersistencyException {
    // The tour id is passed through unchanged; which layouts belong to it is decided by the
    // delegate.
    tableLayoutDao.deleteByReadingTourId(readingTourId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findAll() throws PersistencyException {
    // The raw List from the delegate is returned unchanged; element types are not checked here.
    return tableLayoutDao.findAll();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  @SuppressWarnings("rawtypes")
  public final List findByReadingTourId(final long readingTourId)
      throws PersistencyException {
    // Same raw List handling as findAll, filtered by reading tour in the delegate.
    return tableLayoutDao.findByReadingTourId(readingTourId);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final IS4DatabasePersistentObject findByPrimaryKey(final long id)
      throws PersistencyException {
    return tableLayoutDao.findByPrimaryKey(id);
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final int getVersion() {
    // The version is the delegate's, so it reflects the TableLayout DAO and not this wrapper.
    return tableLayoutDao.getVersion();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final void rollbackTransaction() throws PersistencyException {
    tableLayoutDao.rollbackTransaction();
  }

  /**
   * See also {@link com.evnevan.edm.tour.dao.ITableLayoutDao} for comments.
   * {@inheritDoc}
   */
  public final void save(final IS4DatabasePersistentObject transferObject)
      throws PersistencyException {
    // The object is handed to the delegate without any type check. Whether it is the right
    // persistent type is decided there.
    tableLayoutDao.save(transferObject);
  }

}
