/*
 * Stores and loads metering point rows over the inherited JDBC connection and keeps each point's
 * historic values in step through a second DAO, historicValueDao, which activate supplies. The
 * find methods map each result row through getMeteringPoint, which also loads that point's
 * historic values. save fills the statement's 44 data parameters through saveHelper and then
 * writes the point's historic values under the new or existing id. saveHelper cuts overlong text
 * fields and counts each cut in importWarningCounter, which callers read and reset. createSchema
 * and updateSchema build or migrate the table from the SQL in MeteringPointDaoSql, with VERSION as
 * the target.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.internal.MeteringPointDaoSql;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.osgi.service.log.LogService;

/**
 * The Class MeteringPointDao.
 */
public class MeteringPointDao extends AbstractS4DatabaseAccessObject
	implements IMeteringPointDao
{
	// DAO schema version
	private static final int VERSION = 2;

	// dao access object
	private IHistoricValueDao historicValueDao = null;

	/**
	 * Goes up by one for each text field that saveHelper cuts, so a single metering point with
	 * three overlong fields adds 3. The count builds up over every save until
	 * resetImportWarningCounter sets it back to 0. An overlong meter device number is not counted,
	 * because it throws instead of being cut.
	 */
	private int importWarningCounter = 0;

	/**
	 * Gets the import warning counter.
	 * 
	 * @return the import warning counter
	 */
	public final int getImportWarningCounter()
	{
		// Reports the truncations since the last reset. A caller can reset before an import and
		// read the count after it to get the number of cut fields for that run.
		return importWarningCounter;
	}

	/**
	 * resets the import warning counter to 0.
	 */
	public void resetImportWarningCounter()
	{
		// Only the counter is cleared. Rows already saved with cut values are not touched.
		importWarningCounter = 0;
	}

	/**
	 * OSGI activation method.
	 * 
	 * @param databaseConnector
	 *            the database connector
	 * @param daoVersionDao
	 *            the dao version dao
	 * @param historicValueDao
	 *            the historic value dao
	 * 
	 * @throws DaoException
	 */
	public final void activate(IS4DatabaseConnector databaseConnector,
		IDaoVersionDao daoVersionDao, IHistoricValueDao historicValueDao)
		throws DaoException
	{
		// The base class receives the connector and version DAO first, and then the historic value
		// DAO is kept for delete, deleteByReadingTour, save and getMeteringPoint. All of these
		// dereference it, so those calls need activate to have run first.
		super.activate(databaseConnector, daoVersionDao);
		this.historicValueDao = historicValueDao;
	}

	/**
	 * OSGI deactivation method.
	 */
	@Override
	public final void deactivate()
	{
		super.deactivate();
		// After this the historic value DAO is null again. Any further call that reaches it needs
		// a new activate first.
		this.historicValueDao = null;
	}

	/**
	 * Deletes a specified metering point.
	 * 
	 * @param id
	 *            of the metering point to be deleted
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final void delete(long id) throws PersistencyException
	{

		// Every public data method begins with this check. When there is no connection it goes to
		// the else branch, which logs and throws a DaoException without touching the database.
		if (connection != null)
		{
			PreparedStatement pStatement = null;
			try
			{
				// The point's historic values are removed first, and only then is the point's own
				// row deleted. This call sits before beginTransaction, so it is not part of the
				// transaction that the delete statement runs in.
				historicValueDao.deleteByMeteringPointId(id);

				// The transaction wraps only the single DELETE bound to the given id. An id with
				// no matching row simply updates nothing and still commits.
				beginTransaction();
				pStatement = connection
					.prepareStatement(MeteringPointDaoSql.getDelete());
				pStatement.setLong(1, id);
				pStatement.executeUpdate();
				commitTransaction();
			}
			catch (SQLException e)
			{

				// The log call returns the message text, which then becomes the DaoException
				// message. The error is logged before the rollback, so it is recorded even if
				// rolling back runs into trouble.
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_10);
				rollbackTransaction();
				throw new DaoException(message, e);

			}
			finally
			{
				try
				{
					// pStatement is still null when prepareStatement or an earlier step failed, so
					// the null check keeps close from being called on nothing.
					if (pStatement != null)
					{
						pStatement.close();
					}
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					// An exception thrown from a finally block replaces any exception already on
					// its way out, so a close failure here hides the original delete error from
					// the caller.
					throw new DaoException(message, e);
				}
			}
		}
		else
		{
			// The log call both records the error and returns the text used for the exception.
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}

	}

	/**
	 * Deletes all capture points of a specified tour.
	 * 
	 * @param readingTourId
	 *            of the tour which capture points are to be deleted
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final void deleteByReadingTour(long readingTourId)
		throws PersistencyException
	{
		if (connection != null)
		{
			PreparedStatement pStatement = null;
			try
			{
				// The points are loaded only for their ids, but each one is built by
				// getMeteringPoint, which also queries its historic values. A tour with n points
				// therefore costs n extra lookups before the deletes begin.
				List meteringpoints = this
					.findByReadingTourIdOrderByTourPosition(readingTourId);
				Iterator meteringpointiterator = meteringpoints.iterator();
				while (meteringpointiterator.hasNext())
				{
					MeteringPoint meteringpoint = (MeteringPoint) meteringpointiterator
						.next();
					// Historic values are deleted one point at a time, before the points
					// themselves. An empty tour skips the loop, but the tour-wide delete below
					// still runs.
					historicValueDao.deleteByMeteringPointId(meteringpoint
						.getId());
				}
				beginTransaction();
				// One statement, bound only to the reading tour id, removes every metering point
				// of the tour at once instead of calling delete per point.
				pStatement = connection
					.prepareStatement(MeteringPointDaoSql.getDeleteByReadingTourId());
				pStatement.setLong(1, readingTourId);
				pStatement.executeUpdate();
				commitTransaction();
			}
			catch (SQLException e)
			{
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_10);
				rollbackTransaction();
				throw new DaoException(message, e);
			}
			finally
			{
				try
				{
					if (pStatement != null)
					{
						pStatement.close();
					}
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
		else
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}

	}

	/**
	 * Finds all capture points in database.
	 * 
	 * @return list of all metering points
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final List findAll() throws PersistencyException
	{
		// The list is created before the connection check, so a successful call with no rows
		// returns an empty list, never null.
		List result = new ArrayList();
		if (connection != null)
		{
			Statement statementMeteringPoint = null;
			try
			{
				statementMeteringPoint = connection.createStatement();
				// A plain Statement is enough here because the find-all query takes no parameters.
				statementMeteringPoint
					.execute(MeteringPointDaoSql.getFindAll());

				// get all MeteringPoints from resultSet
				ResultSet resultSetMeteringPoint = statementMeteringPoint
					.getResultSet();
				// Each row becomes a fully loaded MeteringPoint, historic values included, so the
				// cost grows with the number of rows plus one historic lookup per row.
				while (resultSetMeteringPoint.next())
				{
					MeteringPoint meteringPoint = this
						.getMeteringPoint(resultSetMeteringPoint);
					result.add(meteringPoint);
				}

			}
			catch (Exception e)
			{
				// This catches Exception, not only SQLException, so a DaoException from
				// getMeteringPoint is logged a second time and wrapped again under this message.
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);

			}
			finally
			{
				try
				{
					// By JDBC rules, closing the statement also closes the result set taken from
					// it, which is why the result set is never closed on its own.
					statementMeteringPoint.close();
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
		else
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}
		return result;
	}

	/**
	 * Finds a specified meteringpoint by its id.
	 * 
	 * @param id
	 *            of the meetering point that is to be found
	 * @return MeteringPoint
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey(long id)
		throws PersistencyException
	{
		// This stays null when no row matches the id, and that null is what the caller receives.
		MeteringPoint meteringPoint = null;
		if (connection != null)
		{
			PreparedStatement statementMeteringPoint = null;
			try
			{
				statementMeteringPoint = connection
					.prepareStatement(MeteringPointDaoSql.getFindByPrimaryKey());
				// The id binds to the only placeholder of the primary key query.
				statementMeteringPoint.setLong(1, id);
				statementMeteringPoint.execute();

				// get all MeteringPoints from resultSet
				ResultSet resultSetMeteringPoint = statementMeteringPoint
					.getResultSet();
				// Only the first row is read. Any further rows with the same id would be ignored.
				if (resultSetMeteringPoint.next())
				{
					meteringPoint = this
						.getMeteringPoint(resultSetMeteringPoint);
				}

			}
			catch (Exception e)
			{
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);

			}
			finally
			{
				try
				{
					statementMeteringPoint.close();
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
		else
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}
		// Returns a MeteringPoint typed as the persistence interface, or null when the id was not
		// found.
		return meteringPoint;
	}

	/**
	 * Finds all capture points for a specified tour. Returned list will be
	 * ordered by tour position.
	 * 
	 * @param readingTourId
	 *            of the tour which capture points are wanted
	 * @return list of all metering points for a specified tour
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final List findByReadingTourIdOrderByTourPosition(long readingTourId)
		throws PersistencyException
	{
		// The list keeps the order the rows arrive in, so the tour position ordering comes
		// entirely from the SQL that getFindByReadingTourIdOrderByTourPosition returns.
		List result = new ArrayList();
		if (connection != null)
		{
			PreparedStatement statementMeteringPoint = null;
			try
			{
				statementMeteringPoint = connection
					.prepareStatement(MeteringPointDaoSql
						.getFindByReadingTourIdOrderByTourPosition());
				// The tour id binds to the first placeholder. A tour with no points gives an empty
				// list.
				statementMeteringPoint.setLong(1, readingTourId);
				statementMeteringPoint.execute();

				// get the meter points from resultSet
				ResultSet resultSetMeteringPoint = statementMeteringPoint
					.getResultSet();

				while (resultSetMeteringPoint.next())
				{
					MeteringPoint meteringPoint = this
						.getMeteringPoint(resultSetMeteringPoint);
					// Rows are appended in result set order, so a caller can use list positions as
					// tour order.
					result.add(meteringPoint);
				}

			}
			catch (Exception e)
			{
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);
			}
			finally
			{
				try
				{
					statementMeteringPoint.close();
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
		else
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}
		return result;
	}

	/**
	 * Alternative retrieval method (key: 3 columns).
	 * 
	 * @param meterDeviceNumber
	 *            the meter device number
	 * @param meterDeviceKey
	 *            the meter device key
	 * @param readingTourId
	 *            the reading tour id
	 * @return IS4DatabasePersistentObject (the first match, null if none)
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final IS4DatabasePersistentObject findByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId(
		String meterDeviceNumber, String meterDeviceKey, long readingTourId)
		throws PersistencyException
	{

		// As in findByPrimaryKey, the result stays null when nothing matches.
		MeteringPoint meteringPoint = null;
		if (connection != null)
		{
			PreparedStatement statementMeteringPoint = null;
			try
			{
				statementMeteringPoint = connection
					.prepareStatement(MeteringPointDaoSql
						.getFindByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId());
				// The bind order must follow the placeholders of the query: device number first,
				// then device key, then tour id at index 3.
				statementMeteringPoint.setString(1, meterDeviceNumber);
				statementMeteringPoint.setString(2, meterDeviceKey);
				statementMeteringPoint.setLong(3, readingTourId);
				statementMeteringPoint.execute();

				// get all MeteringPoints from resultSet
				ResultSet resultSetMeteringPoint = statementMeteringPoint
					.getResultSet();
				// May return more than one result -> take the first
				if (resultSetMeteringPoint.next())
				{
					meteringPoint = this
						.getMeteringPoint(resultSetMeteringPoint);
				}

			}
			catch (Exception e)
			{
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_9);
				throw new DaoException(message, e);

			}
			finally
			{
				try
				{
					statementMeteringPoint.close();
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}
		else
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}
		// If several rows match all three values, only the one the database returns first comes
		// back.
		return meteringPoint;
	}

	/**
	 * Gets the DAO version.
	 * 
	 * @return DAO-version id
	 */
	public final int getVersion()
	{
		// VERSION is 2. updateSchema passes it as the target version when it asks
		// MeteringPointDaoSql for migration statements.
		return VERSION;
	}

	/**
	 * Saves a metering point into database.
	 * 
	 * @param transferObject
	 *            of MeteringPoint that is to be saved
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	public final void save(IS4DatabasePersistentObject transferObject)
		throws PersistencyException
	{
		// The connection check comes before the type check, so a missing connection is reported
		// even when the object is also of the wrong type.
		if (connection != null)
		{
			// instanceof is already false for null, so a null transferObject falls through to the
			// DATABASE_8 error branch below.
			if (transferObject instanceof MeteringPoint
				&& transferObject != null)
			{
				Activator.getInstance().log(LogService.LOG_DEBUG, this,
					"Saving metering point");

				MeteringPoint meteringPoint = (MeteringPoint) transferObject;

				PreparedStatement statementMeteringPoint = null;

				try
				{
					// One transaction covers either the update or the insert of the metering point
					// row. The historic values are saved later in their own transaction.
					beginTransaction();
					// An id of 0 means the point has not been stored yet. Any other id is taken as
					// an existing row to update.
					if (meteringPoint.getId() != 0)
					{
						// if object already in the database -> update
						statementMeteringPoint = connection
							.prepareStatement(MeteringPointDaoSql.getUpdate());

						// saveHelper binds parameters 1 to 44, so the update statement's WHERE id
						// lands on index 45. Adding a field means moving this index and both SQL
						// statements together.
						this.saveHelper(statementMeteringPoint, meteringPoint);
						// set the id for the update
						statementMeteringPoint.setLong(45, meteringPoint
							.getId());

						statementMeteringPoint.executeUpdate();
					}
					else
					{
						// Insert
						statementMeteringPoint = connection.prepareStatement(
							MeteringPointDaoSql.getInsert(),
							Statement.RETURN_GENERATED_KEYS);

						// The insert uses the same 44 bindings as the update, so the insert SQL
						// must list its columns in the same order as saveHelper.
						this.saveHelper(statementMeteringPoint, meteringPoint);

						statementMeteringPoint.executeUpdate();

						// get generated Id from resultSet
						ResultSet resultSet = statementMeteringPoint
							.getGeneratedKeys();
						// The generated key is written back into the caller's object, so after an
						// insert the passed MeteringPoint carries its new id. If the driver
						// returns no key, the id stays 0.
						if (resultSet.next())
						{
							meteringPoint.setId(resultSet.getLong(1));
						}
					}
					// The point row is committed before any historic value is written. A later
					// failure while saving historic values does not take part in this transaction.
					commitTransaction();

					// save historicValue
					Iterator historicValueIterator = meteringPoint
						.getHistoricValue().iterator();
					try
					{
						// Historic values are saved inside historicValueDao's own transaction, so
						// they succeed or roll back as one group, apart from the point row.
						historicValueDao.beginTransaction();
						while (historicValueIterator.hasNext())
						{
							HistoricValue historicvalue = (HistoricValue) historicValueIterator
								.next();
							// Each historic value gets the point's current id here. For a fresh
							// insert this is the id that was just generated, so the values link to
							// the new row.
							historicvalue.setMeteringPointId(meteringPoint
								.getId());
							historicValueDao.save(historicvalue);
						}
						historicValueDao.commitTransaction();
					}
					catch (Exception e)
					{
						// After its own rollback, the DaoException thrown here is caught again by
						// the outer catch. The failure is therefore logged twice with DATABASE_8
						// and wrapped twice.
						historicValueDao.rollbackTransaction();
						String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_8);
						throw new DaoException(message, e);
					}
				}
				catch (Exception e)
				{
					// This also catches the DaoException that saveHelper throws for an overlong
					// meter device number. Such an exception reaches the caller wrapped with the
					// DATABASE_8 message.
					rollbackTransaction();
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
					throw new DaoException(message, e);
				}
				finally
				{
					try
					{
						// The statement is null when beginTransaction or prepareStatement failed,
						// so close is skipped in that case.
						if (statementMeteringPoint != null)
						{
							statementMeteringPoint.close();
						}
					}
					catch (SQLException e)
					{
						String message = Activator.getInstance().log(
							LogService.LOG_ERROR, this,
							ExceptionMessages.DATABASE_15);
						throw new DaoException(message, e);
					}
				}

				// This closing debug line runs only when no exception left the try block, so its
				// absence in the log marks a failed save.
				Activator.getInstance().log(LogService.LOG_DEBUG, this,
					"Metering point saved");
			}
			else
			{
				// Reached for null or for any object that is not a MeteringPoint, and nothing is
				// written.
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_8);
				throw new DaoException(message);

			}
		}
		else
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_7);
			throw new DaoException(message);

		}
	}

	/**
	 * Sets the statement parameters of a metering point; overlong fields are
	 * truncated, an overlong meter device number is rejected.
	 * 
	 * @param statementMeteringPoint
	 *            the statement metering point
	 * @param meteringPoint
	 *            the metering point
	 * @throws SQLException
	 *             the SQL exception
	 * @throws DaoException
	 *             the dao exception
	 */
	private void saveHelper(PreparedStatement statementMeteringPoint,
		MeteringPoint meteringPoint) throws SQLException, DaoException
	{
		// Each index binds the same placeholder number in whichever statement is passed in, insert
		// or update. The first three parameters are non-text values and are never checked or cut.
		statementMeteringPoint.setBoolean(1, meteringPoint.isDataChanged());
		statementMeteringPoint.setLong(2, meteringPoint.getReadingTourId());
		statementMeteringPoint.setInt(3, meteringPoint.getTourPosition());
		// Every text field after this follows the same pattern. Null and values no longer than the
		// limit pass through unchanged. A longer value keeps its first limit minus one characters,
		// so with a limit of 10, a 15-character value is stored as 9 characters.
		String meterId = meteringPoint.getMeterId();
		if (meterId != null
			&& meterId.length() > MeteringPointDaoSql.METER_ID_MAX_LENGTH)
		{
			statementMeteringPoint.setString(4, meterId
				.substring(0, MeteringPointDaoSql.METER_ID_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'meterId' was too long and was cutted");
			// Each cut adds one here and logs an error, but saving goes on with the shortened
			// value.
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(4, meterId);
		}
		String meterPassword = meteringPoint.getMeterPassword();
		if (meterPassword != null
			&& meterPassword.length() > MeteringPointDaoSql.METER_PASSWORD_MAX_LENGTH)
		{
			// Cut the same way as meterId: the first limit minus one characters are kept, and the
			// log message names only the field.
			statementMeteringPoint.setString(5, meterPassword
				.substring(0,
					MeteringPointDaoSql.METER_PASSWORD_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'meterPassword' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(5, meterPassword);
		}
		String meterDeviceId = meteringPoint.getMeterDeviceId();
		if (meterDeviceId != null
			&& meterDeviceId.length() > MeteringPointDaoSql.METER_DEVICE_ID_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(6, meterDeviceId
					.substring(0,
						MeteringPointDaoSql.METER_DEVICE_ID_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'meterDeviceId' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(6, meterDeviceId);
		}
		String meterDeviceNumber = meteringPoint.getMeterDeviceNumber();
		if (meterDeviceNumber != null
			&& meterDeviceNumber.length() > MeteringPointDaoSql.METER_DEVICE_NUMBER_MAX_LENGTH)
		{
			// Unlike every other text field, an overlong device number is not cut: the save stops
			// with a message-less DaoException. Nothing is logged here and the counter is not
			// raised. Parameters 1 to 6 are already bound by then, but the statement never runs,
			// because save rolls back.
			throw new DaoException();
		}
		else
		{
			// The device number is stored as it is, since it has already passed the length check
			// above.
			statementMeteringPoint.setString(7, meterDeviceNumber);
		}
		String meterDeviceKey = meteringPoint.getMeterDeviceKey();
		if (meterDeviceKey != null
			&& meterDeviceKey.length() > MeteringPointDaoSql.METER_DEVICE_KEY_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(8, meterDeviceKey
					.substring(0,
						MeteringPointDaoSql.METER_DEVICE_KEY_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'meterDeviceKey' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(8, meterDeviceKey);
		}
		String meterMedium = meteringPoint.getMeterMedium();
		if (meterMedium != null
			&& meterMedium.length() > MeteringPointDaoSql.METER_MEDIUM_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(9, meterMedium
					.substring(0,
						MeteringPointDaoSql.METER_MEDIUM_MAX_LENGTH - 1));
			// Only for meterMedium does the log name the affected point, giving its meter id,
			// device id, device key and device number so the cut record can be found.
			Activator
				.getInstance()
				.log(
					LogService.LOG_ERROR,
					this,
					(new StringBuffer())
						.append("The Datafield 'meterMedium' in ")
						.append(meteringPoint.getMeterId())
						.append(" ")
						.append(meteringPoint.getMeterDeviceId())
						.append(" ")
						.append(meteringPoint.getMeterDeviceKey())
						.append(" ")
						.append(meteringPoint.getMeterDeviceNumber())
						.append(" was too long and was cutted")
						.toString());
			// The counter rises just as for the other fields. Only the log text differs for this
			// field.
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(9, meterMedium);
		}
		String meterAdditionalInfo = meteringPoint.getMeterAdditionalInfo();
		if (meterAdditionalInfo != null
			&& meterAdditionalInfo.length() > MeteringPointDaoSql.METER_ADDITIONAL_INFO_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(10, meterAdditionalInfo
					.substring(0,
						MeteringPointDaoSql.METER_ADDITIONAL_INFO_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'meterAdditionalInfo' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(10, meterAdditionalInfo);
		}
		String locationId = meteringPoint.getLocationId();
		if (locationId != null
			&& locationId.length() > MeteringPointDaoSql.LOCATION_ID_MAX_LENGTH)
		{
			// The location fields at parameters 11 to 30 follow the same check, cut, log and count
			// pattern as the meter fields.
			statementMeteringPoint.setString(11, locationId
				.substring(0, MeteringPointDaoSql.LOCATION_ID_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationId' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(11, locationId);
		}
		String locationFirstname = meteringPoint.getLocationFirstname();
		if (locationFirstname != null
			&& locationFirstname.length() > MeteringPointDaoSql.LOCATION_FIRSTNAME_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(12, locationFirstname
					.substring(0,
						MeteringPointDaoSql.LOCATION_FIRSTNAME_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationFirstName' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(12, locationFirstname);
		}
		String locationLastname = meteringPoint.getLocationLastname();
		if (locationLastname != null
			&& locationLastname.length() > MeteringPointDaoSql.LOCATION_LASTNAME_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(13, locationLastname
					.substring(0,
						MeteringPointDaoSql.LOCATION_LASTNAME_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationLastName' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(13, locationLastname);
		}
		String locationStreet = meteringPoint.getLocationStreet();
		if (locationStreet != null
			&& locationStreet.length() > MeteringPointDaoSql.LOCATION_STREET_MAX_LENGTH)
		{
			statementMeteringPoint.setString(14, locationStreet
				.substring(0,
					MeteringPointDaoSql.LOCATION_STREET_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationStreet' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(14, locationStreet);
		}
		String locationStreetNumber = meteringPoint.getLocationStreetNumber();
		if (locationStreetNumber != null
			&& locationStreetNumber.length() > MeteringPointDaoSql.LOCATION_STREETNUMBER_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(15, locationStreetNumber
					.substring(0,
						MeteringPointDaoSql.LOCATION_STREETNUMBER_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationStreetNumber' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(15, locationStreetNumber);
		}
		String locationStreetNumberAddon = meteringPoint
			.getLocationStreetNumberAddon();
		if (locationStreetNumberAddon != null
			&& locationStreetNumberAddon.length() > MeteringPointDaoSql.LOCATION_STREETNUMBER_ADDON_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(16, locationStreetNumberAddon
					.substring(0,
						MeteringPointDaoSql.LOCATION_STREETNUMBER_ADDON_MAX_LENGTH - 1));
			Activator
				.getInstance()
				.log(
					LogService.LOG_ERROR,
					this,
					"The Datafield 'locationStreetNumberAddon' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(16, locationStreetNumberAddon);
		}
		String locationPostal = meteringPoint.getLocationPostal();
		if (locationPostal != null
			&& locationPostal.length() > MeteringPointDaoSql.LOCATION_POSTAL_MAX_LENGTH)
		{
			statementMeteringPoint.setString(17, locationPostal
				.substring(0, MeteringPointDaoSql.LOCATION_POSTAL_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationPostal' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(17, locationPostal);
		}
		String locationCity = meteringPoint.getLocationCity();
		if (locationCity != null
			&& locationCity.length() > MeteringPointDaoSql.LOCATION_CITY_MAX_LENGTH)
		{
			statementMeteringPoint.setString(18, locationCity
				.substring(0, MeteringPointDaoSql.LOCATION_CITY_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationCity' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(18, locationCity);
		}
		String locationDigiCode = meteringPoint.getLocationDigiCode();
		if (locationDigiCode != null
			&& locationDigiCode.length() > MeteringPointDaoSql.DIGI_CODE_MAX_LENGTH)
		{
			// The limit here is DIGI_CODE_MAX_LENGTH, and getMeteringPoint reads this value back
			// from the DigiCode column.
			statementMeteringPoint.setString(19, locationDigiCode
				.substring(0, MeteringPointDaoSql.DIGI_CODE_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationDigiCode' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(19, locationDigiCode);
		}
		String locationPhone = meteringPoint.getLocationPhone();
		if (locationPhone != null
			&& locationPhone.length() > MeteringPointDaoSql.LOCATION_PHONE_MAX_LENGTH)
		{
			statementMeteringPoint.setString(20, locationPhone
				.substring(0, MeteringPointDaoSql.LOCATION_PHONE_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationPhone' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(20, locationPhone);
		}
		String locationFax = meteringPoint.getLocationFax();
		if (locationFax != null
			&& locationFax.length() > MeteringPointDaoSql.LOCATION_FAX_MAX_LENGTH)
		{
			statementMeteringPoint.setString(21, locationFax
				.substring(0, MeteringPointDaoSql.LOCATION_FAX_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationFax' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(21, locationFax);
		}
		String locationEmail = meteringPoint.getLocationEmail();
		if (locationEmail != null
			&& locationEmail.length() > MeteringPointDaoSql.LOCATION_EMAIL_MAX_LENGTH)
		{
			statementMeteringPoint.setString(22, locationEmail
				.substring(0, MeteringPointDaoSql.LOCATION_EMAIL_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationEmail' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(22, locationEmail);
		}
		String locationGpsLongitude = meteringPoint.getLocationGpsLongitude();
		if (locationGpsLongitude != null
			&& locationGpsLongitude.length() > MeteringPointDaoSql.LOCATION_GPS_LONGITUDE_MAX_LENGTH)
		{
			// GPS values are kept as strings, so the length limit applies to their text form. A
			// longer coordinate string is cut, not rounded.
			statementMeteringPoint
				.setString(23, locationGpsLongitude
					.substring(0,
						MeteringPointDaoSql.LOCATION_GPS_LONGITUDE_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationGpsLongitude' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(23, locationGpsLongitude);
		}
		String locationGpsLatitude = meteringPoint.getLocationGpsLatitude();
		if (locationGpsLatitude != null
			&& locationGpsLatitude.length() > MeteringPointDaoSql.LOCATION_GPS_LATITUDE_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(24, locationGpsLatitude
					.substring(0,
						MeteringPointDaoSql.LOCATION_GPS_LATITUDE_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationGpsLatitude' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(24, locationGpsLatitude);
		}
		String locationGpsAltitude = meteringPoint.getLocationGpsAltitude();
		if (locationGpsAltitude != null
			&& locationGpsAltitude.length() > MeteringPointDaoSql.LOCATION_GPS_ALTITUDE_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(25, locationGpsAltitude
					.substring(0,
						MeteringPointDaoSql.LOCATION_GPS_ALTITUDE_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationGpsAltitude' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(25, locationGpsAltitude);
		}
		String locationGpsLongitudeBestReading = meteringPoint
			.getLocationGpsLongitudeBestReading();
		if (locationGpsLongitudeBestReading != null
			&& locationGpsLongitudeBestReading.length() > MeteringPointDaoSql.LOCATION_GPS_LONGITUDE_BEST_READING_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(26, locationGpsLongitudeBestReading
					.substring(0,
						MeteringPointDaoSql.LOCATION_GPS_LONGITUDE_BEST_READING_MAX_LENGTH - 1));
			Activator
				.getInstance()
				.log(
					LogService.LOG_ERROR,
					this,
					"The Datafield 'locationGpsLongitudeBestReading' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(26, locationGpsLongitudeBestReading);
		}
		String locationGpsLatitudeBestReading = meteringPoint
			.getLocationGpsLatitudeBestReading();
		if (locationGpsLatitudeBestReading != null
			&& locationGpsLatitudeBestReading.length() > MeteringPointDaoSql.LOCATION_GPS_LATITUDE_BEST_READING_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(27, locationGpsLatitudeBestReading
					.substring(0,
						MeteringPointDaoSql.LOCATION_GPS_LATITUDE_BEST_READING_MAX_LENGTH - 1));
			Activator
				.getInstance()
				.log(
					LogService.LOG_ERROR,
					this,
					"The Datafield 'locationGpsLatitudeBestReading' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(27, locationGpsLatitudeBestReading);
		}
		String locationGpsAltitudeBestReading = meteringPoint
			.getLocationGpsAltitudeBestReading();
		if (locationGpsAltitudeBestReading != null
			&& locationGpsAltitudeBestReading.length() > MeteringPointDaoSql.LOCATION_GPS_ALTITUDE_BEST_READING_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(28, locationGpsAltitudeBestReading
					.substring(0,
						MeteringPointDaoSql.LOCATION_GPS_ALTITUDE_BEST_READING_MAX_LENGTH - 1));
			Activator
				.getInstance()
				.log(
					LogService.LOG_ERROR,
					this,
					"The Datafield 'locationGpsAltitudeBestReading' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(28, locationGpsAltitudeBestReading);
		}
		String locationPicture = meteringPoint.getLocationPicture();
		if (locationPicture != null
			&& locationPicture.length() > MeteringPointDaoSql.LOCATION_PICTURE_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(29, locationPicture
					.substring(0,
						MeteringPointDaoSql.LOCATION_PICTURE_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationPicture' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(29, locationPicture);
		}
		String locationAdditionalInfo = meteringPoint
			.getLocationAdditionalInfo();
		if (locationAdditionalInfo != null
			&& locationAdditionalInfo.length() > MeteringPointDaoSql.LOCATION_ADDITIONAL_INFO_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(30, locationAdditionalInfo
					.substring(0,
						MeteringPointDaoSql.LOCATION_ADDITIONAL_INFO_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'locationAdditionalInfo' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(30, locationAdditionalInfo);
		}
		String customerId = meteringPoint.getCustomerId();
		if (customerId != null
			&& customerId.length() > MeteringPointDaoSql.CUSTOMER_ID_MAX_LENGTH)
		{
			// The customer fields at parameters 31 to 43 follow the same pattern as the location
			// fields.
			statementMeteringPoint.setString(31, customerId
				.substring(0, MeteringPointDaoSql.CUSTOMER_ID_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerId' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(31, customerId);
		}
		String customerNumber = meteringPoint.getCustomerNumber();
		if (customerNumber != null
			&& customerNumber.length() > MeteringPointDaoSql.CUSTOMER_NUMBER_MAX_LENGTH)
		{
			statementMeteringPoint.setString(32, customerNumber
				.substring(0, MeteringPointDaoSql.CUSTOMER_NUMBER_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerNumber' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(32, customerNumber);
		}
		String customerFirstname = meteringPoint.getCustomerFirstname();
		if (customerFirstname != null
			&& customerFirstname.length() > MeteringPointDaoSql.CUSTOMER_FIRSTNAME_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(33, customerFirstname
					.substring(0,
						MeteringPointDaoSql.CUSTOMER_FIRSTNAME_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerFirstname' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(33, customerFirstname);
		}
		String customerLastname = meteringPoint.getCustomerLastname();
		if (customerLastname != null
			&& customerLastname.length() > MeteringPointDaoSql.CUSTOMER_LASTNAME_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(34, customerLastname
					.substring(0,
						MeteringPointDaoSql.CUSTOMER_LASTNAME_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerLastName' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(34, customerLastname);
		}
		String customerStreet = meteringPoint.getCustomerStreet();
		if (customerStreet != null
			&& customerStreet.length() > MeteringPointDaoSql.CUSTOMER_STREET_MAX_LENGTH)
		{
			statementMeteringPoint.setString(35, customerStreet
				.substring(0, MeteringPointDaoSql.CUSTOMER_STREET_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerStreet' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(35, customerStreet);
		}
		String customerStreetNumber = meteringPoint.getCustomerStreetNumber();
		if (customerStreetNumber != null
			&& customerStreetNumber.length() > MeteringPointDaoSql.CUSTOMER_STREETNUMBER_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(36, customerStreetNumber
					.substring(0,
						MeteringPointDaoSql.CUSTOMER_STREETNUMBER_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerStreetNumber' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(36, customerStreetNumber);
		}
		String customerStreetNumberAddon = meteringPoint
			.getCustomerStreetNumberAddon();
		if (customerStreetNumberAddon != null
			&& customerStreetNumberAddon.length() > MeteringPointDaoSql.CUSTOMER_STREETNUMBER_ADDON_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(37, customerStreetNumberAddon
					.substring(0,
						MeteringPointDaoSql.CUSTOMER_STREETNUMBER_ADDON_MAX_LENGTH - 1));
			Activator
				.getInstance()
				.log(
					LogService.LOG_ERROR,
					this,
					"The Datafield 'customerStreetNumberAddon' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(37, customerStreetNumberAddon);
		}
		String customerPostal = meteringPoint.getCustomerPostal();
		if (customerPostal != null
			&& customerPostal.length() > MeteringPointDaoSql.CUSTOMER_POSTAL_MAX_LENGTH)
		{
			statementMeteringPoint.setString(38, customerPostal
				.substring(0, MeteringPointDaoSql.CUSTOMER_POSTAL_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerPostal' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(38, customerPostal);
		}
		String customerCity = meteringPoint.getCustomerCity();
		if (customerCity != null
			&& customerCity.length() > MeteringPointDaoSql.CUSTOMER_CITY_MAX_LENGTH)
		{
			statementMeteringPoint.setString(39, customerCity
				.substring(0, MeteringPointDaoSql.CUSTOMER_CITY_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerCity' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(39, customerCity);
		}
		String customerPhone = meteringPoint.getCustomerPhone();
		if (customerPhone != null
			&& customerPhone.length() > MeteringPointDaoSql.CUSTOMER_PHONE_MAX_LENGTH)
		{
			statementMeteringPoint.setString(40, customerPhone
				.substring(0, MeteringPointDaoSql.CUSTOMER_PHONE_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerPhone' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(40, customerPhone);
		}
		String customerFax = meteringPoint.getCustomerFax();
		if (customerFax != null
			&& customerFax.length() > MeteringPointDaoSql.CUSTOMER_FAX_MAX_LENGTH)
		{
			statementMeteringPoint.setString(41, customerFax
				.substring(0, MeteringPointDaoSql.CUSTOMER_FAX_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerFax' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(41, customerFax);
		}
		String customerEmail = meteringPoint.getCustomerEmail();
		if (customerEmail != null
			&& customerEmail.length() > MeteringPointDaoSql.CUSTOMER_EMAIL_MAX_LENGTH)
		{
			statementMeteringPoint.setString(42, customerEmail
				.substring(0, MeteringPointDaoSql.CUSTOMER_EMAIL_MAX_LENGTH
					- 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerEmail' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(42, customerEmail);
		}
		String customerAdditionalInfo = meteringPoint
			.getCustomerAdditionalInfo();
		if (customerAdditionalInfo != null
			&& customerAdditionalInfo.length() > MeteringPointDaoSql.CUSTOMER_ADDITIONAL_INFO_MAX_LENGTH)
		{
			statementMeteringPoint
				.setString(43, customerAdditionalInfo
					.substring(0,
						MeteringPointDaoSql.CUSTOMER_ADDITIONAL_INFO_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'customerAdditionalInfo' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(43, customerAdditionalInfo);
		}
		String manualSemanticId = meteringPoint.getManualSemanticId();
		if (manualSemanticId != null
			&& manualSemanticId.length() > MeteringPointDaoSql.MANUAL_SEMANTIC_ID_MAX_LENGTH)
		{
			// Parameter 44 is the last data binding. In the update statement the id follows it at
			// 45.
			statementMeteringPoint.setString(44, manualSemanticId
				.substring(0,
					MeteringPointDaoSql.MANUAL_SEMANTIC_ID_MAX_LENGTH - 1));
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"The Datafield 'manualSemanticId' was too long and was cutted");
			importWarningCounter++;
		}
		else
		{
			statementMeteringPoint.setString(44, manualSemanticId);
		}
	}

	/**
	 * Update schema.
	 * 
	 * @param fromVersion
	 *            the from version
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	protected final void updateSchema(int fromVersion)
		throws PersistencyException
	{
		// updateSchema gets no connection check. It relies on the connection being in place when
		// the schema is migrated.
		Statement createStatement = null;

		// MeteringPointDaoSql picks the statements that take the table from fromVersion to
		// VERSION, which is 2.
		String[] sql = MeteringPointDaoSql.getUpdateSchema(fromVersion,
			this.getVersion());

		// A null array means there is nothing to migrate, so no transaction is started at all.
		if (sql != null)
		{
			try
			{
				beginTransaction();
				createStatement = connection.createStatement();

				// All migration statements run in order in one transaction, so a failure in any of
				// them rolls back the ones before it.
				for (int i = 0; i < sql.length; i++)
				{
					createStatement.execute(sql[i]);
				}

				commitTransaction();
			}
			catch (Exception e)
			{
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_4);
				// The error is logged first, then the transaction is rolled back, and the original
				// exception stays as the cause.
				rollbackTransaction();
				throw new DaoException(message, e);
			}
			finally
			{
				try
				{
					// If the migration statements could not even be set up, createStatement is
					// still null here.
					createStatement.close();
				}
				catch (SQLException e)
				{
					String message = Activator.getInstance().log(
						LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
					throw new DaoException(message, e);
				}
			}
		}

	}

	/**
	 * Creates database table using sql statements from DAO.
	 * 
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	@Override
	protected final void createSchema() throws PersistencyException
	{
		Statement statement = null;

		try
		{
			// The statement is created before the transaction begins, so a failure to create it
			// goes straight to the outer catch, which rolls back a transaction that was never
			// started.
			statement = connection.createStatement();
			beginTransaction();
			// first try to create
			try
			{
				// The first attempt runs every create statement in order. An SQLException at any
				// step, for example from a table that already exists, moves on to the
				// drop-and-recreate path.
				String[] sqlCreate = MeteringPointDaoSql.getCreateTable();

				for (int i = 0; i < sqlCreate.length; i++)
				{
					statement.execute(sqlCreate[i]);
				}
			}
			// when create fails, drop & recreate
			catch (SQLException e)
			{
				// Every drop statement runs before the creates are repeated, in the same
				// transaction, so existing rows in the table are lost in this path.
				String[] sqlDrop = MeteringPointDaoSql.getDropTable();
				for (int i = 0; i < sqlDrop.length; i++)
				{
					statement.execute(sqlDrop[i]);
				}
				String[] sqlCreate = MeteringPointDaoSql.getCreateTable();
				for (int i = 0; i < sqlCreate.length; i++)
				{
					// If the recreate fails as well, the exception is not SQLException-handled
					// here and goes to the outer catch, which rolls back.
					statement.execute(sqlCreate[i]);
				}
			}
			// One commit covers whichever path ran, either the plain create or drop plus recreate.
			commitTransaction();

		}
		catch (Exception e)
		{
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.DATABASE_4);
			rollbackTransaction();
			throw new DaoException(message, e);

		}
		finally
		{
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				String message = Activator.getInstance().log(LogService.LOG_ERROR,
					this, ExceptionMessages.DATABASE_15);
				throw new DaoException(message, e);
			}
		}

	}

	/**
	 * Helper method to get the correct object.
	 * 
	 * @param resultSet
	 *            the result set
	 * 
	 * @return the meter point
	 * @throws PersistencyException
	 *             the persistency exception
	 */
	private MeteringPoint getMeteringPoint(ResultSet resultSet)
		throws PersistencyException
	{
		// Builds one MeteringPoint from the current row, reading columns by name so their order in
		// the SELECT does not matter. After the columns it asks historicValueDao for the point's
		// historic values, which adds one query for every row mapped.
		MeteringPoint meteringPoint = new MeteringPoint();

		try
		{
			// The id is read first because the historic value lookup at the end uses it.
			meteringPoint.setId(resultSet.getLong("Id"));

			meteringPoint.setDataChanged(resultSet.getBoolean("DataChanged"));
			meteringPoint.setReadingTourId(resultSet.getLong("ReadingTourId"));
			meteringPoint.setTourPosition(resultSet.getInt("TourPosition"));
			meteringPoint.setMeterId(resultSet.getString("MeterId"));
			meteringPoint.setMeterPassword(resultSet.getString("MeterPassword"));
			meteringPoint
				.setMeterDeviceId(resultSet.getString("MeterDeviceId"));
			meteringPoint.setMeterDeviceNumber(resultSet
				.getString("MeterDeviceNumber"));
			meteringPoint.setMeterDeviceKey(resultSet
				.getString("MeterDeviceKey"));
			meteringPoint.setMeterMedium(resultSet.getString("MeterMedium"));
			meteringPoint.setMeterAdditionalInfo(resultSet
				.getString("MeterAdditionalInfo"));
			meteringPoint.setLocationId(resultSet.getString("LocationId"));
			meteringPoint.setLocationFirstname(resultSet
				.getString("LocationFirstname"));
			meteringPoint.setLocationLastname(resultSet
				.getString("LocationLastname"));
			meteringPoint.setLocationStreet(resultSet
				.getString("LocationStreet"));
			meteringPoint.setLocationStreetNumber(resultSet
				.getString("LocationStreetNumber"));
			meteringPoint.setLocationStreetNumberAddon(resultSet
				.getString("LocationStreetNumberAddon"));
			meteringPoint.setLocationPostal(resultSet
				.getString("LocationPostal"));
			meteringPoint.setLocationCity(resultSet.getString("LocationCity"));
			// The column name here is DigiCode, not LocationDigiCode, and it must match the table
			// definition in MeteringPointDaoSql.
			meteringPoint.setLocationDigiCode(resultSet
				.getString("DigiCode"));
			meteringPoint.setLocationPhone(resultSet
				.getString("LocationPhone"));
			meteringPoint.setLocationFax(resultSet.getString("LocationFax"));
			meteringPoint
				.setLocationEmail(resultSet.getString("LocationEmail"));
			meteringPoint.setLocationGpsLongitude(resultSet
				.getString("LocationGpsLongitude"));
			meteringPoint.setLocationGpsLatitude(resultSet
				.getString("LocationGpsLatitude"));
			meteringPoint.setLocationGpsAltitude(resultSet
				.getString("LocationGpsAltitude"));
			meteringPoint
				.setLocationGpsLongitudeBestReading(resultSet
					.getString("LocationGpsLongitudeBestReading"));
			meteringPoint
				.setLocationGpsLatitudeBestReading(resultSet
					.getString("LocationGpsLatitudeBestReading"));
			meteringPoint.setLocationGpsAltitudeBestReading(resultSet
				.getString("LocationGpsAltitudeBestReading"));
			meteringPoint
				.setLocationPicture(resultSet.getString("LocationPicture"));
			meteringPoint
				.setLocationAdditionalInfo(resultSet
					.getString("LocationAdditionalInfo"));
			meteringPoint.setCustomerId(resultSet.getString("CustomerId"));
			meteringPoint.setCustomerNumber(resultSet
				.getString("CustomerNumber"));
			meteringPoint.setCustomerFirstname(resultSet
				.getString("CustomerFirstname"));
			meteringPoint.setCustomerLastname(resultSet
				.getString("CustomerLastname"));
			meteringPoint
				.setCustomerStreet(resultSet.getString("CustomerStreet"));
			meteringPoint.setCustomerStreetNumber(resultSet
				.getString("CustomerStreetNumber"));
			meteringPoint.setCustomerStreetNumberAddon(resultSet
				.getString("CustomerStreetNumberAddon"));
			meteringPoint
				.setCustomerPostal(resultSet.getString("CustomerPostal"));
			meteringPoint.setCustomerCity(resultSet.getString("CustomerCity"));
			meteringPoint
				.setCustomerPhone(resultSet.getString("CustomerPhone"));
			meteringPoint.setCustomerFax(resultSet.getString("CustomerFax"));
			meteringPoint
				.setCustomerEmail(resultSet.getString("CustomerEmail"));
			meteringPoint.setCustomerAdditionalInfo(resultSet
				.getString("CustomerAdditionalInfo"));
			// This is the last column. The historic value lookup that follows needs the id that
			// was set at the start.
			meteringPoint.setManualSemanticId(resultSet
				.getString("ManualSemanticId"));

			// Get the readings
			meteringPoint.setHistoricValue(historicValueDao
				.findByMeteringPointId(meteringPoint.getId()));

		}
		catch (Exception e)
		{
			// This logs the exception itself and reuses the returned text as the message, and the
			// calling find method then wraps it once more.
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
				e);
			throw new DaoException(message, e);
		}

		// The object is complete here, with its columns and its historic values, and it has no
		// link back to the result set.
		return meteringPoint;
	}
}
