package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

/**
 * Definition of the metering point table layout interface.
 *
 */
@SuppressWarnings("PMD")
public interface ITableLayoutDao extends IS4DatabaseAccessObject
{
    /**
     * Delete a table layout by reading tour id.
     * @param readingTourId reading tour id
     * @throws PersistencyException
     */
    public void deleteByReadingTourId(long readingTourId) throws
        PersistencyException;

    /**
     * Find a table layout by reading tour id.
     * @param readingTourId reading tour id
     * @return list of table layouts
     * @throws PersistencyException
     */
    public List findByReadingTourId(long readingTourId) throws
        PersistencyException;
}
