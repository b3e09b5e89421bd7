/*
 * Holds the SQL for a table of per-tour column entries, where each row stores a ReadingTourId, a
 * required ColumnKey and an optional UserLabel. Static getters return the create and drop scripts
 * as ordered arrays and each row statement as a string with ? placeholders. Rows can be deleted
 * one at a time by Id or all at once for one tour by ReadingTourId.
 */
package com.evnevan.edm.tour.dao.internal;

public final class TableLayoutDaoSql {

    /**
     * Id is generated by the database and is not part of the insert. UserLabel is the only
     * nullable column, so it may be bound as NULL. No uniqueness is declared, so one tour can hold
     * the same ColumnKey more than once.
     */
    private static final String CREATE_TABLE_TABLE_LAYOUT =
            "CREATE TABLE S4HY_ReadingTour_TableLayout (Id BIGINT NOT NULL " +
            "GENERATED ALWAYS AS IDENTITY, ReadingTourId BIGINT NOT NULL, " +
            "ColumnKey VARCHAR(64) NOT NULL, UserLabel VARCHAR(64), PRIMARY KEY " +
            "(Id))";

    private static final String CREATE_INDEX_TABLE_LAYOUT_READING_TOUR_ID =
            "CREATE INDEX S4HY_ReadingTour_TableLayout_Index_ReadingTourId " +
            "ON S4HY_ReadingTour_TableLayout (ReadingTourId)";

    private static final String DROP_TABLE_TABLE_LAYOUT =
            "DROP TABLE S4HY_ReadingTour_TableLayout";

    private static final String DROP_INDEX_TABLE_LAYOUT_READING_TOUR_ID =
            "DROP INDEX S4HY_ReadingTour_TableLayout_Index_ReadingTourId";

    private static final String DELETE =
            "DELETE FROM S4HY_ReadingTour_TableLayout WHERE Id = ?";

    private static final String DELETE_BY_READING_TOUR_ID =
            "DELETE FROM S4HY_ReadingTour_TableLayout WHERE ReadingTourId = ?";

    private static final String FIND_ALL =
            "SELECT * FROM S4HY_ReadingTour_TableLayout";

    private static final String FIND_BY_PRIMARY_KEY =
            "SELECT * FROM S4HY_ReadingTour_TableLayout WHERE Id = ?";

    private static final String FIND_BY_READING_TOUR_ID =
             "SELECT * FROM S4HY_ReadingTour_TableLayout WHERE ReadingTourId = ?";

    /**
     * Parameters in order are ReadingTourId, ColumnKey and UserLabel.
     */
    private static final String INSERT =
            "INSERT INTO S4HY_ReadingTour_TableLayout (ReadingTourId, " +
            "ColumnKey, UserLabel) VALUES (?, ?, ?)";

    /**
     * Binds the same three values as the insert, then Id as parameter 4. Because ReadingTourId is
     * among them, an update can move a row to another tour.
     */
    private static final String UPDATE =
            "UPDATE S4HY_ReadingTour_TableLayout SET ReadingTourId = ?, " +
            "ColumnKey = ?, UserLabel = ? WHERE Id = ?";

    private TableLayoutDaoSql() {

    }

    /**
     * The table is created before its index, because the index needs the table to exist.
     */
    public static String[] getCreateTable() {
        return new String[] {
                CREATE_TABLE_TABLE_LAYOUT,
                CREATE_INDEX_TABLE_LAYOUT_READING_TOUR_ID
        };
    }

    public static String[] getDropTable() {
        // The index is dropped before its table, because dropping the table first would leave no
        // index to drop.
        return new String[] {
                DROP_INDEX_TABLE_LAYOUT_READING_TOUR_ID,
                DROP_TABLE_TABLE_LAYOUT
        };
    }

    /**
     * Returns null for every pair of versions, so this table has no migration step.
     */
    public static String[] getUpdateSchema(int fromVersion, int toVersion) {
        return null;
    }

    public static String getDelete() {
        return DELETE;
    }

    public static String getDeleteByReadingTourId() {
        return DELETE_BY_READING_TOUR_ID;
    }

    public static String getFindAll() {
        return FIND_ALL;
    }

    public static String getFindByPrimaryKey() {
        return FIND_BY_PRIMARY_KEY;
    }

    public static String getFindByReadingTourId() {
        return FIND_BY_READING_TOUR_ID;
    }

    public static String getInsert() {
        return INSERT;
    }

    public static String getUpdate() {
        return UPDATE;
    }
}
