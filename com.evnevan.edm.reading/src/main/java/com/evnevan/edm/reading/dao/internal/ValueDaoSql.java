/*
 * Supplies the SQL for the value table, where each row is one measured value tied to a meter
 * reading through MeterReadingId. Statements are plain constants returned by static getters; the
 * class keeps no state and cannot be instantiated. Setup creates the table and then its two
 * indexes, on MeterReadingId and SemanticId, and teardown drops both indexes before the table.
 * Lookups go by Id, by MeterReadingId, or by MeterReadingId together with a SemanticId pattern.
 */
package com.evnevan.edm.reading.dao.internal;

public final class ValueDaoSql
{
	/**
	 * MeterReadingId carries no foreign key constraint here, so deleting a reading leaves its
	 * values in place unless the delete by MeterReadingId is also run.
	 */
	private static final String CREATE_TABLE_VALUE = 
		"CREATE TABLE " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value (" + 
		"Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, " + 
		"MeterReadingId BIGINT NOT NULL, " +
		"Value DOUBLE NOT NULL, " +
		"SemanticId VARCHAR(32) NOT NULL, " +
		"AcquisitionType VARCHAR(2) NOT NULL, " +
		"Unit VARCHAR(32) NOT NULL, " +
		"ReadingDate TIMESTAMP NOT NULL, " +
		"PRIMARY KEY (Id))";

	private static final String CREATE_INDEX_VALUE_SEMANTIC_ID = 
		"CREATE INDEX " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value_Index_SemanticId " +
		"ON S4HY_ReadingTour_MeteringPoint_MeterReading_Value (SemanticId)";

	private static final String CREATE_INDEX_VALUE_METER_READING_ID = 
		"CREATE INDEX " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value_Index_MeterReadingId " +
		"ON S4HY_ReadingTour_MeteringPoint_MeterReading_Value (MeterReadingId)";

	private static final String DROP_TABLE_VALUE = 
		"DROP TABLE " + 
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value";
	
	private static final String DROP_INDEX_VALUE_SEMANTIC_ID = 
		"DROP INDEX " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value_Index_SemanticId";

	private static final String DROP_INDEX_VALUE_METER_READING_ID = 
		"DROP INDEX " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value_Index_MeterReadingId";
	
	private static final String DELETE = 
		"DELETE FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " +
		"WHERE " +
		"Id = ?";
	
	private static final String DELETE_BY_METER_READING_ID =
		"DELETE FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " +
		"WHERE " +
		"MeterReadingId = ?";
	
	private static final String FIND_ALL =
		"SELECT " + 
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value";
	
	private static final String FIND_BY_PRIMARY_KEY =
		"SELECT " + 
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " +
		"WHERE " +
		"Id = ?";
	
	private static final String FIND_BY_METER_READING_ID =
		"SELECT " +
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " + 
		"WHERE " +
		"MeterReadingId = ?";
	
	/**
	 * SemanticId is matched with LIKE, so the second parameter is a pattern: percent and
	 * underscore act as wildcards, and a value without them matches only that exact id.
	 */
	private static final String FIND_BY_METER_READING_ID_AND_SEMANTIC_ID =
		"SELECT " +
		"* FROM " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " + 
		"WHERE " +
		"MeterReadingId = ? " +
		"AND SemanticId LIKE ?";
	
	/**
	 * Id is omitted because the identity column generates it; bind the six parameters in the
	 * listed order, with Value as a double.
	 */
	private static final String INSERT =
		"INSERT INTO " +
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " +
		"(MeterReadingId, Value, SemanticId, AcquisitionType, Unit, ReadingDate) " +
		"VALUES (?, ?, ?, ?, ?, ?)";
	
	/**
	 * The six SET parameters come first in the listed order, then the row Id as parameter 7.
	 */
	private static final String UPDATE =
		"UPDATE " + 
		"S4HY_ReadingTour_MeteringPoint_MeterReading_Value " +
		"SET " +
		"MeterReadingId = ?, " + 
		"Value = ?, " +
		"SemanticId = ?, " +
		"AcquisitionType = ?, " +
		"Unit = ?, " +
		"ReadingDate = ? " +
		"WHERE " + 
		"Id = ?";
	
	private ValueDaoSql()
	{
	}

	public static String[] getCreateTable()
	{
		final String[] createStatements = 
			{
				CREATE_TABLE_VALUE,
				CREATE_INDEX_VALUE_METER_READING_ID,
				CREATE_INDEX_VALUE_SEMANTIC_ID
			};
		return createStatements;
	}

	public static String[] getDropTable()
	{
		// Both indexes are dropped before the table they are built on.
		final String[] deleteStatements =
				{
					DROP_INDEX_VALUE_METER_READING_ID,
					DROP_INDEX_VALUE_SEMANTIC_ID,
					DROP_TABLE_VALUE	
				};
		return deleteStatements;
	}

	/**
	 * Returns null for any versions, so callers must treat null as no statements to run.
	 */
	public static String[] getUpdateSchema(int fromVersion, int toVersion)
	{
		return null;
	}

	public static String getDelete()
	{
		return DELETE;
	}
	
	public static String getDeleteByMeterReadingId()
	{
		return DELETE_BY_METER_READING_ID;
	}
	
	public static String getFindAll()
	{
		return FIND_ALL;
	}

	public static String getFindByPrimaryKey()
	{
		return FIND_BY_PRIMARY_KEY;
	}
	
	public static String getFindByMeterReadingId()
	{
		return FIND_BY_METER_READING_ID;
	}
	
	public static String getFindByMeterReadingIdAndSemanticId()
	{
		return FIND_BY_METER_READING_ID_AND_SEMANTIC_ID;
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
