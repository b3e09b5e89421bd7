/*
 * Holds the SQL for the filter table itself, whose rows carry an identity Id, a name of up to 64
 * characters and a small-integer system flag. Static getters return each statement, and create and
 * drop come as one-element arrays so they have the same shape as the criteria table's schema
 * getters.
 */
package com.evnevan.edm.tour.filter.doa.internal;

public final class TourFilterDaoSql {

	private static final String CREATE_TABLE_TOUR_FILTER = 
		"CREATE TABLE S4HY_TourFilter (Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, " +
				"Name VARCHAR(64) NOT NULL, SystemFilter SMALLINT NOT NULL, " +
				"PRIMARY KEY (Id))";
	private static final String DROP_TABLE_TOUR_FILTER = 
		"DROP TABLE S4HY_TourFilter";

	private static final String DELETE = 
		"DELETE FROM S4HY_TourFilter WHERE Id = ?";

	private static final String FIND_ALL = 
		"SELECT * FROM S4HY_TourFilter";

	private static final String FIND_BY_PRIMARY_KEY = 
		"SELECT * FROM S4HY_TourFilter WHERE Id = ?";

	/**
	 * Id is generated by the table, so only Name and SystemFilter are bound.
	 */
	private static final String INSERT = 
		"INSERT INTO S4HY_TourFilter (Name, SystemFilter) " +
				"VALUES (?, ?)";

	private static final String UPDATE = 
		"UPDATE S4HY_TourFilter SET Name = ?, SystemFilter = ?" + 
				"WHERE Id = ?";

	private TourFilterDaoSql() {

	}

	public static String[] getUpdateSchema(int currentDbVersion, int requiredDbVersion) {
		return null;
	}
	
	public static String[] getCreateTable() {
		return new String[] {
				CREATE_TABLE_TOUR_FILTER
		};
	}

	public static String[] getDropTable() {
		return new String[] {
				DROP_TABLE_TOUR_FILTER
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

	public static String getInsert() {
		return INSERT;
	}

	public static String getUpdate() {
		return UPDATE;
	}
}
