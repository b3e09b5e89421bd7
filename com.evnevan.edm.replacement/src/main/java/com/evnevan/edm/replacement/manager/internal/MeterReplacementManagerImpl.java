/*
 * Business layer for meter replacements, keyed by the old metering point id. It records, looks up
 * and deletes replacements through a DAO that activate injects and deactivate clears, so every
 * other method needs to run between those two calls. On the delete paths, a PersistencyException
 * is logged through the bundle activator and then rethrown. On the lookup path it is logged and
 * swallowed, which isMeterReplaced then reads as "not replaced". The four-argument
 * storeReplacement updates the row found for the old metering point, or builds a new one if none
 * exists.
 */
package com.evnevan.edm.replacement.manager.internal;

import com.evnevan.edm.replacement.dao.IMeterReplacementDao;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.replacement.osgi.internal.Activator;
import com.evnevan.persistency.exception.PersistencyException;

import org.osgi.service.log.LogService;

/**
 * The Class MeterReplacementManagerImpl.
 */
public class MeterReplacementManagerImpl implements IMeterReplacementManager{
    
    /** The meterreplacementdao. */
    private IMeterReplacementDao meterreplacementdao;
    
    /**
     * Activate.
     *
     * @param meterreplacementdao the meterreplacementdao
     */
    public final void activate(final IMeterReplacementDao meterreplacementdao) {
        // Every later call goes through this field, which stays null until this runs.
        this.meterreplacementdao = meterreplacementdao;
    }
    
    /**
     * Deactivate.
     */
    public final void deactivate() {
        // Releases the DAO reference; calls after this reach a null field.
        meterreplacementdao = null;
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#clearReplacement(long)
     */
    @Override
    public final void clearReplacement(final long replacementid) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#clearReplacementByMeteringPoint(long)
     */
    @Override
    public final void clearReplacementByMeteringPoint(final long meteringpointid) {
        throw new UnsupportedOperationException("Not implemented yet");
    }


    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#deleteReplacement(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final void deleteReplacement(final long replacementid) throws Exception {
        try {
            meterreplacementdao.delete(replacementid);
        } catch (final PersistencyException e) {
            // Logs through the activator singleton under this manager, then rethrows so the caller
            // still sees the failure.
            Activator.getInstance().log(LogService.LOG_ERROR,this, e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#deleteReplacementByMeteringPoint(long)
     * @throws PersistencyExeption e
     */
    @Override
    public final void deleteReplacementByMeteringPoint(final long meteringpointid) throws Exception {
        try {
            // Matches only the old metering point column, so an id that appears only as a new
            // metering point finds nothing.
            final MeterReplacement replacement = meterreplacementdao.findMeterReplacementByOldMeteringpointID(meteringpointid);
            // A null result means nothing is recorded, and the method returns quietly.
            if(replacement != null){
                // A PersistencyException from this call is logged and rethrown inside
                // deleteReplacement, then caught and logged again by the handler below before it
                // propagates.
                deleteReplacement(replacement.getId());
            }
        } catch (final PersistencyException e) {
            Activator.getInstance().log(LogService.LOG_ERROR,this, e);
            throw e;
        }
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#getReplacement(long)
     */
    @Override
    public final MeterReplacement getReplacement(final long replacementid) {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#getReplacementByOldMeteringPointId(long)
     */
    @Override
    public final MeterReplacement getReplacementByOldMeteringPointId(final long meteringpointid) {
        MeterReplacement replacement = null;
        try {
            replacement = meterreplacementdao.findMeterReplacementByOldMeteringpointID(meteringpointid);
        } catch (final PersistencyException e) {
            // Logged and swallowed, so the null returned below covers both "no row" and "lookup
            // failed".
            Activator.getInstance().log(LogService.LOG_ERROR,this, e);
        }
        return replacement;
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#storeReplacement(long, java.lang.Long, long, java.lang.String)
     * @throws PersistencyExeption exception
     */
    @Override
    public final void storeReplacement(final long oldmeterid, final Long newmeterid, final long replacementdate, final String result) throws Exception{
        // The lookup reuses the stored object for this old metering point rather than always
        // building a new one; calling twice with oldmeterid 7 works on the same object the second
        // time. An exception here propagates without being logged.
        MeterReplacement meterreplacement = meterreplacementdao.findMeterReplacementByOldMeteringpointID(oldmeterid);
        if(meterreplacement == null){
            meterreplacement = new MeterReplacement();
            // Only a fresh object needs the old id; a found one already carries it.
            meterreplacement.setOldMeteringpointID(oldmeterid);
        }
        // newmeterid may be null and is stored as given; isMeterReplaced treats such a row as not
        // replaced.
        meterreplacement.setNewMeteringpointID(newmeterid);
        // Boxed because the setter takes a Long.
        meterreplacement.setReplacementDate(new Long(replacementdate));
        meterreplacement.setResult(result);
        
        // Exceptions from save propagate unlogged, unlike the delete paths.
        meterreplacementdao.save(meterreplacement);
    }

    /* (non-Javadoc)
     * @see com.evnevan.edm.replacement.manager.IMeterReplacementManager#storeReplacement(com.evnevan.edm.replacement.dao.MeterReplacement)
     * @throws PersistencyExeption e
     */
    @Override
    public final void storeReplacement(final MeterReplacement replacement) throws Exception{
        // Saves the caller's object as given, with no lookup by old metering point id.
        meterreplacementdao.save(replacement);
    }
    
    /**
     * checks whether a meter has been replaced or not.
     * @param meterid id of the old metering point
     * @return true,if a new meter is replacing an old meter, otherwise false
     */
    @Override
    public final boolean isMeterReplaced(final long meterid) {
        // Goes through the logging lookup, so a failed query yields false rather than an
        // exception.
        final MeterReplacement replacement = getReplacementByOldMeteringPointId(meterid);
        // Both checks are needed: storeReplacement(5, null, date, result) leaves a row for 5 with
        // no new id, and that answers false.
        if(replacement != null && replacement.getNewMeteringpointID()!=null){
            return true;
        }
        return false;
    }
}
