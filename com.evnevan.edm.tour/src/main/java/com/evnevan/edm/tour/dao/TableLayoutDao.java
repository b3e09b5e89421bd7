/*
 * Reads and writes TableLayout records, which tie a reading tour id to a column key and a user
 * label, through plain JDBC on the connection inherited from AbstractS4DatabaseAccessObject. Every
 * public data method first rejects a null connection, then runs SQL text supplied by
 * TableLayoutDaoSql. The delete and save methods wrap their work in beginTransaction and
 * commitTransaction and roll back on failure, while the find methods query without a transaction
 * and turn each row into a TableLayout through getTableLayout. Failures are logged through the
 * Activator and rethrown as DaoException. createSchema and updateSchema build or migrate the
 * table, using VERSION as the target schema version.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.internal.TableLayoutDaoSql;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import org.osgi.service.log.LogService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TableLayoutDao extends AbstractS4DatabaseAccessObject implements ITableLayoutDao {

	/**
	 * Schema version of the layout table; getVersion returns it, and updateSchema passes it to
	 * TableLayoutDaoSql.getUpdateSchema as the version to migrate to.
	 */
	private static final int VERSION = 1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evnevan.edm.tour.dao.ITableLayoutDao#delete(long)
	 */
	@Override
	public final void delete(final long id) throws PersistencyException {
		// The connection is checked before any transaction begins, so this early failure leaves
		// nothing to roll back.
		if (connection == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}

		PreparedStatement pStatement = null;
		try {
			// The transaction starts before the statement is prepared, so a failing prepare also
			// lands in the catch block and is rolled back.
			beginTransaction();
			pStatement = connection.prepareStatement(TableLayoutDaoSql.getDelete());
			// Parameter 1 is the row id; an id with no matching row updates zero rows, and since
			// the count from executeUpdate is ignored, no error is raised.
			pStatement.setLong(1, id);
			pStatement.executeUpdate();
			commitTransaction();
		} catch (final SQLException exception) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);
			rollbackTransaction();
			throw new DaoException(message, exception);
		} finally {
			// The statement is closed whether the commit succeeded or not; a DaoException thrown
			// from this finally block replaces any exception already leaving the try block.
			try {
				if (pStatement != null) {
					pStatement.close();
				}
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evnevan.edm.tour.dao.ITableLayoutDao#deleteByReadingTourId(long)
	 */
	@Override
	public final void deleteByReadingTourId(final long id) throws PersistencyException {
		if (connection == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}

		PreparedStatement pStatement = null;
		try {
			beginTransaction();
			// Uses the same flow as delete, but removes every layout row of the given reading tour
			// in one transaction.
			pStatement = connection.prepareStatement(TableLayoutDaoSql.getDeleteByReadingTourId());
			pStatement.setLong(1, id);
			pStatement.executeUpdate();
			commitTransaction();
		} catch (final SQLException exception) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);
			rollbackTransaction();
			throw new DaoException(message, exception);
		} finally {
			try {
				if (pStatement != null) {
					pStatement.close();
				}
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evnevan.edm.tour.dao.ITableLayoutDao#findAll()
	 */
	@Override
	public final List findAll() throws PersistencyException {
		// The list is created before the connection check, so a query that matches no rows returns
		// an empty list rather than null.
		final List result = new ArrayList();
		if (connection == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		Statement statementTableLayout = null;
		ResultSet resultSetTableLayout;
		try {
			// Reads run without beginTransaction, so they see whatever the connection's current
			// transaction state allows.
			statementTableLayout = connection.createStatement();
			statementTableLayout.execute(TableLayoutDaoSql.getFindAll());
			resultSetTableLayout = statementTableLayout.getResultSet();

			while (resultSetTableLayout.next()) {
				// Adds one TableLayout per row, in the order the query returns them.
				result.add(getTableLayout(resultSetTableLayout));
			}
		} catch (final Exception e) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
			throw new DaoException(message, e);
		} finally {
			try {
				statementTableLayout.close();
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evnevan.edm.tour.dao.ITableLayoutDao#findByPrimaryKey(long)
	 */
	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(final long id)
			throws PersistencyException {
		if (connection == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}

		// Stays null when no row matches, so callers receive null for an unknown id instead of an
		// exception.
		TableLayout tableLayout = null;
		PreparedStatement statementTableLayout = null;
		ResultSet resultSetTableLayout;
		try {
			statementTableLayout = connection.prepareStatement(TableLayoutDaoSql.getFindByPrimaryKey());
			statementTableLayout.setLong(1, id);
			statementTableLayout.execute();
			resultSetTableLayout = statementTableLayout.getResultSet();

			// Only the first row is read, since a lookup by primary key returns at most one row.
			if (resultSetTableLayout.next()) {
				tableLayout = getTableLayout(resultSetTableLayout);
			}
		} catch (final Exception e) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
			throw new DaoException(message, e);
		} finally {
			try {
				statementTableLayout.close();
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
		return tableLayout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evnevan.edm.tour.dao.ITableLayoutDao#findByReadingTourId(long)
	 */
	@Override
	public final List findByReadingTourId(final long id)
			throws PersistencyException {
		final List result = new ArrayList();
		if (connection == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}

		PreparedStatement statementTableLayout = null;
		ResultSet resultSetTableLayout;
		try {
			statementTableLayout = connection.prepareStatement(TableLayoutDaoSql.getFindByReadingTourId());
			// Parameter 1 is the reading tour id, which may match any number of layout rows.
			statementTableLayout.setLong(1, id);
			statementTableLayout.execute();
			resultSetTableLayout = statementTableLayout.getResultSet();

			while (resultSetTableLayout.next()) {
				result.add(getTableLayout(resultSetTableLayout));
			}
		} catch (final Exception e) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
			throw new DaoException(message, e);
		} finally {
			try {
				statementTableLayout.close();
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evnevan.edm.tour.dao.ITableLayoutDao#getVersion()
	 */
	@Override
	public final int getVersion() {
		return VERSION;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evnevan.edm.tour.dao.ITableLayoutDao#save(com.evnevan.persistency.dao.IS4DatabasePersistentObject
	 * )
	 */
	@Override
	public final void save(final IS4DatabasePersistentObject transferObject)
			throws PersistencyException {
		if (connection == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}

		// Anything that is not a TableLayout is rejected with DATABASE_8 before a transaction is
		// started; a null argument already fails the instanceof test.
		if (!(transferObject instanceof TableLayout) || transferObject == null) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
			throw new DaoException(message);
		}

		final TableLayout tableLayout = (TableLayout) transferObject;

		PreparedStatement statementTableLayout = null;
		try {
			beginTransaction();
			// An id of 0 marks an object that is not yet stored. A nonzero id runs the UPDATE with
			// the id bound last, as parameter 4. Otherwise an INSERT runs with generated keys
			// requested.
			if (tableLayout.getId() != 0) {
				statementTableLayout = connection.prepareStatement(TableLayoutDaoSql.getUpdate());
				statementTableLayout.setLong(1, tableLayout.getReadingTourId());
				statementTableLayout.setString(2, tableLayout.getColumnKey());
				statementTableLayout.setString(3, tableLayout.getUserLabel());
				// The parameter order (reading tour id, column key, user label, then id) must
				// match the placeholders in TableLayoutDaoSql.getUpdate.
				statementTableLayout.setLong(4, tableLayout.getId());
				statementTableLayout.executeUpdate();
			} else {
				statementTableLayout = connection.prepareStatement(TableLayoutDaoSql.getInsert(),
						Statement.RETURN_GENERATED_KEYS);
				statementTableLayout.setLong(1, tableLayout.getReadingTourId());
				statementTableLayout.setString(2, tableLayout.getColumnKey());
				statementTableLayout.setString(3, tableLayout.getUserLabel());
				statementTableLayout.executeUpdate();
				// Example: a new layout with id 0 is inserted, and the driver returns key 17.
				// setId(17) writes that key back, so a second save of the same object updates row
				// 17 instead of inserting a duplicate. If no key comes back, the id stays 0.
				final ResultSet resultSet = statementTableLayout.getGeneratedKeys();
				if (resultSet.next()) {
					tableLayout.setId(resultSet.getLong(1));
				}
			}
			commitTransaction();
		} catch (final Exception exception) {
			// Here the rollback runs before logging, which is the reverse of the order used in the
			// other methods.
			rollbackTransaction();
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
			throw new DaoException(message, exception);
		} finally {
			try {
				if (statementTableLayout != null) {
					statementTableLayout.close();
				}
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
	}

	@Override
	protected final void updateSchema(final int fromVersion) throws PersistencyException {
		// getUpdateSchema receives the stored version and VERSION; a null result means there is
		// nothing to migrate, and the method then does nothing.
		final String[] sql = TableLayoutDaoSql.getUpdateSchema(fromVersion, this.getVersion());
		Statement createStatement = null;
		if (sql != null) {
			try {
				beginTransaction();
				createStatement = connection.createStatement();
				// All migration statements run in array order inside one transaction, so a failure
				// in any of them rolls back the whole upgrade and reports DATABASE_4.
				for (int i = 0; i < sql.length; i++) {
					createStatement.execute(sql[i]);
				}
				commitTransaction();
			} catch (final Exception exception) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
				rollbackTransaction();
				throw new DaoException(message, exception);
			} finally {
				try {
					createStatement.close();
				} catch (final SQLException e) {
					final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
	}

	@Override
	protected final void createSchema() throws PersistencyException {
		Statement statement = null;
		try {
			// The statement is created before the transaction begins, and the same statement is
			// reused for every create and drop command that follows.
			statement = connection.createStatement();
			beginTransaction();
			// If any create statement fails with an SQLException, the table is dropped and created
			// again within the same transaction, so any rows already stored are lost. An error
			// during that drop-and-recreate path goes to the outer catch and rolls everything
			// back.
			try {
				final String[] sqlCreate = TableLayoutDaoSql.getCreateTable();
				for (int i = 0; i < sqlCreate.length; i++) {
					statement.execute(sqlCreate[i]);
				}
			} catch (final SQLException e) {
				// creation failed: drop the existing table and create it again
				final String[] sqlDrop = TableLayoutDaoSql.getDropTable();
				for (int i = 0; i < sqlDrop.length; i++) {
					statement.execute(sqlDrop[i]);
				}
				final String[] sqlCreate = TableLayoutDaoSql.getCreateTable();
				for (int i = 0; i < sqlCreate.length; i++) {
					statement.execute(sqlCreate[i]);
				}
			}
			commitTransaction();
		} catch (final Exception e) {
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
			rollbackTransaction();
			throw new DaoException(message, e);
		} finally {
			try {
				statement.close();
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
	}

	/**
	 * Get the TableLayout table values
	 * 
	 * @param resultSet
	 * @return The Result Datatype with values
	 * @throws PersistencyException
	 */
	private TableLayout getTableLayout(final ResultSet resultSet) throws PersistencyException {
		// Reads only the row the cursor is on; the callers advance the cursor with next. Columns
		// are read by name, so renaming a column in the table SQL requires changing these names
		// too.
		final TableLayout tableLayout = new TableLayout();
		try {
			tableLayout.setId(resultSet.getLong("Id"));
			// Under JDBC rules, getLong yields 0 for an SQL NULL, so a missing reading tour id
			// shows up as 0, while getString yields null for the text columns.
			tableLayout.setReadingTourId(resultSet.getLong("ReadingTourId"));
			tableLayout.setColumnKey(resultSet.getString("ColumnKey"));
			tableLayout.setUserLabel(resultSet.getString("UserLabel"));
		} catch (final Exception e) {
			// The log call receives the caught exception itself rather than a message constant,
			// and the message it returns becomes the text of the DaoException.
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			throw new DaoException(message, e);
		}
		return tableLayout;
	}
}
