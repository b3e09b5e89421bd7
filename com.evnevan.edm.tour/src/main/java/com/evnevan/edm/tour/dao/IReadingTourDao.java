package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.IS4DatabaseAccessObject;
import com.evnevan.persistency.exception.PersistencyException;

import java.util.List;

/**
 * Persistence for reading tours, extending the common database access object interface.
 */
@SuppressWarnings("PMD")
public interface IReadingTourDao extends IS4DatabaseAccessObject
{
	public void save(IS4DatabasePersistentObject transferObject,
			boolean ignoreMeteringPoints) throws PersistencyException;

	/**
	 * Looks a tour up by its numeric primary key. findByTourId below looks it up by the String
	 * tour id instead.
	 */
	public IS4DatabasePersistentObject findByPrimaryKey(long readingTourId,
			boolean findDetails) throws PersistencyException;

	/**
	 * findDetails has the same meaning here as in findByPrimaryKey.
	 */
	public List findAll(boolean findDetails) throws PersistencyException;

	/**
	 * Find a reading tour by tour id.
	 * 
	 * @param tourId
	 *            tour id
	 * @return readingtour
	 * @throws PersistencyException
	 */
	public ReadingTour findByTourId(String tourId)
			throws PersistencyException;
	
    /**
     * Get the import warning counter value.
     * 
     */
    public int getImportWarningCounter();
}
