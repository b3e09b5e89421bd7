/*
 * Stores meter readings in a database through JDBC and hands each reading's values to an injected
 * IValueDao. The framework calls activate, which passes the connector and version service to the
 * superclass before setting valueDao; deactivate clears both. Each public data method first checks
 * the inherited connection and throws a DaoException with DATABASE_7 when it is null. Reads turn
 * each row into a MeterReading through getMeterReading, which also loads that reading's values.
 * Writes run inside beginTransaction/commitTransaction, and save stores the values in a second
 * transaction on valueDao after the reading itself has been committed.
 */
package com.evnevan.edm.reading.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.dao.internal.MeterReadingDaoSql;
import com.evnevan.edm.reading.osgi.internal.Activator;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.osgi.service.log.LogService;

/**
 * Implementation of the Data Access Object to handle the persistency of
 * MeterReadings.
 */
public class MeterReadingDao extends AbstractS4DatabaseAccessObject
        implements IMeterReadingDao {
    /**
     * Constant the current version of the database structure of the component.
     */
    private static final int VERSION = 1;

    /**
     * Value DAO to be injected.
     */
    private IValueDao valueDao = null;

    /**
     * Method called by the framework when component is activated.
     * @param databaseConnector
     *            database connector
     * @param daoVersionDao
     *            service for database versioning
     * @param valueDao
     *            service for value persistency
     * @throws DaoException
     *             Dao Exception
     */
    public final void activate(final IS4DatabaseConnector databaseConnector,
            final IDaoVersionDao daoVersionDao,
            final IValueDao valueDao) throws DaoException {
        // The superclass is activated first, so if it throws DaoException, valueDao is never
        // assigned and keeps its earlier value, which is null on a first activation.
        super.activate(databaseConnector, daoVersionDao);
        this.valueDao = valueDao;
    }

    /**
     * Method called by the framework when component is deactivated.
     */
    public final void deactivate() {
        // After this call the methods that reach valueDao (delete, deleteByMeteringPointId, save
        // and every read through getMeterReading) need a new activate before they can work.
        super.deactivate();
        this.valueDao = null;
    }

    /**
     * {@inheritDoc}
     */
    public final void delete(final long primaryKey)
            throws PersistencyException {
        // connection is inherited from the superclass; when it is null no SQL is attempted and the
        // else branch throws DaoException with DATABASE_7.
        if (connection != null) {
            PreparedStatement pStatement = null;
            try {
                // The transaction is opened before the statement is prepared, so the reading's row
                // delete and the call to valueDao run between the same begin and commit.
                beginTransaction();
                pStatement =
                    connection.prepareStatement(MeterReadingDaoSql.getDelete());

                // The primary key binds parameter 1 of the delete SQL. The row count from
                // executeUpdate is ignored, so a key with no row still goes on to delete values
                // and commit.
                pStatement.setLong(1, primaryKey);
                pStatement.executeUpdate();
                // the values' commit or rollback ends this transaction too
                valueDao.deleteByMeterReadingId(primaryKey);
                commitTransaction();
            } catch (SQLException dbe) {
                // Only SQLException reaches this block; a PersistencyException from valueDao
                // passes straight to the caller. The message is logged first, then the transaction
                // is rolled back, then the message is wrapped with the cause.
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_10);
                rollbackTransaction();
                throw new DaoException(message, dbe);
            } finally {
                // The statement is closed on every path. A close failure throws DaoException with
                // DATABASE_15, and in Java an exception thrown from finally replaces any exception
                // already leaving the try block.
                try {
                    if (pStatement != null) {
                        pStatement.close();
                    }
                } catch (SQLException e) {
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final void deleteByMeteringPointId(final long foreignKey)
            throws PersistencyException {
        if (connection != null) {
            PreparedStatement pStatement = null;
            try {
                // The readings are loaded before any delete, because their ids are needed for the
                // value deletes below and would be gone once the rows are removed. Loading them
                // also queries each reading's values through getMeterReading.
                List meterreadings = findByMeteringPointId(foreignKey);
                Iterator meterreadingiterator = meterreadings.iterator();
                beginTransaction();
                pStatement =
                    connection.prepareStatement(MeterReadingDaoSql
                            .getDeleteByMeteringPointId());
                // One statement removes every reading of the metering point. For example, key 7
                // with readings 11 and 12 deletes both rows, and the loop then calls
                // deleteByMeterReadingId(11) and deleteByMeterReadingId(12).
                pStatement.setLong(1, foreignKey);
                pStatement.executeUpdate();
                // the first values' commit or rollback ends this transaction
                while (meterreadingiterator.hasNext()) {
                    MeterReading meterReading =
                        (MeterReading) meterreadingiterator.next();
                    // With an empty list the loop body never runs, and the commit below ends the
                    // transaction opened above.
                    valueDao.deleteByMeterReadingId(meterReading.getId());
                }
                commitTransaction();
            } catch (SQLException dbe) {
                // Same error path as in delete: log with DATABASE_10, roll back, then rethrow with
                // the SQLException as cause.
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_10);
                rollbackTransaction();
                throw new DaoException(message, dbe);
            } finally {
                try {
                    if (pStatement != null) {
                        pStatement.close();
                    }
                } catch (SQLException e) {
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final List findAll() throws PersistencyException {
        // The list starts empty, so an empty table gives an empty list, never null.
        List result = new ArrayList();
        if (connection != null) {
            Statement statementMeterReading = null;

            try {
                // A plain Statement is enough here because the query takes no parameters.
                statementMeterReading = connection.createStatement();
                statementMeterReading.execute(MeterReadingDaoSql.getFindAll());
                ResultSet resultSetMeterReading =
                    statementMeterReading.getResultSet();
                // Each row is built by getMeterReading, which runs a values query while this
                // ResultSet is still open. N readings therefore cost N+1 queries.
                while (resultSetMeterReading.next()) {
                    result.add(getMeterReading(resultSetMeterReading));
                }
            } catch (Exception e) {
                // The catch takes any Exception, so a DaoException already thrown by
                // getMeterReading is wrapped a second time with DATABASE_9.
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    // Under JDBC, closing the statement also closes its ResultSet, which is why
                    // the result set is not closed separately.
                    if (statementMeterReading != null) {
                        statementMeterReading.close();
                    }
                } catch (SQLException e) {
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public final IS4DatabasePersistentObject findByPrimaryKey(
            final long primaryKey) throws PersistencyException {
        // result stays null when no row matches, so callers of findByPrimaryKey must check for
        // null before casting to MeterReading.
        MeterReading result = null;
        if (connection != null) {
            PreparedStatement statementMeterReading = null;

            try {
                statementMeterReading =
                    connection.prepareStatement(MeterReadingDaoSql
                            .getFindByPrimaryKey());
                statementMeterReading.setLong(1, primaryKey);
                statementMeterReading.execute();
                ResultSet resultSetMeterReading =
                    statementMeterReading.getResultSet();
                // Only the first row is read; any further rows with the same key would be ignored.
                if (resultSetMeterReading.next()) {
                    result = getMeterReading(resultSetMeterReading);
                }
            } catch (Exception e) {
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementMeterReading != null) {
                        statementMeterReading.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this,
                        ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public final List findByMeteringPointId(final long foreignKey)
            throws PersistencyException {
        // As in findAll, a metering point with no readings yields an empty list rather than null.
        List result = new ArrayList();
        if (connection != null) {
            PreparedStatement statementMeterReading = null;

            try {
                statementMeterReading =
                    connection.prepareStatement(MeterReadingDaoSql
                            .getFindByMeteringPointId());
                statementMeterReading.setLong(1, foreignKey);
                statementMeterReading.execute();
                ResultSet resultSetMeterReading =
                    statementMeterReading.getResultSet();
                // Rows come back in the order set by the SQL in MeterReadingDaoSql, and each row
                // brings its own values query.
                while (resultSetMeterReading.next()) {
                    result.add(getMeterReading(resultSetMeterReading));
                }
            } catch (Exception e) {
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementMeterReading != null) {
                        statementMeterReading.close();
                    }
                } catch (SQLException e) {
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public final MeterReading findLastByMeteringPointId(
            final long foreignKey) throws PersistencyException {
        // null is returned when the metering point has no readings.
        MeterReading result = null;
        if (connection != null) {
            PreparedStatement statementMeterReading = null;

            try {
                statementMeterReading =
                    connection.prepareStatement(MeterReadingDaoSql
                            .getFindLastByMeteringPointId());
                // The driver returns at most one row. Which reading counts as the last one depends
                // on the ordering inside MeterReadingDaoSql, not on this code.
                statementMeterReading.setMaxRows(1);
                statementMeterReading.setLong(1, foreignKey);
                statementMeterReading.execute();
                ResultSet resultSetMeterReading =
                    statementMeterReading.getResultSet();
                if (resultSetMeterReading.next()) {
                    result = getMeterReading(resultSetMeterReading);
                }
            } catch (Exception e) {
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementMeterReading != null) {
                        statementMeterReading.close();
                    }
                } catch (SQLException e) {
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public final int getVersion() {
        // VERSION is passed to MeterReadingDaoSql.getUpdateSchema as the target version when the
        // schema is updated.
        return VERSION;
    }

    /**
     * {@inheritDoc}
     */
    public final void save(final IS4DatabasePersistentObject transferObject)
            throws PersistencyException {
        if (connection != null) {
            // Anything that is not a MeterReading, null included, skips the database and goes to
            // the DATABASE_8 error at the end.
            if (transferObject instanceof MeterReading
                    && transferObject != null) {
                MeterReading meterReading = (MeterReading) transferObject;
                PreparedStatement statementMeterReading = null;

                try {
                    beginTransaction();
                    // An id of 0 marks a reading not yet stored. A new MeterReading (id 0) is
                    // inserted; if the database hands back key 42, the id becomes 42, and a second
                    // save of the same object updates row 42.
                    if (meterReading.getId() != 0) {
                        statementMeterReading =
                            connection.prepareStatement(MeterReadingDaoSql
                                    .getUpdate());
                        statementMeterReading.setLong(1, meterReading
                                .getMeteringPointId());
                        statementMeterReading.setString(2, meterReading
                                .getRawData());
                        statementMeterReading.setInt(3, meterReading.getRssi());
                        statementMeterReading.setString(4, meterReading.getAlarmByte());
                        // readingTime is milliseconds since 1970, which a Timestamp takes
                        // directly.
                        statementMeterReading.setTimestamp(5, new Timestamp(
                                meterReading.getReadingTime()));
                        // The five column values are bound in the same order as the insert, and
                        // the id goes last as parameter 6, the key of the update.
                        statementMeterReading.setLong(6, meterReading.getId());
                        statementMeterReading.executeUpdate();
                    } else {
                        statementMeterReading =
                            connection.prepareStatement(MeterReadingDaoSql
                                    .getInsert(), Statement.RETURN_GENERATED_KEYS);
                        statementMeterReading.setLong(1, meterReading
                                .getMeteringPointId());
                        statementMeterReading.setString(2, meterReading
                                .getRawData());
                        statementMeterReading.setInt(3, meterReading.getRssi());
                        statementMeterReading.setString(4, meterReading.getAlarmByte());
                        statementMeterReading.setTimestamp(5, new Timestamp(
                                meterReading.getReadingTime()));
                        statementMeterReading.executeUpdate();
                        ResultSet resultSet =
                            statementMeterReading.getGeneratedKeys();
                        // If the driver returns no key, the id stays 0 and the values below are
                        // saved with meterReadingId 0.
                        if (resultSet.next()) {
                            meterReading.setId(resultSet.getLong(1));
                        }
                    }
                    // The reading is committed before its values are written, so a failure while
                    // saving values rolls back only the valueDao transaction and the reading row
                    // remains stored.
                    commitTransaction();

                    Iterator valueIterator = meterReading.getValue().iterator();
                    try {
                        valueDao.beginTransaction();
                        while (valueIterator.hasNext()) {
                            Value value = (Value) valueIterator.next();
                            // Every value is stamped with the reading's id, which for a new
                            // reading is known only after getGeneratedKeys above.
                            value.setMeterReadingId(meterReading.getId());
                            valueDao.save(value);
                        }
                        valueDao.commitTransaction();
                    } catch (Exception e) {
                        valueDao.rollbackTransaction();
                        // The DaoException thrown here is caught by the outer catch, which rolls
                        // back and wraps it again with DATABASE_8.
                        String message =
                            Activator.getInstance().log(
                                LogService.LOG_ERROR,
                                this, ExceptionMessages.DATABASE_8);
                        throw new DaoException(message, e);
                    }
                } catch (Exception e) {
                    rollbackTransaction();
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_8);
                    throw new DaoException(message, e);
                } finally {
                    try {
                        if (statementMeterReading != null) {
                            statementMeterReading.close();
                        }
                    } catch (SQLException e) {
                        String message =
                            Activator.getInstance().log(
                                LogService.LOG_ERROR,
                                this, ExceptionMessages.DATABASE_15);
                        throw new DaoException(message, e);
                    }
                }
            } else {
                // Reached for null or for an object of another type, before any transaction is
                // opened.
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_8);
                throw new DaoException(message);
            }
        } else {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final void updateSchema(final int version)
            throws PersistencyException {
        Statement createStatement = null;
        // The stored version and VERSION choose the statements. A null array means there is
        // nothing to run, and the method returns without opening a transaction.
        String[] sql =
                MeterReadingDaoSql.getUpdateSchema(version, getVersion());
        if (sql != null) {
            try {
                beginTransaction();
                createStatement = connection.createStatement();
                // The statements run in array order within one transaction, so a failure in any of
                // them rolls back the whole update.
                for (int i = 0; i < sql.length; i++) {
                    createStatement.execute(sql[i]);
                }
                commitTransaction();
            } catch (Exception e) {
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_4);
                rollbackTransaction();
                throw new DaoException(message, e);
            } finally {
                try {
                    if (createStatement != null) {
                        createStatement.close();
                    }
                } catch (SQLException e) {
                    String message =
                        Activator.getInstance().log(
                            LogService.LOG_ERROR,
                            this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final void createSchema() throws PersistencyException {
        Statement createStatement = null;
        try {
            // The statement is created before the transaction starts and is used for both the
            // create attempt and the drop-and-recreate path.
            createStatement = connection.createStatement();
            beginTransaction();
            // The retry drops every table listed by getDropTable, so data already stored in them
            // is lost. Any error during the retry goes to the outer catch, which rolls back and
            // throws DATABASE_4.
            try {
                String[] sqlCreate = MeterReadingDaoSql.getCreateTable();
                for (int i = 0; i < sqlCreate.length; i++) {
                    createStatement.execute(sqlCreate[i]);
                }
            } catch (SQLException e) {
                // creation failed: drop the existing tables and create them again
                String[] sqlDrop = MeterReadingDaoSql.getDropTable();
                for (int i = 0; i < sqlDrop.length; i++) {
                    createStatement.execute(sqlDrop[i]);
                }
                String[] sqlCreate = MeterReadingDaoSql.getCreateTable();
                for (int i = 0; i < sqlCreate.length; i++) {
                    createStatement.execute(sqlCreate[i]);
                }
            }
            commitTransaction();
        } catch (Exception e) {
            String message =
                Activator.getInstance().log(
                    LogService.LOG_ERROR,
                    this, ExceptionMessages.DATABASE_4);
            rollbackTransaction();
            throw new DaoException(message, e);
        } finally {
            try {
                if (createStatement != null) {
                    createStatement.close();
                }
            } catch (SQLException e) {
                String message =
                    Activator.getInstance().log(
                        LogService.LOG_ERROR,
                        this, ExceptionMessages.DATABASE_15);
                throw new DaoException(message, e);
            }
        }
    }

    /**
     * Method to get a {@link MeterReading} object from a {@link ResultSet}. The
     * {@link ResultSet} has to be set to the row which shall be read. during
     * execution of these method, {@link ResultSet#next()} is not called, which
     * means the state of the {@link ResultSet} does not change.
     *
     * @param resultSet
     *            Result Set containing the necessary data
     * @return {@link MeterReading} object
     * @throws PersistencyException
     *             Persistency Exception
     */
    private MeterReading getMeterReading(final ResultSet resultSet)
            throws PersistencyException {
        // The ResultSet must already be on the wanted row; columns are read by name: Id,
        // MeteringPointId, RawData, Rssi, AlarmByte and ReadingDate.
        MeterReading meterReading = new MeterReading();
        try {
            meterReading.setId(resultSet.getLong("Id"));
            meterReading.setMeteringPointId(resultSet.getLong(
                            "MeteringPointId"));
            meterReading.setRawData(resultSet.getString("RawData"));
            meterReading.setRssi(resultSet.getInt("Rssi"));
            meterReading.setAlarmByte(resultSet.getString("AlarmByte"));
            // getTimeInMillis gives milliseconds since 1970 whatever the calendar's zone, so GMT
            // does not change the number stored. A null ReadingDate makes setTime fail, and the
            // catch below turns that into a DaoException.
            Calendar readingDate =
                Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            readingDate.setTime(resultSet.getTimestamp("ReadingDate"));
            meterReading.setReadingTime(readingDate.getTimeInMillis());
            // The list loaded by valueDao replaces the empty default list, so every reading
            // returned by a find method carries its values.
            meterReading.setValue(valueDao.findByMeterReadingId(meterReading
                    .getId()));
        } catch (Exception e) {

            // Unlike the other handlers, this one logs the exception itself instead of a message
            // constant.
            String message =
                Activator.getInstance().log(
                        LogService.LOG_ERROR,
                    this, e);
            throw new DaoException(message, e);
        }
        return meterReading;
    }

}
