package com.evnevan.edm.tour.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.internal.ReadingTourDaoSql;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import org.osgi.service.log.LogService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads and writes reading tours with their user and group rows. Metering points and table layouts
 * are handed to their own DAOs. Every public operation needs an open connection, otherwise it
 * throws a DaoException with DATABASE_7.
 */
public class ReadingTourDao extends AbstractS4DatabaseAccessObject implements IReadingTourDao {

	/**
	 * The target schema version. updateSchema asks ReadingTourDaoSql for the statements leading
	 * from the stored version up to this one.
	 */
	private static final int VERSION = 2;
	private IMeteringPointDao meteringPointDao = null;
	private ITableLayoutDao tableLayoutDao = null;
	/**
	 * Reset at the start of every save and raised by the metering point DAO's count after a
	 * successful save, so it reflects the last save only.
	 */
	private int importWarningCounter = 0;

	@Override
	public final int getImportWarningCounter() {
		return importWarningCounter;
	}

	/**
	 * Activate all services and init the needed variables
	 * 
	 * @see com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject#activate(com.evnevan.persistency.connect.IS4DatabaseConnector,
	 *      com.evnevan.persistency.db.dao.versioning.IDaoVersionDao)
	 */
	public final void activate(final IS4DatabaseConnector databaseConnector,
			final IDaoVersionDao daoVersionDao,
			final IMeteringPointDao pointDao, final ITableLayoutDao layoutDao)
			throws DaoException {

		// Activate the parent
		super.activate(databaseConnector, daoVersionDao);

		// Connect to necessary daos
		meteringPointDao = pointDao;
		// delete and save use both DAOs. The find methods use them only when metering points are
		// requested. deactivate sets them back to null.
		tableLayoutDao = layoutDao;
	}

	/**
	 * Deactivate all the used services
	 * 
	 * @see com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject#deactivate()
	 */
	@Override
	public final void deactivate() {
		super.deactivate();
		meteringPointDao = null;
		tableLayoutDao = null;
	}

	/**
	 * Delete the reading tour and all associated metering points
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#delete(long)
	 */
	@Override
	public final void delete(final long pId) throws PersistencyException {

		PreparedStatement ps = null;

		if (connection != null) {

			// Metering points and table layouts are deleted through their own DAOs before this
			// DAO's transaction begins, so a rollback below does not restore them.
			try {
				// Delete the associated metering points
				meteringPointDao.deleteByReadingTour(pId);

				// Delete the associated table layouts
				tableLayoutDao.deleteByReadingTourId(pId);

				// User and group rows go before the tour row, child rows first.
				beginTransaction();

				// Delete the associated reading tour users
				ps = connection
						.prepareStatement(ReadingTourDaoSql
								.getDeleteReadingTourUser());
				ps.setLong(1, pId);
				ps.executeUpdate();
				// Each statement is closed before ps is reassigned. The last one is closed in the
				// finally block.
				ps.close();

				// Delete the associated reading tour groups
				ps = connection
						.prepareStatement(ReadingTourDaoSql
								.getDeleteReadingTourGroup());
				ps.setLong(1, pId);
				ps.executeUpdate();
				ps.close();

				// Delete the reading tour
				ps = connection
						.prepareStatement(ReadingTourDaoSql
								.getDeleteReadingTour());
				ps.setLong(1, pId);
				ps.executeUpdate();

				commitTransaction();
			} catch (SQLException e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this,
						ExceptionMessages.DATABASE_10);
				rollbackTransaction();
				throw new DaoException(message, e);
			} finally {
				try {
					if (ps != null) {
						ps.close();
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
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
	}

	/**
	 * Read all reading tours in the database, including metering points
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#findAll()
	 */
	@Override
	public final List findAll() throws PersistencyException {
		// Loads each tour together with its metering points and table layouts.
		return findAll(true);
	}

	/**
	 * Read all reading tours in the database, the second parameter defines if
	 * metering points are included or not
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#findAll(boolean)
	 */
	@Override
	public final List findAll(final boolean readMeteringPoints)
			throws PersistencyException {

		final List result = new ArrayList();
		Statement st = null;
		ResultSet rs = null;

		if (connection != null) {

			try {
				try {
					// Read all reading tours
					st = connection.createStatement();
					st.execute(ReadingTourDaoSql.getFindAllReadingTour());
					rs = st.getResultSet();
					while (rs.next()) {
						// Every row runs further queries for users and groups, plus metering
						// points and table layouts when the flag is set.
						result.add(getReadingTour(rs, readMeteringPoints));
					}

				} catch (Exception e) {
					// Any failure here, including a DaoException from getReadingTour, is reported
					// as DATABASE_9.
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_9);
					throw new DaoException(message, e);
				}
			} finally {
				try {
					st.close();
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_15);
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
	 * Read the reading tour with the given primary key
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#findByPrimaryKey(long)
	 */
	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(final long pId)
			throws PersistencyException {
		// default load metering points from database
		return findByPrimaryKey(pId, true);
	}

	/**
	 * Read the reading tour with the given primary key and metering points flag
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#findByPrimaryKey(long,
	 *      boolean)
	 */
	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(final long pId,
			final boolean readMeteringPoints) throws PersistencyException {

		ReadingTour result = null;
		PreparedStatement readingTourST = null;
		ResultSet rs = null;

		if (connection != null) {

			try {
				try {

					// Read the reading tour
					readingTourST = connection
							.prepareStatement(ReadingTourDaoSql
									.getFindReadingTourByPrimaryKey());
					readingTourST.setLong(1, pId);
					readingTourST.execute();
					rs = readingTourST.getResultSet();
					// No matching row leaves the result null.
					if (rs.next()) {
						result = getReadingTour(rs, readMeteringPoints);
					}

				} catch (Exception e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_9);
					throw new DaoException(message, e);
				}
			} finally {
				try {
					readingTourST.close();
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_15);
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
	 * Read the reading tour with the tour id
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#findByTourId(String)
	 */
	@Override
	public final ReadingTour findByTourId(final String pTourId)
			throws PersistencyException {

		ReadingTour result = null;
		PreparedStatement readingTourST = null;
		ResultSet rs = null;

		if (connection != null) {

			try {
				try {

					// Read the reading tour with the tour id
					readingTourST = connection
							.prepareStatement(ReadingTourDaoSql
									.getFindReadingTourByTourId());
					readingTourST.setString(1, pTourId);
					readingTourST.execute();
					rs = readingTourST.getResultSet();
					while (rs.next()) {
						// This lookup always loads metering points and table layouts, whatever the
						// other find methods were given.
						result = getReadingTour(rs, true);
						// TODO currently only the first found tour will be
						// returned
						// has to be changed to multiple reading tours
						break;
					}

				} catch (Exception e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_9);
					throw new DaoException(message, e);
				}
			} finally {
				try {
					if (readingTourST != null) {
						readingTourST.close();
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
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
		return result;
	}

	@Override
	public final int getVersion() {
		return VERSION;
	}

	/**
	 * Save the reading tour to the database
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#save(com.evnevan.persistency.dao.IS4DatabasePersistentObject,
	 *      boolean)
	 */
	@Override
	public final void save(final IS4DatabasePersistentObject object,
			final boolean ignoreMeteringPoints) throws PersistencyException {

		PreparedStatement readingTourST = null;
		PreparedStatement readingTourUserST = null;
		PreparedStatement readingTourGroupST = null;
		ResultSet rs = null;

		if (connection != null) {

			// Reset before the type check, so a rejected object also clears the previous count.
			importWarningCounter = 0;

			/*
			 * Only save the object, if it is available and a reading tour
			 */
			if (!(object instanceof ReadingTour) || object == null) {
				// Anything other than a ReadingTour is rejected with DATABASE_8 before any
				// database work.
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this,
						ExceptionMessages.DATABASE_8);
				throw new DaoException(message);
			}

			Activator.getInstance().log(LogService.LOG_DEBUG, this,
					"Saving tour");

			final ReadingTour readingTour = (ReadingTour) object;

			try {

				// This transaction covers only the tour row, its users and its groups. It is
				// committed before metering points and table layouts are saved.
				beginTransaction();

				// Save the reading tour
				if (readingTour.getId() != 0) {
					// The reading tour has already been saved => update it

					// Update the reading tour
					readingTourST = connection
							.prepareStatement(ReadingTourDaoSql
									.getUpdateReadingTour());
					// Parameters 1 to 18 follow the same order as the insert below, and 19 is the
					// id of the row to update. Keep both lists and the SQL in step.
					readingTourST.setString(1, readingTour.getTourId());
					readingTourST.setString(2, readingTour.getTourName());
					readingTourST.setBoolean(3, readingTour.isAdHocTour());
					readingTourST.setInt(4, readingTour.getTourMode());
					readingTourST.setTimestamp(5, new java.sql.Timestamp(
							readingTour.getPlannedReading().getTimeInMillis()));
					// A missing last reading is written as SQL NULL.
					if (readingTour.getLastReading() == null) {
						readingTourST.setTimestamp(6, null);
					} else {
						readingTourST.setTimestamp(6, new java.sql.Timestamp(
								readingTour.getLastReading().getTimeInMillis()));
					}
					readingTourST.setLong(7, readingTour.getLastReader());
					readingTourST.setBoolean(8,
							readingTour.isPrivilegeShowAlarm());
					readingTourST.setBoolean(9,
							readingTour.isPrivilegeShowReading());
					readingTourST.setBoolean(10,
							readingTour.isPrivilegeModifyReading());
					readingTourST.setBoolean(11,
							readingTour.isPrivilegeShowCustomer());
					readingTourST.setBoolean(12,
							readingTour.isPrivilegeShowLocation());
					readingTourST.setBoolean(13,
							readingTour.isPrivilegeShowMap());
					readingTourST.setInt(14,
							readingTour.getMeteringPointCounter());
					readingTourST.setInt(15,
							readingTour.getReadMeteringPointCounter());
					readingTourST.setInt(16, readingTour.getAlarmCounter());
					readingTourST.setBoolean(17, readingTour.isActive());
					readingTourST.setBoolean(18,
							readingTour.isReplacementTour());
					readingTourST.setLong(19, readingTour.getId());

					readingTourST.executeUpdate();

					// Delete the existing reading tour users
					readingTourUserST = connection
							.prepareStatement(ReadingTourDaoSql
									.getDeleteReadingTourUser());
					// On update all user and group rows are deleted and then reinserted below. The
					// lists in the object therefore have to hold the complete set, and an empty
					// list leaves none.
					readingTourUserST.setLong(1, readingTour.getId());
					readingTourUserST.executeUpdate();

					// Delete the existing reading tour groups
					readingTourGroupST = connection
							.prepareStatement(ReadingTourDaoSql
									.getDeleteReadingTourGroup());
					readingTourGroupST.setLong(1, readingTour.getId());
					readingTourGroupST.executeUpdate();

				} else {
					// The reading tour has never been saved to the database =>
					// insert it

					// Insert the reading tour
					readingTourST = connection
							.prepareStatement(
									ReadingTourDaoSql.getInsertReadingTour(),
									Statement.RETURN_GENERATED_KEYS);
					readingTourST.setString(1, readingTour.getTourId());
					readingTourST.setString(2, readingTour.getTourName());
					readingTourST.setBoolean(3, readingTour.isAdHocTour());
					readingTourST.setInt(4, readingTour.getTourMode());
					readingTourST.setTimestamp(5, new java.sql.Timestamp(
							readingTour.getPlannedReading().getTimeInMillis()));
					if (readingTour.getLastReading() == null) {
						readingTourST.setTimestamp(6, null);
					} else {
						readingTourST.setTimestamp(6, new java.sql.Timestamp(
								readingTour.getLastReading().getTimeInMillis()));
					}
					readingTourST.setLong(7, readingTour.getLastReader());
					readingTourST.setBoolean(8,
							readingTour.isPrivilegeShowAlarm());
					readingTourST.setBoolean(9,
							readingTour.isPrivilegeShowReading());
					readingTourST.setBoolean(10,
							readingTour.isPrivilegeModifyReading());
					readingTourST.setBoolean(11,
							readingTour.isPrivilegeShowCustomer());
					readingTourST.setBoolean(12,
							readingTour.isPrivilegeShowLocation());
					readingTourST.setBoolean(13,
							readingTour.isPrivilegeShowMap());
					readingTourST.setInt(14,
							readingTour.getMeteringPointCounter());
					readingTourST.setInt(15,
							readingTour.getReadMeteringPointCounter());
					readingTourST.setInt(16, readingTour.getAlarmCounter());
					readingTourST.setBoolean(17, readingTour.isActive());
					readingTourST.setBoolean(18,
							readingTour.isReplacementTour());
					readingTourST.executeUpdate();

					// Read the id, of the reading tour record
					rs = readingTourST.getGeneratedKeys();
					// If no key comes back, the id stays 0 and the user and group rows are written
					// with id 0.
					if (rs.next()) {
						readingTour.setId(rs.getLong(1));
					}
				}

				// The reading tour is now stored in the database

				// Save the associated reading tour users
				if (!readingTour.getUser().isEmpty()) {

					// A non-Long element throws a ClassCastException. The outer catch then rolls
					// back the tour transaction and throws DATABASE_8.
					for (int i = 0; i < readingTour.getUser().size(); i++) {

						// Insert the reading tour user
						if (readingTourUserST != null) {
							// The previous statement is closed before a new one is prepared, so
							// only the last stays open for the finally block. In the update branch
							// this also closes the earlier delete statement.
							readingTourUserST.close();
						}
						readingTourUserST = connection
								.prepareStatement(ReadingTourDaoSql
										.getInsertReadingTourUser());

						readingTourUserST.setLong(1, readingTour.getId());
						readingTourUserST.setLong(2, ((Long) readingTour
								.getUser().get(i)).longValue());

						readingTourUserST.executeUpdate();
					}
				}

				// Save the associated reading tour groups
				if (!readingTour.getGroup().isEmpty()) {

					for (int i = 0; i < readingTour.getGroup().size(); i++) {

						// Insert the reading tour group
						if (readingTourGroupST != null) {
							readingTourGroupST.close();
						}
						readingTourGroupST = connection
								.prepareStatement(ReadingTourDaoSql
										.getInsertReadingTourGroup());

						readingTourGroupST.setLong(1, readingTour.getId());
						readingTourGroupST.setLong(2, ((Long) readingTour
								.getGroup().get(i)).longValue());

						readingTourGroupST.executeUpdate();
					}
				}

				// READING TOUR IS NOW SAVED TO DATABASE => SAVE THE ASSOCIATED
				// METERING POINTS

				commitTransaction();

				// if the flag is set, the saving of metering point data is
				// not executed
				if (!ignoreMeteringPoints) {

					// Before the metering points are saved to the database,
					// read all existing metering points for this reading tour
					final List existingMeteringPoints = meteringPointDao
							.findByReadingTourIdOrderByTourPosition(readingTour
									.getId());

					// Save all the metering points
					final Iterator i = readingTour.getMeteringPoint().iterator();
					// Metering points run in the metering point DAO's own transaction, after the
					// tour has been committed. A failure here does not undo the saved tour, users
					// or groups.
					try {
						meteringPointDao.resetImportWarningCounter();
						meteringPointDao.beginTransaction();
						while (i.hasNext()) {
							// Get next metering point
							final MeteringPoint meteringPoint = (MeteringPoint) i
									.next();
							// Only save the metering point, when it is marked
							// dirty or if it is a new metering point
							if ((meteringPoint.getId() != 0
									&& meteringPoint.getReadingTourId() != 0)
									&& (!meteringPoint.isDataChanged() && !meteringPoint
											.isDirty())) {
								continue;
							}
							// Update the metering point with the reading tour
							// id
							meteringPoint.setReadingTourId(readingTour.getId());
							// The metering point has not yet been saved => find
							// it in
							// the existing metering points or save as a new one
							if (meteringPoint.getId() == 0) {
								// A point without an id takes the id of the first existing point
								// with the same meter device number, so it updates that row
								// instead of adding a second one.
								for (final Iterator iterator = existingMeteringPoints
										.iterator(); iterator.hasNext();) {
									final MeteringPoint existingMeteringPoint = (MeteringPoint) iterator
											.next();
									if (existingMeteringPoint
											.getMeterDeviceNumber().equals(
													meteringPoint
															.getMeterDeviceNumber())) {
										meteringPoint
												.setId(existingMeteringPoint
														.getId());
										break;
									}
								}
							}

							// Append the metering point to the database
							meteringPointDao.save(meteringPoint);
						}
						meteringPointDao.commitTransaction();
					} catch (Exception e) {
						meteringPointDao.rollbackTransaction();
						final String message = Activator.getInstance().log(
								LogService.LOG_ERROR, this,
								ExceptionMessages.DATABASE_8);
						throw new DaoException(message, e);
					}
				}

				// The metering points are now saved => save the table layout

				final List existingTableLayouts = tableLayoutDao
						.findByReadingTourId(readingTour.getId());

				// Save the table layout
				final Iterator i = readingTour.getTableLayout().iterator();
				// Table layouts are saved even when ignoreMeteringPoints is set. A layout without
				// an id is matched to an existing one by column key, and the first match wins.
				try {
					tableLayoutDao.beginTransaction();
					while (i.hasNext()) {
						// Get next table layout
						final TableLayout tableLayout = (TableLayout) i.next();

						// Update the table layout with the reading tour id
						tableLayout.setReadingTourId(readingTour.getId());
						// The table layout has not yet been saved => find it in
						// the
						// existing table layouts or save it as a new one
						if (tableLayout.getId() == 0) {
							for (final Iterator iterator = existingTableLayouts
									.iterator(); iterator.hasNext();) {
								final TableLayout existingTableLayout = (TableLayout) iterator
										.next();
								if (existingTableLayout.getColumnKey().equals(
										tableLayout.getColumnKey())) {
									tableLayout.setId(existingTableLayout
											.getId());
									break;
								}
							}
						}

						// Append the table layout to the database
						tableLayoutDao.save(tableLayout);
					}
					tableLayoutDao.commitTransaction();

				} catch (Exception e) {
					tableLayoutDao.rollbackTransaction();
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_8);
					throw new DaoException(message, e);
				}

			} catch (Exception e) {
				// Reached by failures in either step as well as in the tour step. By then the tour
				// transaction may already be committed.
				rollbackTransaction();
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this,
						ExceptionMessages.DATABASE_8);
				throw new DaoException(message, e);
			} finally {
				try {
					if (readingTourST != null) {
						readingTourST.close();
					}
					if (readingTourUserST != null) {
						readingTourUserST.close();
					}
					if (readingTourGroupST != null) {
						readingTourGroupST.close();
					}
				} catch (SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}

			Activator.getInstance().log(LogService.LOG_DEBUG, this,
					"Tour saved");
			// Adds the metering point DAO's warnings to this DAO's count. This line is reached
			// only after every step has succeeded.
			importWarningCounter = importWarningCounter
					+ meteringPointDao.getImportWarningCounter();
		} else {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
			throw new DaoException(message);
		}
	}

	/**
	 * Save the reading tour to the database
	 * 
	 * @see com.evnevan.edm.tour.dao.IReadingTourDao#save(com.evnevan.persistency.dao.IS4DatabasePersistentObject)
	 */
	@Override
	public final void save(final IS4DatabasePersistentObject object)
			throws PersistencyException {
		// Saves metering points as well.
		save(object, false);
	}

	@Override
	protected final void updateSchema(final int fromVersion)
			throws PersistencyException {

		Statement st = null;
		final String[] sql = ReadingTourDaoSql.getUpdateSchema(fromVersion,
				VERSION);

		// A null statement list means there is nothing to update.
		if (sql != null) {

			try {

				beginTransaction();

				st = connection.createStatement();

				// The statements run in array order inside one transaction, and any failure rolls
				// them all back.
				for (int i = 0; i < sql.length; i++) {
					st.execute(sql[i]);
				}

				commitTransaction();

			} catch (final Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this,
						ExceptionMessages.DATABASE_4);
				rollbackTransaction();
				throw new DaoException(message, e);
			} finally {
				try {
					st.close();
				} catch (final SQLException e) {
					final String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
	}

	@Override
	protected final void createSchema() throws PersistencyException {

		Statement st = null;

		try {

			st = connection.createStatement();

			beginTransaction();

			// If creating fails with an SQLException, the tables are dropped and created again in
			// the same transaction. Any existing rows are lost.
			try {

				final String[] sql = ReadingTourDaoSql.getCreateTable();

				for (int i = 0; i < sql.length; i++) {
					st.execute(sql[i]);
				}

			} catch (final SQLException e) {

				final String[] sqlDrop = ReadingTourDaoSql.getDropTable();

				for (int i = 0; i < sqlDrop.length; i++) {
					st.execute(sqlDrop[i]);
				}

				final String[] sqlCreate = ReadingTourDaoSql.getCreateTable();

				for (int i = 0; i < sqlCreate.length; i++) {
					st.execute(sqlCreate[i]);
				}

			}

			commitTransaction();

		} catch (final Exception e) {
			final String message = Activator.getInstance().log(
					LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
			rollbackTransaction();
			throw new DaoException(message, e);
		} finally {
			try {
				st.close();
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this,
						ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}
	}

	/**
	 * Get the reading tour of the result set
	 * 
	 * @param pResultSet
	 *            The result set containing the reading tour data from the
	 *            database
	 * @param pReadMeteringPoints
	 *            Include metering points or not
	 * @return The reading tour
	 * @throws PersistencyException
	 */
	private ReadingTour getReadingTour(final ResultSet pResultSet,
			final boolean pReadMeteringPoints) throws PersistencyException {

		final ReadingTour readingTour = new ReadingTour();
		PreparedStatement readingTourUserST = null;
		PreparedStatement readingTourGroupST = null;

		try {
			try {

				// Reads the row the caller's cursor is on and does not move the cursor.
				readingTour.setId(pResultSet.getLong("Id"));
				readingTour.setTourId(pResultSet.getString("TourId"));
				readingTour.setTourName(pResultSet.getString("TourName"));
				readingTour.setAdHocTour(pResultSet.getBoolean("AdHocTour"));
				readingTour.setTourMode(pResultSet.getInt("TourMode"));
				// Timestamps become GMT calendars. The instant is kept, and only the calendar's
				// zone is fixed.
				final Calendar plannedReading = Calendar
						.getInstance(TimeZone.getTimeZone("GMT"));
				plannedReading.setTime(pResultSet
						.getTimestamp("PlannedReading"));
				readingTour.setPlannedReading(plannedReading);
				// A NULL LastReading leaves lastReading null, and save writes it back as NULL.
				if (pResultSet.getTimestamp("LastReading") != null) {
					final Calendar lastReading = Calendar
							.getInstance(TimeZone.getTimeZone("GMT"));
					lastReading.setTime(pResultSet.getTimestamp("LastReading"));
					readingTour.setLastReading(lastReading);
				}
				readingTour.setLastReader(pResultSet.getLong("LastReader"));
				readingTour.setPrivilegeShowAlarm(pResultSet
						.getBoolean("PrivilegeShowAlarm"));
				readingTour.setPrivilegeShowReading(pResultSet
						.getBoolean("PrivilegeShowReading"));
				readingTour.setPrivilegeModifyReading(pResultSet
						.getBoolean("PrivilegeModifyReading"));
				readingTour.setPrivilegeShowCustomer(pResultSet
						.getBoolean("PrivilegeShowCustomer"));
				readingTour.setPrivilegeShowLocation(pResultSet
						.getBoolean("PrivilegeShowLocation"));
				readingTour.setPrivilegeShowMap(pResultSet
						.getBoolean("PrivilegeShowMap"));

				// Read the reading tour users
				readingTourUserST = connection
						.prepareStatement(ReadingTourDaoSql
								.getFindReadingTourUserByReadingTourId());
				readingTourUserST.setLong(1, readingTour.getId());
				readingTourUserST.execute();
				final ResultSet readingTourUserRS = readingTourUserST
						.getResultSet();
				final List user = new ArrayList();
				while (readingTourUserRS.next()) {
					// Stored as Long so that save can cast the elements back.
					user.add(new Long(readingTourUserRS.getLong("UserId")));
				}
				readingTour.setUser(user);

				// Read the reading tour groups
				readingTourGroupST = connection
						.prepareStatement(ReadingTourDaoSql
								.getFindReadingTourGroupByReadingTourId());
				readingTourGroupST.setLong(1, readingTour.getId());
				readingTourGroupST.execute();
				final ResultSet readingTourGroupRS = readingTourGroupST
						.getResultSet();
				final List group = new ArrayList();
				while (readingTourGroupRS.next()) {
					group.add(new Long(readingTourGroupRS.getLong("GroupId")));
				}
				readingTour.setGroup(group);

				// Get the associated metering points
				if (pReadMeteringPoints) {
					readingTour.setMeteringPoint(meteringPointDao
							.findByReadingTourIdOrderByTourPosition(readingTour
									.getId()));
				}

				readingTour.setReadMeteringPointCounter(pResultSet
						.getInt("ReadMeteringPointCounter"));
				readingTour.setMeteringPointCounter(pResultSet
						.getInt("MeteringPointCounter"));
				readingTour.setAlarmCounter(pResultSet.getInt("AlarmCounter"));
				readingTour.setActive(pResultSet.getBoolean("Active"));
				readingTour.setReplacementTour(pResultSet
						.getBoolean("ReplacementTour"));

				// Get the associated table layout
				if (pReadMeteringPoints) {
					readingTour.setTableLayout(tableLayoutDao
							.findByReadingTourId(readingTour.getId()));
				}

			} catch (final Exception e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, e);
				throw new DaoException(message, e);
			}
		} finally {
			try {
				readingTourUserST.close();
				readingTourGroupST.close();
			} catch (final SQLException e) {
				final String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this,
						ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}

		return readingTour;
	}
	
	
	/**
	 * Checks whether an exception's cause is an SQLException whose text reports a VARCHAR
	 * truncation.
	 */
	class ExceptionHandlerForTooLongStrings {

		/**
		 * Exception which is saved with this instance
		 */
		private final Exception e;
		
		/**
		 * Indicates that the exception was caused by a too long string
		 */
		private boolean isTooLong = false;
		
		/**
		 * Creates a new handler for the given exception
		 */
		public ExceptionHandlerForTooLongStrings(Exception pE){
			this.e = pE;
		}
		
		
		public boolean isTooLongString(){
			// check if exception not null and if the cause of this exception is of instance of SQL exeption
			if(e != null && e.getCause() instanceof SQLException){
				String cause = e.getCause().toString();
				// This matches only when the cause's toString starts with exactly this text. Any
				// other wording counts as not too long.
				if(cause.startsWith("java.sql.SQLException: A truncation error was encountered trying to shrink VARCHAR")){
					isTooLong = true;
				}
			}
			
			// Once set to true, the flag stays true for this handler.
			return isTooLong;
		}
		
		public void saveShorterString(){
			
		};
		
		
		private String getShortedString(){
			
			if(isTooLongString()){
				return new String(e.getCause().toString().toCharArray(), 84, 32);
			}
			else{
				return null;
			}
			
		}
	}

}
