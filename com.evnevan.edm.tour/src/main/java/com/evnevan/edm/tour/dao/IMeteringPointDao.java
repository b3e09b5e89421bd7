package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

/**
 * Definition of the meteringpoint interface.
 * 
 */
@SuppressWarnings("PMD")
public interface IMeteringPointDao extends IS4DatabaseAccessObject
{
    /**
     * Delete Meteringpoint by reading tour id.
     * 
     */
    public void deleteByReadingTour(long readingTourId)
            throws PersistencyException;

    /**
     * Find meteringpoint by meter device number, meter device key and
     * reading tour id.
     * 
     */
    public IS4DatabasePersistentObject findByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId(
            String meterDeviceNumber, String meterDeviceKey, long readingTourId)
            throws PersistencyException;

    /**
     * Find meteringpoint by reading tour id ordered by tour position.
     * 
     */
    public List findByReadingTourIdOrderByTourPosition(long readingTourId)
            throws PersistencyException;
    
    /**
     * Get the import warning counter value.
     * 
     */
    public int getImportWarningCounter();
    
    /**
     * Reset the import warning counter.
     * 
     */
    public void resetImportWarningCounter();
}
