package com.evnevan.persistency.db.connect;

import java.util.List;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.exception.PersistencyException;

/**
 * Data access object: stores, finds and deletes one kind of persistent object
 * and controls the transaction.
 */
public interface IS4DatabaseAccessObject {

	/**
	 * @return the version of the object's database schema
	 */
	int getVersion();

	void save(IS4DatabasePersistentObject transferObject) throws PersistencyException;

	void delete(long primaryKey) throws PersistencyException;

	List findAll() throws PersistencyException;

	/**
	 * @return the object, or null
	 */
	IS4DatabasePersistentObject findByPrimaryKey(long primaryKey) throws PersistencyException;

	/**
	 * starts a transaction: the statements that follow are kept until the
	 * commit or undone by the rollback
	 */
	void beginTransaction() throws PersistencyException;

	void commitTransaction() throws PersistencyException;

	void rollbackTransaction() throws PersistencyException;
}
