/*
 * Holds the SQL for a table of filter criteria rows, each tied to a parent filter by TourFilterId
 * and carrying a small-integer subject and predicate plus a text object of up to 32 characters.
 * Static getters hand out the statements. The schema getters return arrays meant to run in order,
 * creating the table before its index and dropping the index before the table.
 */
package com.evnevan.edm.tour.filter.doa.internal;

public final class TourFilterCriteriaDaoSql {

	private static final String CREATE_TABLE_TOUR_FILTER_TOUR_FILTER_CRITERIA = 
		"CREATE TABLE S4HY_TourFilter_TourFilterCriteria (Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, " +
				"TourFilterId BIGINT NOT NULL, Subject SMALLINT NOT NULL, " +
				"Predicate SMALLINT NOT NULL, Object VARCHAR(32) NOT NULL, " +
				"PRIMARY KEY (Id))";
	/**
	 * Indexes the parent filter id, the column that the find-by-filter query below selects on.
	 */
	private static final String CREATE_INDEX_TOUR_FILTER_CRITERIA_TOUR_FILTER_ID = 
		"CREATE INDEX S4HY_TourFilter_TourFilterCriteria_Index_TourFilterId ON S4HY_TourFilter_TourFilterCriteria (TourFilterId)";
	private static final String DROP_TABLE_TOUR_FILTER_TOUR_FILTER_CRITERIA = 
		"DROP TABLE S4HY_TourFilter_TourFilterCriteria";
	private static final String DROP_INDEX_TOUR_FILTER_CRITERIA_TOUR_FILTER_ID = 
		"DROP INDEX S4HY_TourFilter_TourFilterCriteria_Index_TourFilterId";

	private static final String DELETE = 
		"DELETE FROM S4HY_TourFilter_TourFilterCriteria WHERE Id = ?";

	private static final String FIND_ALL = 
		"SELECT * FROM S4HY_TourFilter_TourFilterCriteria";

	private static final String FIND_BY_PRIMARY_KEY = 
		"SELECT * FROM S4HY_TourFilter_TourFilterCriteria WHERE Id = ?";
	
	private static final String FIND_BY_TOUR_FILTER_ID =
		"SELECT * FROM S4HY_TourFilter_TourFilterCriteria WHERE TourFilterId = ?";

	/**
	 * Id is left out because the table generates it as an identity column, so only the four data
	 * columns are bound, in this order.
	 */
	private static final String INSERT = 
		"INSERT INTO S4HY_TourFilter_TourFilterCriteria (TourFilterId, Subject, Predicate, Object) VALUES (?, ?, ?, ?)";

	/**
	 * Binds the four data columns first and the row Id fifth, as the WHERE parameter.
	 */
	private static final String UPDATE = 
		"UPDATE S4HY_TourFilter_TourFilterCriteria SET TourFilterId = ?, Subject = ?, Predicate = ?, " +
				"Object = ? WHERE Id = ?";

	private TourFilterCriteriaDaoSql() {

	}

	public static String[] getUpdateSchema(int currentDbVersion, int requiredDbVersion) {
		return null;
	}

	public static String[] getCreateTable() {
		return new String[] {
				CREATE_TABLE_TOUR_FILTER_TOUR_FILTER_CRITERIA,
				CREATE_INDEX_TOUR_FILTER_CRITERIA_TOUR_FILTER_ID
		};
	}

	public static String[] getDropTable() {
		return new String[] {
				DROP_INDEX_TOUR_FILTER_CRITERIA_TOUR_FILTER_ID,
				DROP_TABLE_TOUR_FILTER_TOUR_FILTER_CRITERIA
		};
	}

	public static String getDelete() {
		return DELETE;
	}

	public static String getFindAll() {
		return FIND_ALL;
	}

	public static String getFindByPrimaryKey() {
		return FIND_BY_PRIMARY_KEY;
	}

	public static String getFindByTourFilterId() {
		return FIND_BY_TOUR_FILTER_ID;
	}

	public static String getInsert() {
		return INSERT;
	}

	public static String getUpdate() {
		return UPDATE;
	}
}
