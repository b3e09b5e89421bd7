package com.evnevan.edm.reading.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

/**
 * Interface definition of Data Access Object to handle the persistency of
 * values, related to a MeterReading.
 */
public interface IValueDao extends IS4DatabaseAccessObject {

    /**
     * Deletes all values from database by the given MeterReadingId.
     * @param meterReadingId long for the MeterReadingId
     * @throws PersistencyException if delete operation fails
     */
    void deleteByMeterReadingId(long meterReadingId)
            throws PersistencyException;

    /**
     * Finds all Values existing in database by the given MeterReadingId.
     * @param meterReadingId of the Values
     * @return all found existing Values
     * @throws PersistencyException if query fails
     */
    List findByMeterReadingId(long meterReadingId)
            throws PersistencyException;

    /**
     * Finds all Values existing in database by the given MeterReadingId and
     * SemanticId.
     * @param meterReadingId of the Values
     * @param semanticId semantic id of the Values
     * @return all found existing Values
     * @throws PersistencyException if query fails
     */
    List findByMeterReadingIdAndSemanticId(long meterReadingId, String semanticId)
        throws PersistencyException;
}
