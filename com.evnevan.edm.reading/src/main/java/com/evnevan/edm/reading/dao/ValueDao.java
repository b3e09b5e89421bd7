/*
 * Stores, finds and deletes Value rows over JDBC, each row tied to a meter reading id. The SQL
 * comes from ValueDaoSql, and the connection and transaction helpers come from
 * AbstractS4DatabaseAccessObject. Each public delete, find and save method first checks the shared
 * connection and throws DaoException with DATABASE_7 when it is null. The writes (delete,
 * deleteByMeterReadingId, save, updateSchema, createSchema) run inside
 * beginTransaction/commitTransaction and roll back on failure, while the reads run without a
 * transaction. Every read builds its result objects through getValue.
 */
package com.evnevan.edm.reading.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.dao.internal.ValueDaoSql;
import com.evnevan.edm.reading.osgi.internal.Activator;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import org.osgi.service.log.LogService;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the schema hooks updateSchema and createSchema. Every failure path logs through
 * Activator, which returns a message, and that message becomes the text of the DaoException.
 */
public class ValueDao extends AbstractS4DatabaseAccessObject implements IValueDao {

    /**
     * Version.
     */
    private static final int VERSION = 1;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void delete(final long id) throws PersistencyException {
        // With no connection, no SQL is attempted and the caller gets DaoException(DATABASE_7)
        // with no cause attached.
        if (connection != null) {
            PreparedStatement pStatement = null;

            try {
                // The transaction starts before prepareStatement, so a failure while preparing,
                // binding or executing all reaches the same rollback. A delete that matches no row
                // leaves executeUpdate returning 0, which is ignored, so a missing id is not an
                // error.
                beginTransaction();
                pStatement = connection.prepareStatement(ValueDaoSql.getDelete());

                pStatement.setLong(1, id);
                pStatement.executeUpdate();

                commitTransaction();
            } catch (SQLException e) {
                // The returned log text becomes the exception message, and the SQLException is
                // kept as the cause. Rollback runs after logging and before the throw.
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);
                rollbackTransaction();
                throw new DaoException(message, e);
            } finally {
                // Closing runs on both success and failure. If close fails, a new
                // DaoException(DATABASE_15) is thrown, and it replaces any exception already
                // leaving the catch block.
                try {
                    if (pStatement != null) {
                        pStatement.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void deleteByMeterReadingId(final long id) throws PersistencyException {
        // Same flow as delete, but the single bound parameter is a meter reading id, so one call
        // can remove any number of rows, including none.
        if (connection != null) {
            PreparedStatement pStatement = null;

            try {
                beginTransaction();
                pStatement = connection.prepareStatement(ValueDaoSql.getDeleteByMeterReadingId());

                pStatement.setLong(1, id);
                pStatement.executeUpdate();

                commitTransaction();
            } catch (SQLException e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);
                rollbackTransaction();
                throw new DaoException(message, e);
            } finally {
                try {
                    if (pStatement != null) {
                        pStatement.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List findAll() throws PersistencyException {

        // The list is created before the connection check, so an empty table gives an empty list
        // rather than null.
        List<Value> result = new ArrayList<Value>();
        if (connection != null) {
            Statement statementValue = null;
            try {
                statementValue = connection.createStatement();
                statementValue.execute(ValueDaoSql.getFindAll());
                // The ResultSet is not closed on its own; under JDBC, closing statementValue in
                // the finally block also closes its current ResultSet.
                ResultSet resultSetValues = statementValue.getResultSet();
                while (resultSetValues.next()) {
                    result.add(getValue(resultSetValues));
                }
            } catch (Exception e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementValue != null) {
                        statementValue.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final IS4DatabasePersistentObject findByPrimaryKey(final long id)
        throws PersistencyException {
        // Stays null when no row matches the id, so callers must check for null rather than expect
        // an exception.
        Value result = null;

        if (connection != null) {
            PreparedStatement statementValue = null;
            try {
                statementValue = connection.prepareStatement(ValueDaoSql.getFindByPrimaryKey());
                statementValue.setLong(1, id);
                statementValue.execute();
                ResultSet resultSetValues = statementValue.getResultSet();
                // Only the first row is read; if the query returned more than one, the rest would
                // be ignored.
                if (resultSetValues.next()) {
                    result = getValue(resultSetValues);
                }
            } catch (Exception e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementValue != null) {
                        statementValue.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List findByMeterReadingId(final long id) throws PersistencyException {

        // Returns an empty list when the meter reading has no values.
        List<Value> result = new ArrayList<Value>();
        if (connection != null) {
            PreparedStatement statementValue = null;
            try {
                statementValue = connection.prepareStatement(ValueDaoSql.getFindByMeterReadingId());
                statementValue.setLong(1, id);
                statementValue.execute();
                ResultSet resultSetValues = statementValue.getResultSet();
                while (resultSetValues.next()) {
                    result.add(getValue(resultSetValues));
                }
            } catch (Exception e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementValue != null) {
                        statementValue.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List findByMeterReadingIdAndSemanticId(final long id, final String semanticId)
        throws PersistencyException {

        List<Value> result = new ArrayList<Value>();
        if (connection != null) {
            PreparedStatement statementValue = null;
            try {
                statementValue =
                    connection.prepareStatement(ValueDaoSql.getFindByMeterReadingIdAndSemanticId());
                // Parameters are bound by position, meter reading id first and then the semantic
                // id, matching the order of the placeholders in
                // getFindByMeterReadingIdAndSemanticId.
                statementValue.setLong(1, id);
                statementValue.setString(2, semanticId);
                statementValue.execute();
                ResultSet resultSetValues = statementValue.getResultSet();
                while (resultSetValues.next()) {
                    result.add(getValue(resultSetValues));
                }
            } catch (Exception e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementValue != null) {
                        statementValue.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getVersion() {
        return VERSION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void save(final IS4DatabasePersistentObject transferObject)
        throws PersistencyException {
        if (connection != null) {
            // A null or non-Value argument fails the instanceof test and lands in the else branch
            // with DATABASE_8, before any transaction is begun.
            if (transferObject instanceof Value && transferObject != null) {
                Value value = (Value) transferObject;
                PreparedStatement statementValue = null;

                try {
                    beginTransaction();
                    // An id of 0 marks an object not yet stored. For example, a new Value with id
                    // 0 is inserted, and the generated key (say 42) is written back into it, so a
                    // second save of the same object runs the update with id 42 instead of
                    // inserting a duplicate.
                    if (value.getId() != 0) {
                        statementValue = connection.prepareStatement(ValueDaoSql.getUpdate());

                        // Parameters 1 to 6 are bound in the same order in both branches. The
                        // update adds the id as parameter 7, which the update SQL uses to pick the
                        // row.
                        statementValue.setLong(1, value.getMeterReadingId());
                        statementValue.setDouble(2, value.getValue());
                        statementValue.setString(3, value.getSemanticId());
                        statementValue.setString(4, value.getAcquisitionType());
                        statementValue.setString(5, value.getUnit());
                        // The Timestamp is built from the number returned by getReadingTime, which
                        // the Timestamp constructor reads as milliseconds since the epoch.
                        statementValue.setTimestamp(6, new Timestamp(value.getReadingTime()));

                        statementValue.setLong(7, value.getId());
                        // An update whose id matches no row changes nothing and raises no error.
                        statementValue.executeUpdate();
                    }
                    else {
                        // RETURN_GENERATED_KEYS is required here, or getGeneratedKeys below would
                        // have no key to return.
                        statementValue = connection.prepareStatement(ValueDaoSql.getInsert(),
                            Statement.RETURN_GENERATED_KEYS);

                        statementValue.setLong(1, value.getMeterReadingId());
                        statementValue.setDouble(2, value.getValue());
                        statementValue.setString(3, value.getSemanticId());
                        statementValue.setString(4, value.getAcquisitionType());
                        statementValue.setString(5, value.getUnit());
                        statementValue.setTimestamp(6, new Timestamp(value.getReadingTime()));

                        statementValue.executeUpdate();

                        // If the driver returns no key, the id stays 0, and the next save of this
                        // object inserts again.
                        ResultSet resultSet = statementValue.getGeneratedKeys();
                        if (resultSet.next()) {
                            value.setId(resultSet.getLong(1));
                        }
                    }
                    commitTransaction();
                } catch (Exception e) {
                    // Here rollback runs before logging. Because Exception is caught, a runtime
                    // failure in a Value getter is also rolled back and reported as DATABASE_8.
                    rollbackTransaction();
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
                    throw new DaoException(message, e);
                } finally {
                    try {
                        if (statementValue != null) {
                            statementValue.close();
                        }
                    } catch (SQLException e) {
                        String message = Activator.getInstance().log(
                            LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                        throw new DaoException(message, e);
                    }
                }

            }
            else {
                String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this,
                        ExceptionMessages.DATABASE_8);
                throw new DaoException(message);
            }
        }
        else {
            String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this,
                    ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void updateSchema(final int fromVersion) throws PersistencyException {
        Statement createStatement = null;
        // The SQL array depends on both the stored version and the current VERSION. A null array
        // means there is nothing to upgrade, and the method returns without touching the
        // connection. This method does not check the connection for null.
        String[] sql = ValueDaoSql.getUpdateSchema(fromVersion, getVersion());

        if (sql != null) {
            try {
                beginTransaction();
                createStatement = connection.createStatement();
                // The statements run in array order inside one transaction. The first failure
                // stops the loop, rolls back and throws DATABASE_4.
                for (int i = 0; i < sql.length; i++) {

                    createStatement.execute(sql[i]);
                }
                commitTransaction();
            } catch (Exception e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);

                rollbackTransaction();
                throw new DaoException(message, e);
            } finally {
                try {
                    if (createStatement != null) {
                        createStatement.close();
                    }
                } catch (SQLException e) {
                    String message = Activator.getInstance().log(
                        LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void createSchema() throws PersistencyException {
        Statement statement = null;

        try {
            // The statement is created before the transaction begins, so a failure here still
            // reaches the outer catch and calls rollbackTransaction.
            statement = connection.createStatement();

            String[] sqlCreate;
            beginTransaction();

            // try creating the tables; on failure drop and recreate them
            try {
                // If any create statement throws SQLException, every table in getDropTable is
                // dropped and created again, so rows already stored in them are lost.
                sqlCreate = ValueDaoSql.getCreateTable();
                for (int i = 0; i < sqlCreate.length; i++) {
                    statement.execute(sqlCreate[i]);
                }
            } catch (SQLException sqle) {
                // creation failed, e.g. because the table already exists
                String[] sqlDrop = ValueDaoSql.getDropTable();
                // Failures while dropping or re-creating are not caught by the inner block. They
                // reach the outer catch, which rolls back and throws DATABASE_4.
                for (int i = 0; i < sqlDrop.length; i++) {
                    statement.execute(sqlDrop[i]);
                }

                // try creating the tables again
                sqlCreate = ValueDaoSql.getCreateTable();
                for (int i = 0; i < sqlCreate.length; i++) {
                    statement.execute(sqlCreate[i]);
                }
            }
            commitTransaction();
        } catch (Exception e) {
            String message = Activator.getInstance().log(LogService.LOG_ERROR, this,
                ExceptionMessages.DATABASE_4);
            rollbackTransaction();
            throw new DaoException(message, e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                String message = Activator.getInstance().log(
                    LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                throw new DaoException(message, e);
            }
        }

    }

    /**
     * Copies the row under the cursor into a new Value, reading columns by name. The caller must
     * already have moved the cursor with next().
     */
    private Value getValue(final ResultSet resultSet) throws PersistencyException {
        Value value = new Value();
        try {
            // For SQL NULL, getLong and getDouble return 0, so a null Id or Value shows up as 0
            // rather than failing.
            value.setId(resultSet.getLong("Id"));
            value.setMeterReadingId(resultSet.getLong("MeterReadingId"));
            value.setValue(resultSet.getDouble("Value"));
            value.setSemanticId(resultSet.getString("SemanticId"));
            value.setAcquisitionType(resultSet.getString("AcquisitionType"));
            value.setUnit(resultSet.getString("Unit"));

            // The Calendar carries the GMT zone, while the instant comes from the Timestamp
            // unchanged, so field values read from it are in GMT. A NULL ReadingDate gives setTime
            // a null Date, which throws, and that failure is wrapped below.
            Calendar readingDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            readingDate.setTime(resultSet.getTimestamp("ReadingDate"));
            value.setReadingDate(readingDate);
        } catch (Exception e) {
            // This log call takes the exception itself rather than a fixed message key, and the
            // text it returns becomes the DaoException message.
            String message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            throw new DaoException(message, e);
        }
        return value;
    }
}
