package com.evnevan.edm.tour.dao.internal;

/**
 * SQL statements for the historic value table.
 */
public final class HistoricValueDaoSql {
    /**
     * Id is generated always by the database, so INSERT leaves it out. AcquisitionType holds at
     * most two characters.
     */
    private static final String CREATE_TABLE_HISTORIC_VALUE = "CREATE TABLE "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue ("
            + "Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, "
            + "MeteringPointId BIGINT NOT NULL, "
            + "Value DOUBLE NOT NULL, "
            + "SemanticId VARCHAR(32) NOT NULL, "
            + "AcquisitionType VARCHAR(2) NOT NULL, "
            + "Unit VARCHAR(32) NOT NULL, "
            + "ReadingDate TIMESTAMP NOT NULL, "
            + "PRIMARY KEY (Id))";
    private static final String CREATE_INDEX_HISTORIC_VALUE_SEMANTIC_ID = "CREATE INDEX "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue_Index_SemanticId"
            + " ON S4HY_ReadingTour_MeteringPoint_HistoricValue"
            + " (SemanticId)";
    private static final String CREATE_INDEX_HISTORIC_VALUE_METERING_POINT_ID = "CREATE INDEX "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue_Index_MeteringPointId"
            + " ON S4HY_ReadingTour_MeteringPoint_HistoricValue"
            + " (MeteringPointId)";
    private static final String DROP_TABLE_HISTORIC_VALUE = "DROP TABLE S4HY_ReadingTour_MeteringPoint_HistoricValue";
    private static final String DROP_INDEX_HISTORIC_VALUE_SEMANTIC_ID = "DROP INDEX "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue_Index_SemanticId";
    private static final String DROP_INDEX_HISTORIC_VALUE_METERING_POINT_ID = "DROP INDEX "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue_Index_MeteringPointId";
    private static final String DELETE = "DELETE FROM S4HY_ReadingTour_MeteringPoint_HistoricValue WHERE "
            + "Id = ?";
    /**
     * Removes every value of one metering point. It affects zero rows when the point has none.
     */
    private static final String DELETE_BY_METERING_POINT_ID = "DELETE FROM S4HY_ReadingTour_MeteringPoint_HistoricValue WHERE "
            + "MeteringPointId = ?";
    private static final String FIND_ALL = "SELECT * FROM S4HY_ReadingTour_MeteringPoint_HistoricValue";
    private static final String FIND_BY_PRIMARY_KEY = "SELECT * FROM S4HY_ReadingTour_MeteringPoint_HistoricValue WHERE "
            + "Id = ?";
    private static final String FIND_BY_METERING_POINT_ID = "SELECT * FROM "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue WHERE "
            + "MeteringPointId = ?";
    /**
     * SemanticId is compared with LIKE, so the second parameter is a pattern: "%" and "_" act as
     * wildcards, and a value without them matches only that exact id. The first parameter is the
     * metering point id.
     */
    private static final String FIND_BY_METERING_POINT_ID_AND_SEMANTIC_ID = "SELECT * FROM "
            + "S4HY_ReadingTour_MeteringPoint_HistoricValue WHERE "
            + "MeteringPointId = ?"
            + " AND SemanticId LIKE ?";
    /**
     * Id is not listed because the database assigns it. Parameters 1 to 6 follow the column order
     * shown here.
     */
    private static final String INSERT = "INSERT INTO S4HY_ReadingTour_MeteringPoint_HistoricValue ("
            + "MeteringPointId"
            + ", Value"
            + ", SemanticId"
            + ", AcquisitionType"
            + ", Unit"
            + ", ReadingDate"
            + ") VALUES (?, ?, ?, ?, ?, ?)";
    /**
     * Takes seven parameters: the six columns in INSERT order, then the Id of the row as parameter
     * 7.
     */
    private static final String UPDATE = "UPDATE S4HY_ReadingTour_MeteringPoint_HistoricValue SET "
            + "MeteringPointId = ?, "
            + "Value = ?, "
            + "SemanticId = ?, "
            + "AcquisitionType = ?, "
            + "Unit = ?, "
            + "ReadingDate = ? "
            + "WHERE Id = ?";

    /**
     * Private Constructor for util class.
     */
    private HistoricValueDaoSql() {
    }

    /**
     * Returns SQL statements to create database table and additional indices.
     *
     * @return SQL statements to create database
     */
    public static String[] getCreateTable() {
        // The table must come first, because both indices are created on it.
        return new String[] {
            CREATE_TABLE_HISTORIC_VALUE,
            CREATE_INDEX_HISTORIC_VALUE_METERING_POINT_ID,
            CREATE_INDEX_HISTORIC_VALUE_SEMANTIC_ID
        };
    }

    /**
     * Returns SQL statements to drop database table and additional indices.
     *
     * @return SQL statements to drop database
     */
    public static String[] getDropTable() {
        // Indices are dropped before the table, the reverse of creation, because dropping the
        // table also removes its indices and the later DROP INDEX statements would then fail.
        return new String[] {
            DROP_INDEX_HISTORIC_VALUE_METERING_POINT_ID,
            DROP_INDEX_HISTORIC_VALUE_SEMANTIC_ID,
            DROP_TABLE_HISTORIC_VALUE
        };
    }

    /**
     * No update required so far.
     *
     * @return null
     */
    public static String[] getUpdateSchema(final int fromVersion, final int toVersion) {
        // Returns null rather than an empty array for every version pair, so callers must check
        // for null.
        return null;
    }

    /**
     * Returns SQL statement to delete a HistoricValue record by a primary key.
     *
     * @return DELETE statement
     */
    public static String getDelete() {
        return DELETE;
    }

    /**
     * Returns SQL statement to delete HistoricValues by a metering point id.
     *
     * @return DELETE statement
     */
    public static String getDeleteByMeteringPointId() {
        return DELETE_BY_METERING_POINT_ID;
    }

    /**
     * Returns SQL statement to find all HistoricValues.
     *
     * @return SELECT statement
     */
    public static String getFindAll() {
        return FIND_ALL;
    }

    /**
     * Returns SQL statement to find a HistoricValue record by a primary key.
     *
     * @return SELECT statement
     */
    public static String getFindByPrimaryKey() {
        return FIND_BY_PRIMARY_KEY;
    }

    /**
     * Returns SQL statement to find HistoricValues by a metering point id.
     *
     * @return SELECT statement
     */
    public static String getFindByMeteringPointId() {
        return FIND_BY_METERING_POINT_ID;
    }

    /**
     * Returns SQL statement to find HistoricValues by a metering point id and semantic id.
     *
     * @return SELECT statement
     */
    public static String getFindByMeteringPointIdAndSemanticId() {
        return FIND_BY_METERING_POINT_ID_AND_SEMANTIC_ID;
    }

    /**
     * Returns SQL statement to insert a HistoricValue record to database.
     *
     * @return INSERT statement
     */
    public static String getInsert() {
        return INSERT;
    }

    /**
     * Returns SQL statement to update a HistoricValue record.
     *
     * @return UPDATE statement
     */
    public static String getUpdate() {
        return UPDATE;
    }
}
