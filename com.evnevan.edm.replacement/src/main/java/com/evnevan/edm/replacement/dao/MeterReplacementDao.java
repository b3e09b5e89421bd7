/*
 * Persists MeterReplacement records over the inherited JDBC connection, with all SQL text supplied
 * by MeterReplacementDaoSql. Lookups run one statement and map rows through getMeterReplacement,
 * returning null, or an empty list for findAll, when nothing matches. Writes and schema changes
 * run between beginTransaction and commitTransaction and call rollbackTransaction on failure.
 * Lookups, delete and save first check that the connection is not null. Failures are logged
 * through the bundle Activator and rethrown as DaoException, and each statement is closed in a
 * finally block.
 */
package com.evnevan.edm.replacement.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.replacement.dao.internal.MeterReplacementDaoSql;
import com.evnevan.edm.replacement.osgi.internal.Activator;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.osgi.service.log.LogService;

public class MeterReplacementDao extends AbstractS4DatabaseAccessObject implements
		IMeterReplacementDao {

	/**
	 * Parameter indexes shared by the insert and update statements: insert binds 1 to 5 and update
	 * also binds the row id at 6, so the SQL from MeterReplacementDaoSql must place its
	 * placeholders in exactly this order.
	 */
	private static final int COL_OLDMETERINGPOINTID = 1;

	private static final int COL_NEWMETERINGPOINTID = 2;

	private static final int COL_REPLACEMENTDATE = 3;
	
	private static final int COL_RESULT = 4;
	
	private static final int COL_FURTHERINFO = 5;

	private static final int COL_ID = 6;

	/**
	 * Schema version returned by getVersion and passed as the target version to
	 * MeterReplacementDaoSql.getUpdateSchema.
	 */
	private static final int VERSION = 2;

	/**
	 * Runs the create-table statements in one transaction; if any of them fails, it drops the
	 * table and creates it again on the same statement. If that also fails, the transaction is
	 * rolled back and DaoException is thrown.
	 */
	protected void createSchema() throws PersistencyException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			beginTransaction();
			try {
				final String[] sqlCreate = MeterReplacementDaoSql.getCreateTable();
				for (int i = 0; i < sqlCreate.length; i++) {
					statement.execute(sqlCreate[i]);
				}
			} catch (SQLException e) {
				// table probably exists in a broken state: drop and recreate it
				final String[] sqlDrop = MeterReplacementDaoSql.getDropTable();
				for (int i = 0; i < sqlDrop.length; i++) {
					statement.execute(sqlDrop[i]);
				}
				final String[] sqlCreate = MeterReplacementDaoSql.getCreateTable();
				for (int i = 0; i < sqlCreate.length; i++) {
					statement.execute(sqlCreate[i]);
				}
			}
			// Reached after either the first create or the drop-and-recreate path finished without
			// error.
			commitTransaction();
		} catch (Exception e) {
			// Catches Exception rather than SQLException, so failures in the recovery path and in
			// beginTransaction also end in a rollback.
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
			rollbackTransaction();
			throw new DaoException(message, e);
		} finally {
			// A DaoException thrown from this finally block replaces any exception already
			// propagating from the try or catch.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
	}

	/**
	 * Deletes the row with the given id in its own transaction. The update count is ignored, so an
	 * id with no row completes without error.
	 */
	public void delete(long id) throws PersistencyException {
		if (connection != null) {
			PreparedStatement pStatement = null;
			try {
				beginTransaction();
				pStatement = connection.prepareStatement(MeterReplacementDaoSql.getDelete());
				pStatement.setLong(1, id);
				pStatement.executeUpdate();
				commitTransaction();
			} catch (SQLException e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);
				rollbackTransaction();
				throw new DaoException(message, e);
			} finally {
				try {
					if (pStatement != null) {
						pStatement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
	}

	/**
	 * Returns a raw List of MeterReplacement objects in the order the find-all SQL yields rows; an
	 * empty table gives an empty list, not null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List findAll() throws PersistencyException {
		final List result = new ArrayList();
		if (connection != null) {
			Statement statementMeterReplacement = null;
			try {
				statementMeterReplacement = connection.createStatement();
				statementMeterReplacement.execute(MeterReplacementDaoSql.getFindAll());
				// The result set is not closed separately, because closing the statement in
				// finally also closes its current result set under JDBC.
				final ResultSet resultSetMeterReplacement = statementMeterReplacement.getResultSet();

				while (resultSetMeterReplacement.next()) {
					result.add(getMeterReplacement(resultSetMeterReplacement));
				}
			} catch (Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);
			} finally {
				try {
					if (statementMeterReplacement != null) {
						statementMeterReplacement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		return result;
	}

	/**
	 * Returns the row with the given id mapped through getMeterReplacement, or null if no row has
	 * it. Unlike findMeterReplacementByID, it sets no row limit.
	 */
	public IS4DatabasePersistentObject findByPrimaryKey(long id)
			throws PersistencyException {
		MeterReplacement meterReplacement = null;
		if (connection != null) {
			PreparedStatement statementMeterReplacement = null;
			try {
				statementMeterReplacement = connection
						.prepareStatement(MeterReplacementDaoSql.getFindByPrimaryKey());
				statementMeterReplacement.setLong(1, id);
				statementMeterReplacement.execute();
				final ResultSet resultSetMeterReplacement = statementMeterReplacement
						.getResultSet();
				if (resultSetMeterReplacement.next()) {
					meterReplacement = getMeterReplacement(resultSetMeterReplacement);
				}
			} catch (Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);
			} finally {
				try {
					if (statementMeterReplacement != null) {
						statementMeterReplacement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		return meterReplacement;
	}

	public int getVersion() {
		return VERSION;
	}

	/**
	 * Updates when the object has a non-zero id and inserts otherwise. After an insert the
	 * generated key is written back into the object, so saving the same object again updates the
	 * row instead of inserting a second one. For example, a new object with id 0 is inserted, the
	 * key 42 comes back, setId(42) runs, and the next save binds 42 at COL_ID.
	 */
	public void save(IS4DatabasePersistentObject transferObject)
			throws PersistencyException {
		if (connection != null) {
			// instanceof is already false for null, so a null or foreign object reaches the else
			// branch and throws DaoException with the save message.
			if ((transferObject instanceof MeterReplacement) && (transferObject != null)) {
				final MeterReplacement meterReplacement = (MeterReplacement) transferObject;
				PreparedStatement statementMeterReplacement = null;
				try {
					beginTransaction();
					if (meterReplacement.getId() != 0) {
						statementMeterReplacement = connection
								.prepareStatement(MeterReplacementDaoSql.getUpdate());
						statementMeterReplacement.setLong(COL_OLDMETERINGPOINTID,
								meterReplacement.getOldMeteringpointID());
						// Unboxing a null Long into setLong would throw, so null optional values
						// are bound with setNull and the column's JDBC type.
						if (meterReplacement.getNewMeteringpointID() != null) {
							statementMeterReplacement.setLong(COL_NEWMETERINGPOINTID,
									meterReplacement.getNewMeteringpointID());
						} else {
							statementMeterReplacement.setNull(COL_NEWMETERINGPOINTID,
									Types.BIGINT);
						}
						if (meterReplacement.getReplacementDate() != null) {
							// Stored epoch milliseconds become a Timestamp; getMeterReplacement
							// turns it back into milliseconds with getTime.
							statementMeterReplacement.setTimestamp(COL_REPLACEMENTDATE,
									new Timestamp(meterReplacement.getReplacementDate()));
						} else {
							statementMeterReplacement.setNull(COL_REPLACEMENTDATE,
									Types.TIMESTAMP);
						}
						// Binds the row id for the update's WHERE clause. Only the index matters,
						// so binding it before the result and further-info columns is harmless.
						statementMeterReplacement.setLong(COL_ID, meterReplacement.getId());
						if (meterReplacement.getResult() != null) {
							statementMeterReplacement.setString(COL_RESULT,
									meterReplacement.getResult());
						} else {
							statementMeterReplacement.setNull(COL_RESULT, Types.VARCHAR);
						}
						if (meterReplacement.getFurtherInfo() != null) {
							statementMeterReplacement.setString(COL_FURTHERINFO,
									meterReplacement.getFurtherInfo());
						} else {
							statementMeterReplacement.setNull(COL_FURTHERINFO, Types.VARCHAR);
						}
						statementMeterReplacement.executeUpdate();
					} else {
						// RETURN_GENERATED_KEYS lets the id assigned by the database be read back
						// after executeUpdate.
						statementMeterReplacement = connection
								.prepareStatement(MeterReplacementDaoSql.getInsert(),
										Statement.RETURN_GENERATED_KEYS);
						statementMeterReplacement.setLong(COL_OLDMETERINGPOINTID,
								meterReplacement.getOldMeteringpointID());
						if (meterReplacement.getNewMeteringpointID() != null) {
							statementMeterReplacement.setLong(COL_NEWMETERINGPOINTID,
									meterReplacement.getNewMeteringpointID());
						} else {
							statementMeterReplacement.setNull(COL_NEWMETERINGPOINTID,
									Types.BIGINT);
						}
						if (meterReplacement.getReplacementDate() != null) {
							statementMeterReplacement.setTimestamp(COL_REPLACEMENTDATE,
									new Timestamp(meterReplacement.getReplacementDate()));
						} else {
							statementMeterReplacement.setNull(COL_REPLACEMENTDATE,
									Types.TIMESTAMP);
						}
						if (meterReplacement.getResult() != null) {
							statementMeterReplacement.setString(COL_RESULT, meterReplacement.getResult());
						} else {
							statementMeterReplacement.setNull(COL_RESULT, Types.VARCHAR);
						}
						if (meterReplacement.getFurtherInfo() != null) {
							statementMeterReplacement.setString(COL_FURTHERINFO,
									meterReplacement.getFurtherInfo());
						} else {
							statementMeterReplacement.setNull(COL_FURTHERINFO, Types.VARCHAR);
						}
						statementMeterReplacement.executeUpdate();
						ResultSet resultSet = statementMeterReplacement.getGeneratedKeys();
						// If the driver returns no key, the object keeps id 0 and a later save
						// inserts again.
						if (resultSet.next()) {
							meterReplacement.setId(resultSet.getLong(1));
						}
					}
					commitTransaction();
				} catch (Exception e) {
					// Rolls back whatever the insert or update wrote before logging and
					// rethrowing.
					rollbackTransaction();
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
					throw new DaoException(message, e);
				} finally {
					try {
						if (statementMeterReplacement != null) {
							statementMeterReplacement.close();
						}
					} catch (SQLException e) {
						final String message = Activator.getInstance().log(
								LogService.LOG_ERROR, this,
								ExceptionMessages.DATABASE_15);
						throw new DaoException(message, e);
					}
				}
			} else {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
				throw new DaoException(message);
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
	}

	/**
	 * Fetches the migration statements from fromVersion to VERSION and runs them all in one
	 * transaction. A null array means there is nothing to migrate, and the method returns without
	 * touching the connection.
	 */
	protected void updateSchema(int fromVersion) throws PersistencyException {
		Statement createStatement = null;
		final String[] sql = MeterReplacementDaoSql.getUpdateSchema(fromVersion, getVersion());
		if (sql != null) {
			try {
				beginTransaction();
				createStatement = connection.createStatement();
				for (int i = 0; i < sql.length; i++) {
					createStatement.execute(sql[i]);
				}
				commitTransaction();
			} catch (Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
				rollbackTransaction();
				throw new DaoException(message, e);
			} finally {
				try {
					if (createStatement != null) {
						createStatement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
	}

	/**
	 * @see com.evnevan.edm.replacement.dao.IMeterReplacementDao#findMeterReplacementByID(long)
	 */
	public MeterReplacement findMeterReplacementByID(long id)
			throws PersistencyException {
		// Same query as findByPrimaryKey but typed as MeterReplacement and capped at one row;
		// returns null when no row has the id.
		MeterReplacement meterReplacement = null;
		if (connection != null) {
			PreparedStatement pstatement = null;
			try {
				pstatement = connection
						.prepareStatement(MeterReplacementDaoSql.getFindByPrimaryKey());
				// Caps the result at one row, so at most one record is fetched from the database.
				pstatement.setMaxRows(1);
				pstatement.setLong(1, id);
				pstatement.execute();
				final ResultSet resultSetMeterReplacement = pstatement.getResultSet();
				if (resultSetMeterReplacement.next()) {
					meterReplacement = getMeterReplacement(resultSetMeterReplacement);
				}
			} catch (Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);
			} finally {
				try {
					if (pstatement != null) {
						pstatement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		return meterReplacement;
	}

	/**
	 * @see com.evnevan.edm.replacement.dao.IMeterReplacementDao#findMeterReplacementByNewMeteringpointID(long)
	 */
	public MeterReplacement findMeterReplacementByNewMeteringpointID(
			long newmeterid) throws PersistencyException {
		// Returns the record whose new metering point id matches, or null if none does. Because of
		// the one-row cap, only the first row in the order the SQL yields is returned when several
		// match.
		MeterReplacement meterReplacement = null;
		if (connection != null) {
			PreparedStatement pstatement = null;
			try {
				pstatement = connection
						.prepareStatement(MeterReplacementDaoSql.getFindByNewMeteringpointID());
				pstatement.setMaxRows(1);
				// A new id of 0 cannot match a null column, although getMeterReplacement reads
				// both NULL and 0 as no new metering point.
				pstatement.setLong(1, newmeterid);
				pstatement.execute();
				final ResultSet resultSetMeterReplacement = pstatement.getResultSet();
				if (resultSetMeterReplacement.next()) {
					meterReplacement = getMeterReplacement(resultSetMeterReplacement);
				}
			} catch (Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);
			} finally {
				try {
					if (pstatement != null) {
						pstatement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		return meterReplacement;
	}

	/**
	 * @see com.evnevan.edm.replacement.dao.IMeterReplacementDao#findMeterReplacementByOldMeteringpointID(long)
	 */
	public MeterReplacement findMeterReplacementByOldMeteringpointID(
			long oldmeterid) throws PersistencyException {
		// Same pattern as the new-id lookup, keyed on the old metering point id; returns null when
		// no record matches and the first row when several do.
		MeterReplacement meterReplacement = null;
		if (connection != null) {
			PreparedStatement pstatement = null;
			try {
				pstatement = connection
						.prepareStatement(MeterReplacementDaoSql.getFindByOldMeteringpointID());
				pstatement.setMaxRows(1);
				pstatement.setLong(1, oldmeterid);
				pstatement.execute();
				final ResultSet resultSetMeterReplacement = pstatement.getResultSet();
				if (resultSetMeterReplacement.next()) {
					meterReplacement = getMeterReplacement(resultSetMeterReplacement);
				}
			} catch (Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);
			} finally {
				try {
					if (pstatement != null) {
						pstatement.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		return meterReplacement;
	}

	/**
	 * Maps the cursor's current row by column name, so any query that selects these columns works
	 * regardless of column order. It does not advance the cursor, so callers must call next first.
	 */
	private MeterReplacement getMeterReplacement(ResultSet resultset)
			throws PersistencyException {
		final MeterReplacement meterReplacement = new MeterReplacement();
		try {
			meterReplacement.setId(resultset.getLong("Id"));
			meterReplacement.setOldMeteringpointID(resultset
					.getLong("OldMeteringPointID"));
			// a stored 0 means no new metering point
			final long newmeteringpointid = resultset.getLong("NewMeteringPointID");
			// getLong returns 0 for SQL NULL, so both a NULL column and a stored 0 end up as a
			// null new metering point id.
			if (newmeteringpointid != 0) {
				meterReplacement.setNewMeteringpointID(new Long(newmeteringpointid));
			} else {
				meterReplacement.setNewMeteringpointID(null);
			}
			final java.sql.Timestamp timestamp = resultset.getTimestamp("ReplacementDate");
			// getTimestamp returns null for SQL NULL, in which case the date stays null on the new
			// object.
			if (timestamp != null) {
				meterReplacement.setReplacementDate(new Long(timestamp.getTime()));
			}

			// A NULL result is left unset, which on a freshly created object is the same as
			// setting null.
			if (resultset.getString("Result") != null) {
				meterReplacement.setResult(resultset.getString("Result"));				
			}
			meterReplacement.setFurtherInfo(resultset.getString("FurtherInfo"));

		} catch (SQLException e) {
			// Logs the SQLException itself instead of a fixed message key, and wraps it in
			// DaoException.
			final String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
					e);
			throw new DaoException(message, e);
		}
		return meterReplacement;
	}
}
