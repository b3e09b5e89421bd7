/*
 * Stores and loads tour filters, each a name and a system flag, together with their criteria,
 * through the inherited JDBC connection field. The criteria rows are handled by a separate
 * criteria DAO that activate stores and deactivate clears. Reads turn each result row into a
 * TourFilter and load its criteria. Save writes the filter row, then replaces its criteria. Delete
 * removes the criteria before the filter row. Schema creation and upgrade run arrays of SQL from
 * the SQL helper inside one transaction, and every failure is logged and rethrown as a
 * DaoException.
 */
package com.evnevan.edm.tour.filter.dao;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.filter.doa.internal.TourFilterDaoSql;
import com.evnevan.edm.tour.filter.osgi.internal.Activator;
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

public class TourFilterDao extends AbstractS4DatabaseAccessObject  implements ITourFilterDao {

	// Constants ------------------------------------------------------------------------------- //

	private static final int VERSION = 1;

	// Members --------------------------------------------------------------------------------- //

	private ITourFilterCriteriaDao	tourFilterCriteriaDao	= null;

	// OSGI Service Components Methodes ---------------------------------------------------------//

	public final void activate( final IS4DatabaseConnector databaseConnector, final IDaoVersionDao daoVersionDao,
	        final ITourFilterCriteriaDao tourFilterCriteriaDao ) throws DaoException {
		// The base class is activated with the connector and version DAO first, and only then is
		// the criteria DAO assigned.
		super.activate( databaseConnector, daoVersionDao );
		this.tourFilterCriteriaDao = tourFilterCriteriaDao;
	}

	public final void deactivate() {
		super.deactivate();
		this.tourFilterCriteriaDao = null;
	}

	@Override
	public final void delete( final long id ) throws PersistencyException {
		// A null connection fails at once with the DATABASE_7 message, and no statement is
		// prepared.
		if ( connection != null ) {
			PreparedStatement statementTourFilter = null;
			try {
				try {
					// Criteria are fetched outside any transaction, then deleted in the criteria
					// DAO's own transaction, which commits before this DAO's transaction begins.
					// The rollback in the catch below therefore covers only the filter-row delete.
					final List criteria = tourFilterCriteriaDao.findByTourFilterId( id );
					Iterator criteriaIterator = criteria.iterator();

					tourFilterCriteriaDao.beginTransaction();
					while ( criteriaIterator.hasNext() ) {
						final TourFilterCriteria filterCriteria = (TourFilterCriteria)criteriaIterator.next();
						tourFilterCriteriaDao.delete( filterCriteria.getId() );
					}
					tourFilterCriteriaDao.commitTransaction();

					beginTransaction();
					statementTourFilter = connection.prepareStatement( TourFilterDaoSql.getDelete() );
					// The id is bound to the only parameter of the delete SQL.
					statementTourFilter.setLong( 1, id );
					statementTourFilter.executeUpdate();

					commitTransaction();
				} catch ( final SQLException e ) {
					// Only SQLException is caught here; the text returned by log becomes the
					// DaoException message.
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_10 );
					rollbackTransaction();
					throw new DaoException( message, e );
				}
			} finally  {
				// A failing close raises DATABASE_15, and an exception thrown from this finally
				// replaces any exception already on its way out.
				try {
					if ( statementTourFilter != null ) {
						statementTourFilter.close();
					}
				} catch ( final SQLException e ) {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15 );
					throw new DaoException( message, e );
				}
			}
		} else {
			final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7  );
			throw new DaoException( message );
		}
	}

	@Override
	public final List findAll() throws PersistencyException {
		// Created before the connection check, so a table with no rows returns an empty list, not
		// null.
		final List result = new ArrayList();
		if ( connection != null ) {
			Statement statementTourFilter = null;
			try {
				try {
					statementTourFilter = connection.createStatement();
					statementTourFilter.execute( TourFilterDaoSql.getFindAll() );
					final ResultSet resultSetTourFilter = statementTourFilter.getResultSet();

					while ( resultSetTourFilter.next() ) {
						result.add( getTourFilter( resultSetTourFilter ) );
					}
				} catch ( final Exception e ) {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9 );
					throw new DaoException( message, e );
				}
			} finally  {
				try {
					if ( statementTourFilter != null ) {
						// Closing the statement also closes the result set obtained from it, which
						// is never closed on its own.
						statementTourFilter.close();
					}
				} catch ( final SQLException e ) {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15  );
					throw new DaoException( message, e );
				}
			}
		} else {
			final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7  );
			throw new DaoException( message );
		}
		return result;
	}

	@Override
	public final IS4DatabasePersistentObject findByPrimaryKey( final long id ) throws PersistencyException {
		// Stays null when no row has the given id.
		TourFilter result = null;
		if ( connection != null ) {
			PreparedStatement statementTourFilter = null;
			try {
				try {
					statementTourFilter = connection.prepareStatement( TourFilterDaoSql.getFindByPrimaryKey() );
					statementTourFilter.setLong( 1, id );
					statementTourFilter.execute();
					final ResultSet resultSetTourFilter = statementTourFilter.getResultSet();

					// Only the first row is mapped; any further rows are ignored.
					if ( resultSetTourFilter.next() ) {
						result = getTourFilter( resultSetTourFilter );
					}
				} catch ( final Exception e ) {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_9 );
					throw new DaoException( message, e );
				}
			} finally  {
				try {
					if ( statementTourFilter != null ) {
						statementTourFilter.close();
					}
				} catch ( final SQLException e ) {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15 );
					throw new DaoException( message, e );
				}
			}
		} else {
			final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7  );
			throw new DaoException( message );
		}
		return result;
	}

	@Override
	public final int getVersion() {
		return TourFilterDao.VERSION;
	}

	@Override
	public final void save( final IS4DatabasePersistentObject transferObject ) throws PersistencyException {
		if ( connection != null) {
			// A null argument fails instanceof and so reaches the else branch with DATABASE_8.
			if ( transferObject instanceof TourFilter ) {
				if ( transferObject != null ) {
					final TourFilter tourFilter = (TourFilter)transferObject;
					PreparedStatement statementTourFilter = null;
					try {
						try {
							beginTransaction();

							// An id of 0 marks a filter that is not yet stored and takes the
							// insert branch; any other id updates name and flag by id. For
							// example, a filter with id 0 is inserted, and if the generated key is
							// 42, setId(42) runs, so the criteria lookup below uses 42.
							if ( tourFilter.getId() != 0L ) {
								statementTourFilter = connection.prepareStatement( TourFilterDaoSql.getUpdate() );
								statementTourFilter.setString( 1, tourFilter.getName() );
								statementTourFilter.setBoolean( 2, tourFilter.isSystemFilter() );
								statementTourFilter.setLong( 3, tourFilter.getId() );
								statementTourFilter.executeUpdate();

							} else {
								statementTourFilter = connection.prepareStatement( TourFilterDaoSql.getInsert(), Statement.RETURN_GENERATED_KEYS );
								statementTourFilter.setString( 1, tourFilter.getName() );
								statementTourFilter.setBoolean( 2, tourFilter.isSystemFilter() );
								statementTourFilter.executeUpdate();

								final ResultSet resultSet = statementTourFilter.getGeneratedKeys();
								// When the driver returns no generated key, the id stays 0.
								if ( resultSet.next() ) {
									tourFilter.setId( resultSet.getLong( 1 ) );
								}
							}
							// The filter row is committed before any criteria work, so later
							// criteria failures do not undo it.
							commitTransaction();

							final List oldCriterias = tourFilterCriteriaDao.findByTourFilterId( tourFilter.getId() );

							// Runs only when stored criteria exist. They are all deleted, and the
							// ids of the criteria held in memory are reset to 0 so they no longer
							// point at the removed rows. When nothing is stored, the ids are left
							// as they are.
							if ( oldCriterias.size() > 0 ) {
								final Iterator criteriaIterator = oldCriterias.iterator();
								tourFilterCriteriaDao.beginTransaction();
								while ( criteriaIterator.hasNext() ) {
									final TourFilterCriteria oldCriteria = (TourFilterCriteria)criteriaIterator.next();
									tourFilterCriteriaDao.delete( oldCriteria.getId() );
								}
								final Iterator remainingIterator = tourFilter.getTourFilterCriteria().iterator();
								while ( remainingIterator.hasNext() ) {
									( (TourFilterCriteria)remainingIterator.next() ).setId( 0L );
								}
								tourFilterCriteriaDao.commitTransaction();
							}

							// All criteria of the filter are saved in one criteria DAO
							// transaction. A failure rolls that transaction back and rethrows it
							// to the outer catch, which logs DATABASE_8.
							final Iterator criteriaIterator = tourFilter.getTourFilterCriteria().iterator();
							try {
								tourFilterCriteriaDao.beginTransaction();
								while ( criteriaIterator.hasNext() ) {
									tourFilterCriteriaDao.save( (TourFilterCriteria)criteriaIterator.next() );
								}
								tourFilterCriteriaDao.commitTransaction();
							} catch ( final Exception e ) {
								tourFilterCriteriaDao.rollbackTransaction();
								throw e;
							}
						} catch ( final Exception e ) {
							rollbackTransaction();
							final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8 );
							throw new DaoException( message, e );
						}
					} finally  {
						try {
							if ( statementTourFilter != null ) {
								statementTourFilter.close();
							}
						} catch ( final SQLException e ) {
							final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15 );
							throw new DaoException( message, e );
						}
					}
				} else {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8 );
					throw new DaoException( message );
				}
			} else {
				final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_8  );
				throw new DaoException( message );
			}
		} else {
			final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_7  );
			throw new DaoException( message );
		}
	}

	@Override
	protected final void updateSchema( final int fromVersion ) throws PersistencyException {
		Statement createStatement = null;
		// The helper gets the stored version and the current one; a null result means there is
		// nothing to run, and the method does nothing.
		final String[] sql = TourFilterDaoSql.getUpdateSchema( fromVersion, getVersion() );
		if ( sql != null ) {
			try {
				beginTransaction();
				createStatement = connection.createStatement();
				// Statements run in array order inside one transaction; the first failure rolls
				// all of them back and raises DATABASE_4.
				for ( int i = 0; i < sql.length; i++ ) {
					createStatement.execute( sql[i] );

				}
				commitTransaction();
			} catch ( final Exception e ) {
				final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4  );
				rollbackTransaction();
				throw new DaoException( message, e );
			} finally {
				try {
					if ( createStatement != null ) {
						createStatement.close();
					}
				} catch ( final SQLException e ) {
					final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15 );
					throw new DaoException( message, e );
				}
			}
		}
	}

	@Override
	protected final void createSchema() throws PersistencyException {
		Statement statement = null;

		try {
			try {
				// The statement is created before the transaction begins, so one statement serves
				// the create, the drop and the second create.
				statement = connection.createStatement();

				beginTransaction();

				try {
					// If any create statement throws SQLException, the drop statements run and the
					// whole create list runs again. A failure in that second pass reaches the
					// outer catch, which rolls back.
					final String[] sqlCreate = TourFilterDaoSql.getCreateTable();
					for ( int i = 0; i < sqlCreate.length; i++ ) {
						statement.execute( sqlCreate[i] );
					}
				} catch ( final SQLException e ) {
					final String[] sqlDrop = TourFilterDaoSql.getDropTable();
					for ( int i = 0; i < sqlDrop.length; i++ ) {
						statement.execute( sqlDrop[i] );
					}
					final String[] sqlCreate = TourFilterDaoSql.getCreateTable();
					for ( int i = 0; i < sqlCreate.length; i++ ) {
						statement.execute( sqlCreate[i] );
					}
				}

				commitTransaction();
			} catch ( final Exception e ) {
				final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_4 );
				rollbackTransaction();
				throw new DaoException( message, e );
			}
		} finally {
			try {
				if ( statement != null ) {
					statement.close();
				}
			} catch ( final SQLException e ) {
				final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, ExceptionMessages.DATABASE_15 );
				throw new DaoException( message, e );
			}
		}
	}

	/**
	 * Maps the Id, Name and SystemFilter columns, then runs one criteria query per filter. findAll
	 * therefore issues one extra query for each row it returns.
	 */
	private TourFilter getTourFilter( final ResultSet resultSet ) throws PersistencyException {
		final TourFilter result = new TourFilter();

		try {

		result.setId( resultSet.getLong( "Id" ) );
		result.setName( resultSet.getString( "Name" ) );
		result.setSystemFilter( resultSet.getBoolean( "SystemFilter" ) );
		result.setTourFilterCriteria( tourFilterCriteriaDao.findByTourFilterId( result.getId() ) );

		} catch ( final Exception e ) {
			// Unlike the other handlers, this logs the exception itself rather than a fixed
			// message key.
			final String message = Activator.getInstance().log( LogService.LOG_ERROR, this, e );
			throw new DaoException( message, e );
		}
		return result;
	}

}
