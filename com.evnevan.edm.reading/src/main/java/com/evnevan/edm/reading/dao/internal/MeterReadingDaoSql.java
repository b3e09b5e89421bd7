/*
 * Holds the fixed SQL text for the meter reading table and hands it out through static getters, so
 * callers only bind parameters and run it. Schema setup runs the create array in order: the table
 * first, then the index on MeteringPointId. Teardown runs the drop array with the index first. Row
 * statements address rows by Id or by MeteringPointId. The class keeps no state and cannot be
 * instantiated.
 */
package com.evnevan.edm.reading.dao.internal;

public final class MeterReadingDaoSql
{
	/**
	 * The database fills Id on insert, so no statement here supplies it. AlarmByte is fixed at
	 * four characters and RawData holds up to 512.
	 */
	private static final String CREATE_TABLE_METER_READING = 
		"CREATE TABLE " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading (" + 
		"Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, " + 
		"MeteringPointId BIGINT NOT NULL, " +
		"RawData VARCHAR(512), " +
		"Rssi SMALLINT, " +
		"AlarmByte CHAR(4), " +
		"ReadingDate TIMESTAMP NOT NULL, " +
		"PRIMARY KEY (Id))";

	private static final String CREATE_INDEX_METER_READING_METERING_POINT_ID = 
		"CREATE INDEX " + 
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Index_MeteringPointId " +
		"ON S4HY_ReadingTour_MeteringPoint_MeterReading (MeteringPointId)";

	private static final String DROP_TABLE_METER_READING = 
		"DROP TABLE " + 
		"S4HY_ReadingTour_MeteringPoint_MeterReading";
	
	private static final String DROP_INDEX_METER_READING_METERING_POINT_ID = 
		"DROP INDEX " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Index_MeteringPointId";
	
	private static final String DELETE = 
		"DELETE FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"WHERE " +
		"Id = ?";
	
	private static final String DELETE_BY_METERING_POINT_ID =
		"DELETE FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"WHERE " +
		"MeteringPointId = ?";
	
	private static final String FIND_ALL =
		"SELECT " + 
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading";
	
	private static final String FIND_BY_PRIMARY_KEY =
		"SELECT " + 
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"WHERE " +
		"Id = ?";
	
	private static final String FIND_BY_METERING_POINT_ID =
		"SELECT " + 
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"WHERE " +
		"MeteringPointId = ?";
	
	/**
	 * There is no row limit: every reading of the point comes back, newest ReadingDate first, so
	 * the latest reading is the first row read.
	 */
	private static final String FIND_LAST_BY_METERING_POINT_ID =
		"SELECT " + 
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"WHERE " +
		"MeteringPointId = ? " +
		"ORDER BY ReadingDate DESC";
	
	/**
	 * Id is left out because the identity column generates it; bind parameters 1 to 5 in the
	 * listed column order.
	 */
	private static final String INSERT =
		"INSERT INTO " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"(MeteringPointId, RawData, Rssi, AlarmByte, ReadingDate) " +
		"VALUES (?, ?, ?, ?, ?)";
	
	/**
	 * Parameters 1 to 5 set the columns in the listed order, and parameter 6 is the Id of the row
	 * to change.
	 */
	private static final String UPDATE =
		"UPDATE " + 
		"S4HY_ReadingTour_MeteringPoint_MeterReading " +
		"SET " +
		"MeteringPointId = ?, " + 
		"RawData = ?, " +
		"Rssi = ?, " +
		"AlarmByte = ?, " +
		"ReadingDate = ? " +
		"WHERE " + 
		"Id = ?";
	
	private MeterReadingDaoSql()
	{
	}

	/**
	 * Returns null for every version pair, so callers must check for null before iterating.
	 */
	public static String[] getUpdateSchema(int fromVersion, int toVersion)
	{
		return null;
	}

	public static String[] getCreateTable()
	{
		final String[] createStatements = 
								{
									CREATE_TABLE_METER_READING,
									CREATE_INDEX_METER_READING_METERING_POINT_ID
								};
		return createStatements;
	}

	public static String[] getDropTable()
	{
		// The index is dropped before the table, the reverse of creation order.
		final String[] deleteStatements =
				{
					DROP_INDEX_METER_READING_METERING_POINT_ID,
					DROP_TABLE_METER_READING
				};
		return deleteStatements;
	}
	
	public static String getDelete()
	{
		return DELETE;
	}
	
	public static String getDeleteByMeteringPointId()
	{
		return DELETE_BY_METERING_POINT_ID;
	}

	public static String getFindAll()
	{
		return FIND_ALL;
	}

	public static String getFindByPrimaryKey()
	{
		return FIND_BY_PRIMARY_KEY;
	}
	
	public static String getFindByMeteringPointId() 
	{
		return FIND_BY_METERING_POINT_ID;
	}
	
	public static String getFindLastByMeteringPointId() 
	{
		return FIND_LAST_BY_METERING_POINT_ID;
	}
	
	public static String getInsert()
	{
		return INSERT;
	}

	public static String getUpdate()
	{
		return UPDATE;
	}

}
