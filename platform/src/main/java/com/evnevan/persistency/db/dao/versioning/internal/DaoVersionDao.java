/*
 * Keeps one schema version per data access object name in a single table, on the connection of the
 * "databaseConnectorService". activate must run first: it takes the connection and creates the
 * table when database metadata lists no table of that name. getVersion and setVersion are
 * synchronized on this service, so a read and its following write do not interleave with another
 * caller's.
 */
package com.evnevan.persistency.db.dao.versioning.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.osgi.service.component.ComponentContext;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

/**
 * The "daoVersionConnectorService": keeps the schema version of each data
 * access object in the table S4_DaoVersion, created on the first start.
 */
public class DaoVersionDao implements IDaoVersionDao {

	/**
	 * Upper case because getTables matches the stored metadata name, and the unquoted name in
	 * CREATE is stored folded to upper case.
	 */
	private static final String TABLE = "S4_DAOVERSION"; //$NON-NLS-1$

	private static final String CREATE = "CREATE TABLE S4_DaoVersion (Dao VARCHAR(255) NOT NULL, Version INT NOT NULL, PRIMARY KEY (Dao))"; //$NON-NLS-1$

	private static final String FIND = "SELECT Version FROM S4_DaoVersion WHERE Dao = ?"; //$NON-NLS-1$

	private static final String UPDATE = "UPDATE S4_DaoVersion SET Version = ? WHERE Dao = ?"; //$NON-NLS-1$

	private static final String INSERT = "INSERT INTO S4_DaoVersion (Version, Dao) VALUES (?, ?)"; //$NON-NLS-1$

	private Connection connection = null;

	protected final void activate(final ComponentContext context) {
		connection = ((IS4DatabaseConnector) context.locateService("databaseConnectorService")).getConnection(); //$NON-NLS-1$
		// Any failure here, a null connection included, is only logged, so activation completes
		// and the later calls report the error.
		try (ResultSet tables = connection.getMetaData().getTables(null, null, TABLE, null)) {
			if (!tables.next()) {
				try (Statement statement = connection.createStatement()) {
					statement.execute(CREATE);
				}
			}
		} catch (Exception e) {
			Activator.getInstance().log(1, this, e);
		}
	}

	protected final void deactivate(final ComponentContext context) {
		connection = null;
	}

	public final synchronized int getVersion(final String dao) throws PersistencyException {
		try (PreparedStatement statement = connection.prepareStatement(FIND)) {
			statement.setString(1, dao);
			ResultSet result = statement.executeQuery();
			// A name with no row gives 0, which callers read as "no schema yet".
			int version = result.next() ? result.getInt(1) : 0;
			return version;
		} catch (Exception e) {
			throw new DaoException(Activator.getInstance().log(1, this, ExceptionMessages.DATABASE_9), e);
		}
	}

	public final synchronized void setVersion(final String dao, final int version) throws PersistencyException {
		try {
			// Update first; a count of 0 means the name has no row yet, so it is inserted.
			// Example: setVersion("A", 1) inserts, and a later setVersion("A", 2) updates that one
			// row.
			if (write(UPDATE, dao, version) == 0) {
				write(INSERT, dao, version);
			}
		} catch (Exception e) {
			throw new DaoException(Activator.getInstance().log(1, this, ExceptionMessages.DATABASE_8), e);
		}
	}

	/**
	 * UPDATE and INSERT both take the version as parameter 1 and the name as parameter 2, so one
	 * binder serves both; the result is the changed row count.
	 */
	private int write(final String sql, final String dao, final int version) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setInt(1, version);
			statement.setString(2, dao);
			int count = statement.executeUpdate();
			return count;
		}
	}
}
