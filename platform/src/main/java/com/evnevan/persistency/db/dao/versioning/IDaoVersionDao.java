package com.evnevan.persistency.db.dao.versioning;

import com.evnevan.persistency.exception.PersistencyException;

/**
 * The "daoVersionConnectorService": the database schema version of each data
 * access object.
 */
public interface IDaoVersionDao {

	/**
	 * @param dao
	 *            name of the data access object
	 * @return its schema version in the database, 0 when it has none yet
	 */
	int getVersion(String dao) throws PersistencyException;

	void setVersion(String dao, int version) throws PersistencyException;
}
