/*
 * OSGi component that publishes the replacement DAO as an IMeterReplacementDao service. activate
 * locates the database connector and the DAO version connector by reference name, builds a
 * MeterReplacementDao and activates it with both; deactivate shuts it down and drops it. Every
 * interface method forwards unchanged to that one DAO instance, so results, transaction state and
 * PersistencyExceptions come straight from it. Calls are meaningful only between activate and
 * deactivate.
 */
package com.evnevan.edm.replacement.osgi.internal;

import com.evnevan.edm.replacement.dao.IMeterReplacementDao;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.dao.MeterReplacementDao;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

/**
 * The Class MeterReplacementDaoService.
 */
public class MeterReplacementDaoService implements IMeterReplacementDao {
    
    /** The meterreplacementdao. */
    private MeterReplacementDao meterreplacementdao;
    
    /**
     * Activate.
     *
     * @param context the context
     */
    protected final void activate(final ComponentContext context) {
        // The names must match the component's declared references; locateService returns null
        // when the reference cannot be resolved.
        final IS4DatabaseConnector database = (IS4DatabaseConnector) context.locateService("databaseConnectorService");
        final IDaoVersionDao daoversionconnector = (IDaoVersionDao) context.locateService("daoVersionConnectorService");
        // A fresh DAO is built on each activation, so nothing carries over from an earlier
        // activation.
        meterreplacementdao = new MeterReplacementDao();
        try {
            // A DaoException is logged and not rethrown; the field still holds the new instance
            // afterwards.
            meterreplacementdao.activate(database,daoversionconnector);
        } catch (DaoException e) {
            Activator.getInstance().log(LogService.LOG_ERROR,this, e);
        }
    }
    
    /**
     * Deactivate.
     *
     * @param context the context
     */
    protected final void deactivate(final ComponentContext context) {
        // The check lets deactivate run a second time without touching a null field.
        if (meterreplacementdao != null) {
            meterreplacementdao.deactivate();
            // After this, forwarded calls reach a null reference.
            meterreplacementdao = null;
        }
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#beginTransaction()
     * @throws PersistencyExeption e
     */
    @Override
    public final void beginTransaction() throws PersistencyException {
        // Begin, commit and rollback all reach the same DAO instance, so a transaction begun here
        // is ended through this same service.
        meterreplacementdao.beginTransaction();
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#commitTransaction()
     * @throws PersistencyExeption e
     */
    @Override
    public final void commitTransaction() throws PersistencyException {
        meterreplacementdao.commitTransaction();
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#delete(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final void delete(final long id) throws PersistencyException {
        meterreplacementdao.delete(id);
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#findAll()
     * @throws PersistencyExeption e
     */
    @Override
    public final List findAll() throws PersistencyException {
        // Returns the raw List exactly as the DAO builds it; element types are not checked here.
        return meterreplacementdao.findAll();
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#findByPrimaryKey(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final IS4DatabasePersistentObject findByPrimaryKey(final long id) throws PersistencyException {
        // Returns the generic persistent type; findMeterReplacementByID below gives the typed
        // result for the same id.
        return meterreplacementdao.findByPrimaryKey(id);
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#getVersion()
     */
    @Override
    public final int getVersion() {
        // Reports the DAO's own version number unchanged.
        return meterreplacementdao.getVersion();
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#rollbackTransaction()
     * @throws PersistencyExeption e
     */
    @Override
    public final void rollbackTransaction() throws PersistencyException {
        meterreplacementdao.rollbackTransaction();
    }

    /* (non-Javadoc)
     * @see com.evnevan.persistency.dao.IS4Dao#save(com.evnevan.persistency.dao.IS4DatabasePersistentObject)
     * @throws PersistencyExeption e
     */
    @Override
    public final void save(final IS4DatabasePersistentObject transferObject) throws PersistencyException {
        // Accepts any IS4DatabasePersistentObject; this layer does no type check before handing it
        // on.
        meterreplacementdao.save(transferObject);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.dao.IMeterReplacementDao#findMeterReplacementByID(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final MeterReplacement findMeterReplacementByID(final long id) throws PersistencyException {
        return meterreplacementdao.findMeterReplacementByID(id);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.dao.IMeterReplacementDao#findMeterReplacementByNewMeteringpointID(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final MeterReplacement findMeterReplacementByNewMeteringpointID(final long newmeterid) throws PersistencyException {
        return meterreplacementdao.findMeterReplacementByNewMeteringpointID(newmeterid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.dao.IMeterReplacementDao#findMeterReplacementByOldMeteringpointID(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final MeterReplacement findMeterReplacementByOldMeteringpointID(final long oldmeterid) throws PersistencyException {
        // This is the lookup the manager uses for deletes, reads and the upsert in
        // storeReplacement.
        return meterreplacementdao.findMeterReplacementByOldMeteringpointID(oldmeterid);
    }
}
