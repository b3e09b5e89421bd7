/*
 * OSGi component that publishes IMeterReplacementManager. activate locates the DAO bound under
 * "meterReplacementDao", creates a MeterReplacementManagerImpl and injects the DAO into it. Each
 * interface method then forwards to that single implementation, so logging, rethrown exceptions
 * and null results are the implementation's. A call moves from this service into the manager
 * implementation and from there into the DAO service.
 */
package com.evnevan.edm.replacement.osgi.internal;

import com.evnevan.edm.replacement.dao.IMeterReplacementDao;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.replacement.manager.internal.MeterReplacementManagerImpl;

import org.osgi.service.component.ComponentContext;

/**
 * The Class MeterReplacementManagerService.
 */
public class MeterReplacementManagerService implements IMeterReplacementManager {
    
    /** The meterreplacementmanager. */
    private MeterReplacementManagerImpl meterreplacementmanager;
    
    /**
     * Activate.
     *
     * @param context the context
     */
    protected final void activate(final ComponentContext context) {
        // The DAO comes from the service registry by reference name; if the reference is
        // unresolved, the manager is handed null.
        final IMeterReplacementDao replacementdao = (IMeterReplacementDao) context.locateService("meterReplacementDao");
        meterreplacementmanager = new MeterReplacementManagerImpl();
        // This must happen before any forwarded call, because the implementation's DAO field is
        // set only through this call.
        meterreplacementmanager.activate(replacementdao);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#clearReplacement(long)
     */
    @Override
    public final void clearReplacement(final long replacementid) {
        meterreplacementmanager.clearReplacement(replacementid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#clearReplacementByMeteringPoint(long)
     */
    @Override
    public final void clearReplacementByMeteringPoint(final long meteringpointid) {
        meterreplacementmanager.clearReplacement(meteringpointid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#deleteReplacement(long)
     * @throws Exception e
     */
    @Override
    public final void deleteReplacement(final long replacementid) throws Exception {
        // Persistence failures are logged in the implementation and reach the caller unchanged.
        meterreplacementmanager.deleteReplacement(replacementid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#deleteReplacementByMeteringPoint(long)
     * @throws Exception e
     */
    @Override
    public final void deleteReplacementByMeteringPoint(final long meteringpointid) throws Exception {
        // The id is matched against the old metering point, not the new one.
        meterreplacementmanager.deleteReplacementByMeteringPoint(meteringpointid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#getReplacement(long)
     */
    @Override
    public final MeterReplacement getReplacement(final long replacementid) {
        // Forwarded unchanged; the result is whatever the implementation returns or throws.
        return meterreplacementmanager.getReplacement(replacementid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#getReplacementByOldMeteringPointId(long)
     */
    @Override
    public final MeterReplacement getReplacementByOldMeteringPointId(final long meteringpointid) {
        // Null here means either no replacement or a lookup that failed and was logged.
        return meterreplacementmanager.getReplacementByOldMeteringPointId(meteringpointid);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#storeReplacement(long, java.lang.Long, long, java.lang.String)
     * @throws Exception e
     */
    @Override
    public final void storeReplacement(final long oldmeterid, final Long newmeterid, final long replacementdate,final String result) throws Exception {
        // Updates the replacement already stored for oldmeterid, or creates one if none exists.
        meterreplacementmanager.storeReplacement(oldmeterid, newmeterid, replacementdate,result);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#storeReplacement(com.evnevan.edm.replacement.dao.MeterReplacement)
     * @throws Exception e
     */
    @Override
    public final void storeReplacement(final MeterReplacement replacement) throws Exception {
        // Saves the given object directly, without a lookup by old metering point.
        meterreplacementmanager.storeReplacement(replacement);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#isMeterReplaced(long)
     */
    @Override
    public final boolean isMeterReplaced(final long meterid) {
        // True only when a replacement row exists and has a non-null new metering point id.
        return meterreplacementmanager.isMeterReplaced(meterid);
    }

}
