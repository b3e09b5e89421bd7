package com.evnevan.edm.replacement.manager;

import com.evnevan.edm.replacement.dao.MeterReplacement;

/**
 * The Interface IMeterReplacementManager.
 */
public interface IMeterReplacementManager {
    
    /**
     * Store replacement.
     *
     * @param replacement            the replacement
     * @throws Exception
     *             the exception
     */
    void storeReplacement(final MeterReplacement replacement) throws Exception;
    
    /**
     * Store replacement.
     *
     * @param oldmeterid            the oldmeterid
     * @param newmeterid            the newmeterid
     * @param replacementdate            the replacementdate
     * @param result the result
     * @throws Exception
     *             the exception
     */
    void storeReplacement(final long oldmeterid, final Long newmeterid, final long replacementdate,final String result) throws Exception;
    
    /**
     * Delete replacement.
     *
     * @param replacementid            the replacementid
     * @throws Exception
     *             the exception
     */
    void deleteReplacement(final long replacementid) throws Exception;
    
    /**
     * Delete replacement by meteringpoint.
     *
     * @param meteringpointid            the meteringpointid
     * @throws Exception
     *             the exception
     */
    void deleteReplacementByMeteringPoint(final long meteringpointid) throws Exception;
    
    /**
     * Clear replacement.
     *
     * @param replacementid            the replacementid
     */
    void clearReplacement(final long replacementid);
    
    /**
     * Clear replacement by metering point.
     *
     * @param meteringpointid the meteringpointid
     */
    void clearReplacementByMeteringPoint(final long meteringpointid);

    /**
     * Gets the replacement.
     *
     * @param replacementid            the replacementid
     * @return the replacement
     */
    MeterReplacement getReplacement(final long replacementid);
    
    /**
     * Checks if is meter replaced.
     *
     * @param meterid            the meterid
     * @return true, if is meter replaced
     */
    boolean isMeterReplaced(final long meterid);
    
    /**
     * Gets the replacement by old metering point id.
     *
     * @param oldMeteringpointid            the old metering point id
     * @return the replacement by old metering point id
     */
    MeterReplacement getReplacementByOldMeteringPointId(final long oldMeteringpointid);
}
