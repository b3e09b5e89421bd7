package com.evnevan.edm.reading.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

/**
 * Interface definition of Data Access Object to handle the persistency of
 * MeterReadings.
 */
public interface IMeterReadingDao extends IS4DatabaseAccessObject {

    /**
     * Deletes all MeterReadings from database by the given MeteringPointId.
     * @param meteringPointId long for the MeteringPointId
     * @throws PersistencyException if delete operation fails
     */
    void deleteByMeteringPointId(long meteringPointId)
            throws PersistencyException;

    /**
     * Finds all MeterReadings existing in database by a given MeteringPointId.
     * @param meteringPointId of the MeterReading
     * @return all found existing MeterReadings
     * @throws PersistencyException if query fails
     */
    List findByMeteringPointId(long meteringPointId)
            throws PersistencyException;

    /**
     * Finds the last MeterReading existing in database related to
     * MeteringPointId.
     * @param meteringPointId of the MeterReading
     * @return the last MeterReading existing in database
     * @throws PersistencyException if query fails
     */
    MeterReading findLastByMeteringPointId(long meteringPointId)
            throws PersistencyException;

}
