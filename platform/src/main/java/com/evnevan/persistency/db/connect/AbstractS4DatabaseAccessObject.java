package com.evnevan.persistency.db.connect;

import java.sql.Connection;
import java.sql.SQLException;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

/**
 * JDBC base of the data access objects: the shared connection, the transaction
 * and the schema. On activation the schema is created when the database has
 * none for this object, and updated from the stored version when
 * {@link #getVersion()} has grown. Transactions do not nest: the first commit or
 * rollback ends the transaction.
 */
public abstract class AbstractS4DatabaseAccessObject implements IS4DatabaseAccessObject {

	/**
	 * the connection to the database, null while not active
	 */
	protected Connection connection = null;

	/**
	 * takes the connection and creates or updates the schema
	 * 
	 * @param databaseConnector
	 *            the database
	 * @param daoVersionDao
	 *            the schema versions
	 * @throws DaoException
	 *             creating or updating the schema failed
	 */
	public void activate(final IS4DatabaseConnector databaseConnector, final IDaoVersionDao daoVersionDao)
			throws DaoException {
		connection = databaseConnector.getConnection();
		String name = getClass().getName();
		try {
			int version = daoVersionDao.getVersion(name);
			if (version >= getVersion()) {
				return;
			}
			if (version == 0) {
				createSchema();
			} else {
				updateSchema(version);
			}
			daoVersionDao.setVersion(name, getVersion());
		} catch (DaoException e) {
			throw e;
		} catch (PersistencyException e) {
			throw new DaoException(e.getMessage(), e);
		}
	}

	public void deactivate() {
		connection = null;
	}

	/**
	 * creates the tables of a new database
	 */
	protected abstract void createSchema() throws PersistencyException;

	/**
	 * updates the tables to {@link #getVersion()}
	 * 
	 * @param fromVersion
	 *            the version in the database
	 */
	protected abstract void updateSchema(int fromVersion) throws PersistencyException;

	public void beginTransaction() throws PersistencyException {
		try {
			connection().setAutoCommit(false);
		} catch (SQLException e) {
			throw new DaoException(Activator.getInstance().log(1, this, e), e);
		}
	}

	public void commitTransaction() throws PersistencyException {
		endTransaction(true);
	}

	public void rollbackTransaction() throws PersistencyException {
		endTransaction(false);
	}

	private void endTransaction(final boolean commit) throws DaoException {
		try {
			Connection current = connection();
			if (!current.getAutoCommit()) {
				if (commit) {
					current.commit();
				} else {
					current.rollback();
				}
				current.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new DaoException(Activator.getInstance().log(1, this, e), e);
		}
	}

	private Connection connection() throws DaoException {
		if (connection == null) {
			throw new DaoException(Activator.getInstance().log(1, this, ExceptionMessages.DATABASE_7));
		}
		return connection;
	}
}
