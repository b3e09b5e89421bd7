/*
 * Persists HistoricValue objects through the inherited JDBC connection, wrapping each write
 * (schema setup, insert or update, deletes) in beginTransaction and commitTransaction and rolling
 * back on failure. SQL text comes from HistoricValueDaoSql, whose parameter positions must match
 * the order they are bound here. Reads build objects through getHistoricValue, which maps one row
 * by column name. Every public data method first checks that connection is set and otherwise logs
 * and throws DaoException; errors are logged through the Activator and rethrown as DaoException
 * with the cause attached.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.internal.HistoricValueDaoSql;
import com.evnevan.edm.tour.osgi.internal.Activator;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.osgi.service.log.LogService;

/**
 * Historic Values Dao Implementation
 * 
 */
@SuppressWarnings("PMD")
public class HistoricValueDao extends AbstractS4DatabaseAccessObject implements IHistoricValueDao
{
    /**
     * Schema version reported by getVersion; updateSchema receives the stored version and asks
     * HistoricValueDaoSql for the statements leading from it to this value.
     */
    private static final int VERSION = 1;

    /**
     * Class constructor.
     * 
     */
    public HistoricValueDao()
    {
	// Takes no connection; connection is an inherited field that must be set before use, or the
	// public data methods throw DaoException.
	super();
    }

    @Override
    public final int getVersion()
    {
	return VERSION;
    }

    @Override
    protected final void createSchema() throws PersistencyException
    {
	Statement statement = null;
	try
	{
	    statement = connection.createStatement();
	    beginTransaction();

	    // If any create statement fails, for example because a table is left over, the tables are
	    // dropped and the create statements run again in the same transaction; a second failure
	    // falls to the outer catch, which rolls back.
	    try
	    {
		String[] createTableSql = HistoricValueDaoSql.getCreateTable();
		for (int i = 0; i < createTableSql.length; i++)
		{
		    statement.execute(createTableSql[i]);
		}
	    } catch (SQLException e)
	    {
		// Drop table and try to create it again!
		String[] dropTableSql = HistoricValueDaoSql.getDropTable();
		for (int i = 0; i < dropTableSql.length; i++)
		{
		    statement.execute(dropTableSql[i]);
		}

		// Try to create schema again
		String[] createTriedAgainTableSql = HistoricValueDaoSql.getCreateTable();
		for (int i = 0; i < createTriedAgainTableSql.length; i++)
		{
		    statement.execute(createTriedAgainTableSql[i]);
		}
	    }
	    commitTransaction();
	} catch (Exception e)
	{
	    // Any failure, including one in the retried creation, is logged, the transaction rolled
	    // back and the cause wrapped in DaoException.
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
	    rollbackTransaction();
	    throw new DaoException(message, e);
	} finally
	{
	    // Closing runs on success and failure; a close error is thrown as its own DaoException and
	    // replaces any exception already in flight.
	    try
	    {
		if (statement != null)
		{
		    statement.close();
		}
	    } catch (SQLException e1)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		throw new DaoException(message, e1);
	    }
	}
    }

    @Override
    protected final void updateSchema(int fromVersion) throws PersistencyException
    {
	Statement statement = null;
	// A null array means there is nothing to run from fromVersion to the current version, in which
	// case no transaction is started.
	String[] sql = HistoricValueDaoSql.getUpdateSchema(fromVersion, getVersion());
	if (sql != null)
	{
	    try
	    {
		beginTransaction();
		statement = connection.createStatement();

		for (int i = 0; i < sql.length; i++)
		{
		    // Statements run in array order; the first failure stops the loop and leads to the
		    // rollback below.
		    statement.execute(sql[i]);
		}
		commitTransaction();
	    } catch (Exception e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
		rollbackTransaction();
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    statement.close();
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	}
    }

    @Override
    public final void save(IS4DatabasePersistentObject transferObject) throws PersistencyException
    {
	if (connection != null)
	{
	    // Anything that is not a HistoricValue, null included, is rejected with the same message
	    // used for a failed save.
	    if (transferObject instanceof HistoricValue && transferObject != null)
	    {
		HistoricValue historicValue = (HistoricValue) transferObject;

		PreparedStatement statementHistoricValue = null;

		try
		{
		    beginTransaction();

		    // The id decides the statement: a nonzero id updates the existing row, zero inserts a
		    // new one and takes the generated key.
		    if (historicValue.getId() != 0)
		    {
			// update
			statementHistoricValue = connection.prepareStatement(HistoricValueDaoSql.getUpdate());

			// Parameters 1 to 6 are bound as metering point id, value, semantic id, acquisition
			// type, unit and reading date, matching the placeholders of the SQL text; the update
			// binds the id last as parameter 7.
			statementHistoricValue.setLong(1, historicValue.getMeteringPointId());
			statementHistoricValue.setDouble(2, historicValue.getValue());
			statementHistoricValue.setString(3, historicValue.getSemanticId());
			statementHistoricValue.setString(4, historicValue.getAcquisitionType());
			statementHistoricValue.setString(5, historicValue.getUnit());
			// The reading date must be set: its epoch milliseconds become the Timestamp, so a null
			// Calendar fails here and rolls the save back.
			statementHistoricValue.setTimestamp(6, new Timestamp(historicValue.getReadingDate().getTimeInMillis()));
			statementHistoricValue.setLong(7, historicValue.getId());
			statementHistoricValue.executeUpdate();
		    } else
		    {
			// insert
			statementHistoricValue = connection.prepareStatement(HistoricValueDaoSql.getInsert(),
			        PreparedStatement.RETURN_GENERATED_KEYS);

			statementHistoricValue.setLong(1, historicValue.getMeteringPointId());
			statementHistoricValue.setDouble(2, historicValue.getValue());
			statementHistoricValue.setString(3, historicValue.getSemanticId());
			statementHistoricValue.setString(4, historicValue.getAcquisitionType());
			statementHistoricValue.setString(5, historicValue.getUnit());
			statementHistoricValue.setTimestamp(6, new Timestamp(historicValue.getReadingDate().getTimeInMillis()));
			statementHistoricValue.executeUpdate();

			// The insert is prepared with RETURN_GENERATED_KEYS; the first key column is written
			// back into the object so a later save of the same object updates instead of inserting
			// again. If the driver returns no key, the id stays 0.
			ResultSet resultSet = statementHistoricValue.getGeneratedKeys();
			if (resultSet.next())
			{
			    historicValue.setId(resultSet.getLong(1));
			}
		    }
		    commitTransaction();

		} catch (Exception e)
		{
		    // Any failure, including a missing reading date, rolls back the transaction and is
		    // rethrown as DaoException.
		    rollbackTransaction();
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
		    throw new DaoException(message, e);
		} finally
		{
		    try
		    {
			if (statementHistoricValue != null)
			{
			    statementHistoricValue.close();
			}
		    } catch (SQLException e1)
		    {
			String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
			throw new DaoException(message, e1);
		    }
		}
	    } else
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
		throw new DaoException(message);
	    }
	} else
	{
	    // Without a connection nothing is attempted; DATABASE_7 is the message every method here
	    // uses for this case.
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}
    }

    @Override
    public final void delete(long id) throws PersistencyException
    {
	if (connection != null)
	{
	    PreparedStatement statement = null;
	    try
	    {
		beginTransaction();

		// Deletes the row with the given id; an id with no row changes nothing and raises no
		// error.
		statement = connection.prepareStatement(HistoricValueDaoSql.getDelete());
		statement.setLong(1, id);
		statement.executeUpdate();
		commitTransaction();

	    } catch (SQLException e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);

		rollbackTransaction();
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    statement.close();
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	} else
	{
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}
    }

    @Override
    public final IS4DatabasePersistentObject findByPrimaryKey(long id) throws PersistencyException
    {
	HistoricValue historicValue = null;
	if (connection != null)
	{
	    PreparedStatement statementHistoricValue = null;

	    try
	    {
		statementHistoricValue = connection.prepareStatement(HistoricValueDaoSql.getFindByPrimaryKey());
		statementHistoricValue.setLong(1, id);
		// execute followed by getResultSet yields the query's rows; the result set is not closed
		// on its own and goes away with the statement close in finally.
		statementHistoricValue.execute();

		ResultSet resultSetHistoricValues = statementHistoricValue.getResultSet();

		// Only the first row is read; when no row matches, the method returns null rather than
		// throwing.
		if (resultSetHistoricValues.next())
		{
		    historicValue = getHistoricValue(resultSetHistoricValues);

		}
	    } catch (Exception e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    if (statementHistoricValue != null)
		    {
			statementHistoricValue.close();
		    }
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	} else
	{
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}

	return historicValue;
    }

    @Override
    public final List findAll() throws PersistencyException
    {
	// The list starts empty, so a table with no rows returns an empty list, not null.
	List listHistoricValues = new ArrayList();

	if (connection != null)
	{
	    Statement statementHistoricValue = null;

	    try
	    {
		statementHistoricValue = connection.createStatement();
		statementHistoricValue.execute(HistoricValueDaoSql.getFindAll());
		ResultSet resultSetHistoricValues = statementHistoricValue.getResultSet();

		// Each row is mapped by getHistoricValue; a mapping error aborts the whole read and no
		// partial list is returned.
		while (resultSetHistoricValues.next())
		{
		    HistoricValue historicValue = getHistoricValue(resultSetHistoricValues);
		    listHistoricValues.add(historicValue);
		}
	    } catch (Exception e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    statementHistoricValue.close();
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	} else
	{
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}

	return listHistoricValues;
    }

    @Override
    public final List findByMeteringPointId(long meteringPointId) throws PersistencyException
    {
	List listHistoricValues = new ArrayList();

	if (connection != null)
	{
	    PreparedStatement statementHistoricValue = null;
	    try
	    {
		// Returns every value for one metering point, in the order the query yields; an unknown id
		// gives an empty list.
		statementHistoricValue = connection.prepareStatement(HistoricValueDaoSql.getFindByMeteringPointId());
		statementHistoricValue.setLong(1, meteringPointId);
		statementHistoricValue.execute();
		ResultSet resultSetHistoricValues = statementHistoricValue.getResultSet();

		while (resultSetHistoricValues.next())
		{
		    HistoricValue historicValue = getHistoricValue(resultSetHistoricValues);
		    listHistoricValues.add(historicValue);
		}
	    } catch (Exception e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    statementHistoricValue.close();
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	} else
	{
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}

	return listHistoricValues;
    }

    @Override
    public final void deleteByMeteringPointId(long meteringPointId) throws PersistencyException
    {
	if (connection != null)
	{
	    PreparedStatement statement = null;
	    try
	    {
		// Removes all values of the metering point in one statement and one transaction, so either
		// all rows go or none do.
		beginTransaction();

		statement = connection.prepareStatement(HistoricValueDaoSql.getDeleteByMeteringPointId());
		statement.setLong(1, meteringPointId);
		statement.executeUpdate();
		commitTransaction();

	    } catch (SQLException e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);

		rollbackTransaction();
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    statement.close();
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	} else
	{
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}
    }

    @Override
    public final List findByMeteringPointIdAndSemanticId(long meteringPointId, String semanticId)
            throws PersistencyException
    {
	List listHistoricValues = new ArrayList();

	if (connection != null)
	{
	    PreparedStatement statementHistoricValue = null;
	    try
	    {
		statementHistoricValue = connection.prepareStatement(HistoricValueDaoSql
		        .getFindByMeteringPointIdAndSemanticId());
		// Both filters are bound as parameters: metering point id first, then semantic id.
		statementHistoricValue.setLong(1, meteringPointId);
		statementHistoricValue.setString(2, semanticId);
		statementHistoricValue.execute();
		ResultSet resultSetHistoricValues = statementHistoricValue.getResultSet();

		while (resultSetHistoricValues.next())
		{
		    HistoricValue historicValue = getHistoricValue(resultSetHistoricValues);
		    listHistoricValues.add(historicValue);
		}
	    } catch (Exception e)
	    {
		String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
		throw new DaoException(message, e);
	    } finally
	    {
		try
		{
		    statementHistoricValue.close();
		} catch (SQLException e1)
		{
		    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
		    throw new DaoException(message, e1);
		}
	    }
	} else
	{
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
	    throw new DaoException(message);
	}

	return listHistoricValues;
    }

    /**
     * Fill historic value.
     * 
     * @param resultSet
     *            resultset
     * @return historic value
     * @throws PersistencyException
     */
    private HistoricValue getHistoricValue(ResultSet resultSet) throws PersistencyException
    {
	HistoricValue historicValue = new HistoricValue();
	try
	{
	    // Columns are read by name, so the query must return Id, MeteringPointId, Value,
	    // SemanticId, AcquisitionType, Unit and ReadingDate.
	    historicValue.setId(resultSet.getLong("Id"));
	    historicValue.setMeteringPointId(resultSet.getLong("MeteringPointId"));
	    historicValue.setValue(resultSet.getDouble("Value"));
	    historicValue.setSemanticId(resultSet.getString("SemanticId"));
	    historicValue.setAcquisitionType(resultSet.getString("AcquisitionType"));
	    historicValue.setUnit(resultSet.getString("Unit"));

	    // The timestamp's instant is placed in a GMT calendar, so field reads such as hour of day
	    // are in GMT whatever the JVM's default zone; the instant itself is unchanged. A NULL
	    // ReadingDate column makes setTime fail and the row is reported as a DaoException.
	    Calendar readingDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	    readingDate.setTime(resultSet.getTimestamp("ReadingDate"));
	    historicValue.setReadingDate(readingDate);
	} catch (Exception e)
	{
	    // Here the exception itself is logged rather than a fixed message, and the returned text
	    // becomes the DaoException message.
	    String message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
	    throw new DaoException(message, e);
	}

	return historicValue;
    }
}
