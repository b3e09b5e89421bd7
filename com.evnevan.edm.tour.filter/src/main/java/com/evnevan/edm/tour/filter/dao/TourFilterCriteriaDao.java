/*
 * Stores TourFilterCriteria rows through the JDBC connection held by the base class. It reads all
 * rows, one row by key, or every row of one filter id, and it inserts, updates and deletes rows.
 * It also creates the schema and migrates it to the current version. The public data methods first
 * check that connection and throw a logged DaoException when it is null. Writes run between
 * beginTransaction and commitTransaction, with a rollback on failure, while reads open no
 * transaction. Every read maps rows through getTourFilterCriteria, which reads the columns Id,
 * TourFilterId, Subject, Predicate and Object by name.
 */
package com.evnevan.edm.tour.filter.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.filter.doa.internal.TourFilterCriteriaDaoSql;
import com.evnevan.edm.tour.filter.osgi.internal.Activator;
import com.evnevan.persistency.dao.IS4DatabasePersistentObject;
import com.evnevan.persistency.db.connect.AbstractS4DatabaseAccessObject;
import com.evnevan.persistency.exception.DaoException;
import com.evnevan.persistency.exception.PersistencyException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.osgi.service.log.LogService;

public class TourFilterCriteriaDao extends AbstractS4DatabaseAccessObject implements ITourFilterCriteriaDao {


    /**
     * Version of the Database schema.
     */
    private static final int VERSION = 1;

    /**
     * Deletes the row whose key is p_id inside its own transaction. The update count is not
     * checked, so a key with no row still commits without error.
     */
    public final void delete(final long p_id) throws PersistencyException {
        if (this.connection != null) {
            PreparedStatement pStatement = null;
            try {
                // The transaction starts before the statement is prepared, so a failure while
                // preparing is rolled back as well.
                this.beginTransaction();
                pStatement = this.connection.prepareStatement(TourFilterCriteriaDaoSql.getDelete());
                pStatement.setLong(1, p_id);
                pStatement.executeUpdate();
                this.commitTransaction();
            } catch (SQLException e) {
                // Logs the error, rolls back, and wraps the SQLException so that callers only see
                // a DaoException.
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10);
                this.rollbackTransaction();
                throw new DaoException(message, e);
            } finally {
                try {
                    if (pStatement != null) {
                        pStatement.close();
                    }
                } catch (SQLException e) {
                    final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            // With no connection, no SQL runs at all.
            final String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
    }

    /**
     * Returns every stored criterion in the order the query yields them. An empty table gives an
     * empty list, never null.
     */
    public final List findAll() throws PersistencyException {
        final List result = new ArrayList();
        if (this.connection != null) {
            Statement statementTourFilterCriteria = null;
            try {
                statementTourFilterCriteria = this.connection.createStatement();
                statementTourFilterCriteria.execute(TourFilterCriteriaDaoSql.getFindAll());
                // The result set is not closed on its own. Closing its statement in the finally
                // block also closes it, as JDBC specifies.
                final ResultSet resultSetTourFilterCriteria = statementTourFilterCriteria.getResultSet();
                while (resultSetTourFilterCriteria.next()) {
                    result.add(this.getTourFilterCriteria(resultSetTourFilterCriteria));
                }
            } catch (Exception e) {
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementTourFilterCriteria != null) {
                        statementTourFilterCriteria.close();
                    }
                } catch (SQLException e) {
                    final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            final String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }

        return result;
    }

    /**
     * Returns the criterion with key p_id, or null when no row matches. The result is typed as the
     * generic persistent object, so callers cast it to TourFilterCriteria.
     */
    public final IS4DatabasePersistentObject findByPrimaryKey(final long p_id) throws PersistencyException {
        TourFilterCriteria tourFilterCriteria = null;
        if (this.connection != null) {
            PreparedStatement statementTourFilterCriteria = null;
            try {
                statementTourFilterCriteria =
                    this.connection.prepareStatement(TourFilterCriteriaDaoSql.getFindByPrimaryKey());
                statementTourFilterCriteria.setLong(1, p_id);
                statementTourFilterCriteria.execute();
                final ResultSet resultSetTourFilterCriteria = statementTourFilterCriteria.getResultSet();
                // The if (rather than while) maps at most the first row.
                if (resultSetTourFilterCriteria.next()) {
                    tourFilterCriteria = this.getTourFilterCriteria(resultSetTourFilterCriteria);
                }
            } catch (Exception e) {
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementTourFilterCriteria != null) {
                        statementTourFilterCriteria.close();
                    }
                } catch (SQLException e) {
                    final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            final String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }

        return tourFilterCriteria;
    }

    /**
     * Collects the criteria whose owner is the filter with id p_tourFilterId. This is how a
     * TourFilter's criteria list can be filled, and a filter with no criteria yields an empty
     * list.
     */
    public final List findByTourFilterId(final long p_tourFilterId) throws PersistencyException {
        final List result = new ArrayList();
        if (this.connection != null) {
            PreparedStatement statementTourFilterCriteria = null;
            try {
                statementTourFilterCriteria =
                    this.connection.prepareStatement(TourFilterCriteriaDaoSql.getFindByTourFilterId());
                statementTourFilterCriteria.setLong(1, p_tourFilterId);
                statementTourFilterCriteria.execute();
                final ResultSet resultSetTourFilterCriteria = statementTourFilterCriteria.getResultSet();
                while (resultSetTourFilterCriteria.next()) {
                    result.add(this.getTourFilterCriteria(resultSetTourFilterCriteria));
                }
            } catch (Exception e) {
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9);
                throw new DaoException(message, e);
            } finally {
                try {
                    if (statementTourFilterCriteria != null) {
                        statementTourFilterCriteria.close();
                    }
                } catch (SQLException e) {
                    final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        } else {
            final String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }

        return result;
    }

    /**
     * Returns VERSION (1). updateSchema passes it, together with the stored version, to
     * getUpdateSchema.
     */
    public final int getVersion() {
        return TourFilterCriteriaDao.VERSION;
    }

    /**
     * Inserts or updates one criterion, decided by its id. Example: a new object with id 0 is
     * inserted, the database returns key 42, and setId(42) stores it. A second save of the same
     * object then takes the update branch instead of inserting a duplicate.
     */
    public final void save(final IS4DatabasePersistentObject p_transferObject) throws PersistencyException {
        if (this.connection != null) {
            // Anything that is not a TourFilterCriteria, null included, skips the database and
            // fails in the else branch with a DaoException.
            if (p_transferObject instanceof TourFilterCriteria && p_transferObject != null) {
                final TourFilterCriteria tourFilterCriteria = (TourFilterCriteria) p_transferObject;
                PreparedStatement statementTourFilterCriteria = null;
                try {
                    this.beginTransaction();
                    if (tourFilterCriteria.getId() != 0L) {
                        // Binds tourFilterId, subject, predicate and object as parameters 1 to 4,
                        // with the id bound last as parameter 5. The order must match the update
                        // SQL.
                        statementTourFilterCriteria = this.connection.prepareStatement(TourFilterCriteriaDaoSql.getUpdate());
                        statementTourFilterCriteria.setLong(1, tourFilterCriteria.getTourFilterId());
                        statementTourFilterCriteria.setShort(2, tourFilterCriteria.getSubject());
                        statementTourFilterCriteria.setShort(3, tourFilterCriteria.getPredicate());
                        statementTourFilterCriteria.setString(4, tourFilterCriteria.getObject());
                        statementTourFilterCriteria.setLong(5, tourFilterCriteria.getId());
                        statementTourFilterCriteria.executeUpdate();
                    } else {
                        // RETURN_GENERATED_KEYS asks the driver for the key the database assigns.
                        // The four values are bound in the same order as in the update, and no id
                        // is bound.
                        statementTourFilterCriteria =
                            this.connection.prepareStatement(TourFilterCriteriaDaoSql.getInsert(),
                                Statement.RETURN_GENERATED_KEYS);
                        statementTourFilterCriteria.setLong(1, tourFilterCriteria.getTourFilterId());
                        statementTourFilterCriteria.setShort(2, tourFilterCriteria.getSubject());
                        statementTourFilterCriteria.setShort(3, tourFilterCriteria.getPredicate());
                        statementTourFilterCriteria.setString(4, tourFilterCriteria.getObject());
                        statementTourFilterCriteria.executeUpdate();
                        final ResultSet generatedKeys = statementTourFilterCriteria.getGeneratedKeys();
                        // If the driver returns no key, the id stays 0, and the next save of this
                        // object inserts again.
                        if (generatedKeys.next()) {
                            tourFilterCriteria.setId(generatedKeys.getLong(1));
                        }
                    }

                    // A single commit covers whichever branch ran.
                    this.commitTransaction();
                } catch (Exception e) {
                    // Any failure, including one while reading the generated key, rolls back
                    // before it is logged and wrapped.
                    this.rollbackTransaction();

                    final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
                    throw new DaoException(message, e);
                } finally {
                    try {
                        if (statementTourFilterCriteria != null) {
                            statementTourFilterCriteria.close();
                        }
                    } catch (SQLException e) {
                        final String message =
                            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                        throw new DaoException(message, e);
                    }
                }
            } else {
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8);
                throw new DaoException(message);
            }
        } else {
            final String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7);
            throw new DaoException(message);
        }
    }

    /**
     * Gets from getUpdateSchema the statements that move the schema from p_actualVersion to
     * getVersion(). A null result means there is nothing to run, and no transaction is opened.
     * This method does not check the connection itself.
     */
    @Override
    protected final void updateSchema(final int p_actualVersion) throws PersistencyException {

        Statement createStatement = null;
        final String[] sql = TourFilterCriteriaDaoSql.getUpdateSchema(p_actualVersion, this.getVersion());
        if (sql != null) {
            try {
                this.beginTransaction();

                createStatement = this.connection.createStatement();
                // The statements run in array order inside one transaction. A failure stops the
                // loop and rolls the transaction back.
                for (int i = 0; i < sql.length; i++) {
                    createStatement.execute(sql[i]);
                }

                this.commitTransaction();
            } catch (Exception e) {
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
                this.rollbackTransaction();
                throw new DaoException(message, e);
            } finally {
                try {
                    if (createStatement != null) {
                        createStatement.close();
                    }
                } catch (SQLException e) {
                    final String message =
                        Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                    throw new DaoException(message, e);
                }
            }
        }
    }

    /**
     * Creating schema in Database; if creating fails, the tables are dropped and created again.
     */
    @Override
    protected final void createSchema() throws PersistencyException {
        // The statement is created before the transaction starts, so a failure here goes straight
        // to the outer catch.
        Statement statement = null;
        try {
            statement = this.connection.createStatement();

            this.beginTransaction();

            // If any create statement throws an SQLException, the drop statements run and creation
            // is tried once more. A failure during that retry is not caught here and reaches the
            // outer catch. An exception that is not an SQLException skips the retry altogether.
            try {
                String[] sqlCreate = TourFilterCriteriaDaoSql.getCreateTable();
                for (int i = 0; i < sqlCreate.length; i++) {
                    statement.execute(sqlCreate[i]);
                }
            } catch (SQLException e) {
                String[] sqlDrop = TourFilterCriteriaDaoSql.getDropTable();
                for (int i = 0; i < sqlDrop.length; i++) {
                    statement.execute(sqlDrop[i]);
                }

                String[] sqlCreate = TourFilterCriteriaDaoSql.getCreateTable();
                for (int i = 0; i < sqlCreate.length; i++) {
                    statement.execute(sqlCreate[i]);
                }
            }

            // Commits only once the tables were created, either on the first try or after the drop
            // and second create.
            this.commitTransaction();
        } catch (Exception e) {
            final String message =
                Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4);
            this.rollbackTransaction();
            throw new DaoException(message, e);
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                final String message =
                    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15);
                throw new DaoException(message, e);
            }
        }

    }

    /**
     * Copies the current row into a new TourFilterCriteria, so the caller must already have moved
     * the cursor with next(). JDBC returns 0 for an SQL NULL in the numeric columns and null for
     * Object. Any read failure is logged with the exception itself and rethrown as a DaoException.
     */
    private TourFilterCriteria getTourFilterCriteria(final ResultSet p_resultSet) throws PersistencyException {
        final TourFilterCriteria criteria = new TourFilterCriteria();
        try {
            criteria.setId(p_resultSet.getLong("Id"));
            criteria.setTourFilterId(p_resultSet.getLong("TourFilterId"));
            criteria.setSubject(p_resultSet.getShort("Subject"));
            criteria.setPredicate(p_resultSet.getShort("Predicate"));
            criteria.setObject(p_resultSet.getString("Object"));
        } catch (Exception e) {
            final String message = Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            throw new DaoException(message, e);
        }

        return criteria;
    }
}
