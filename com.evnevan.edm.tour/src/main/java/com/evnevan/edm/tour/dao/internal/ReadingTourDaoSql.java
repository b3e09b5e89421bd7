/*
 * Holds the SQL text for storing reading tours: one main tour table plus two link tables that tie
 * each tour's generated Id to user ids and to group ids. Static getters hand out the schema
 * scripts (create, drop, and the step from version 1 to 2) as ordered arrays, and the row
 * statements as single strings with JDBC-style ? placeholders. The tour row's Id is what the
 * ReadingTourId parameters of the link-table statements expect. No foreign key ties the link
 * tables to the tour table, so deleting a tour row leaves its link rows in place until their own
 * delete runs.
 */
package com.evnevan.edm.tour.dao.internal;

/**
 * Has only static members, and the private constructor prevents instances.
 */
public final class ReadingTourDaoSql {

    /**
     * The database assigns Id (GENERATED ALWAYS), so the insert omits it. TourId is the only
     * nullable text column. LastReading may stay NULL. All other columns, including the SMALLINT
     * ones, are NOT NULL and must be bound on every insert and update.
     */
    private static final String CREATE_TABLE_READING_TOUR =
            "CREATE TABLE S4HY_ReadingTour (Id BIGINT NOT NULL GENERATED " +
            "ALWAYS AS IDENTITY, TourId VARCHAR(32), TourName VARCHAR" +
            "(64) NOT NULL, AdHocTour SMALLINT NOT NULL, TourMode " +
            "SMALLINT NOT NULL, PlannedReading TIMESTAMP NOT NULL, " +
            "LastReading TIMESTAMP, LastReader BIGINT NOT NULL, " +
            "PrivilegeShowAlarm SMALLINT NOT NULL, PrivilegeShowReading " +
            "SMALLINT NOT NULL, PrivilegeModifyReading SMALLINT NOT NULL, " +
            "PrivilegeShowCustomer SMALLINT NOT NULL, " +
            "PrivilegeShowLocation SMALLINT NOT NULL, " +
            "PrivilegeShowMap SMALLINT NOT NULL, " +
            "MeteringPointCounter INTEGER NOT NULL, " +
            "ReadMeteringPointCounter INTEGER NOT NULL, " +
            "AlarmCounter INTEGER NOT NULL, Active SMALLINT NOT NULL, " +
            "ReplacementTour SMALLINT NOT NULL, PRIMARY KEY (Id))";

    /**
     * The index is not unique, so the TourId lookup may return several rows.
     */
    private static final String CREATE_INDEX_READING_TOUR_TOUR_ID =
            "CREATE INDEX S4HY_ReadingTour_Index_TourId ON S4HY_" +
            "ReadingTour (TourId)";

    /**
     * Each row links one ReadingTourId to one UserId. Nothing in this DDL stops the same pair from
     * being stored twice.
     */
    private static final String CREATE_TABLE_READING_TOUR_USER =
            "CREATE TABLE S4HY_ReadingTour_User (Id BIGINT NOT NULL GENERATED " +
            "ALWAYS AS IDENTITY, ReadingTourId BIGINT NOT NULL, UserId BIGINT " +
            "NOT NULL, PRIMARY KEY (Id))";

    private static final String CREATE_TABLE_READING_TOUR_GROUP =
            "CREATE TABLE S4HY_ReadingTour_Group (Id BIGINT NOT NULL GENERATED " +
            "ALWAYS AS IDENTITY, ReadingTourId BIGINT NOT NULL, GroupId BIGINT " +
            "NOT NULL, PRIMARY KEY (Id))";

    private static final String CREATE_INDEX_READING_TOUR_USER_READING_TOUR_ID =
            "CREATE INDEX S4HY_ReadingTour_User_Index_ReadingTourId ON S4HY" +
            "_ReadingTour_User (ReadingTourId)";

    private static final String CREATE_INDEX_READING_TOUR_GROUP_READING_TOUR_ID =
            "CREATE INDEX S4HY_ReadingTour_Group_Index_ReadingTourId ON S4HY" +
            "_ReadingTour_Group (ReadingTourId)";

    private static final String DROP_TABLE_READING_TOUR =
            "DROP TABLE S4HY_ReadingTour";

    private static final String DROP_INDEX_READING_TOUR_TOUR_ID =
            "DROP INDEX S4HY_ReadingTour_Index_TourId";

    private static final String DROP_TABLE_READING_TOUR_USER =
            "DROP TABLE S4HY_ReadingTour_User";

    private static final String DROP_TABLE_READING_TOUR_GROUP =
            "DROP TABLE S4HY_ReadingTour_Group";

    private static final String DROP_INDEX_READING_TOUR_USER_READING_TOUR_ID =
            "DROP INDEX S4HY_ReadingTour_User_Index_ReadingTourId";

    private static final String DROP_INDEX_READING_TOUR_GROUP_READING_TOUR_ID =
            "DROP INDEX S4HY_ReadingTour_Group_Index_ReadingTourId";

    /**
     * This removes only the tour row. The user and group link rows need their own delete by
     * ReadingTourId.
     */
    private static final String DELETE_READING_TOUR =
            "DELETE FROM S4HY_ReadingTour WHERE Id = ?";

    private static final String DELETE_READING_TOUR_USER =
            "DELETE FROM S4HY_ReadingTour_User WHERE ReadingTourId = ?";

    private static final String DELETE_READING_TOUR_GROUP =
            "DELETE FROM S4HY_ReadingTour_Group WHERE ReadingTourId = ?";

    private static final String FIND_ALL_READING_TOUR =
            "SELECT * FROM S4HY_ReadingTour";

    private static final String FIND_READING_TOUR_USER_BY_READING_TOUR_ID =
            "SELECT * FROM S4HY_ReadingTour_User WHERE ReadingTourId = ?";

    private static final String FIND_READING_TOUR_GROUP_BY_READING_TOUR_ID =
            "SELECT * FROM S4HY_ReadingTour_Group WHERE ReadingTourId = ?";

    private static final String FIND_READING_TOUR_BY_PRIMARY_KEY =
            "SELECT * FROM S4HY_ReadingTour WHERE Id = ?";

    private static final String FIND_READING_TOUR_BY_TOUR_ID =
            "SELECT * FROM S4HY_ReadingTour WHERE TourId = ?";

    /**
     * Binds 18 parameters in column order: TourId is 1, LastReading is 6, and ReplacementTour is
     * 18. The Id column is left for the database to generate.
     */
    private static final String INSERT_READING_TOUR = "INSERT INTO S4HY_ReadingTour " +
            "(TourId, TourName, AdHocTour, TourMode, PlannedReading, LastReading, " +
            "LastReader, PrivilegeShowAlarm, PrivilegeShowReading, PrivilegeModifyReading, " +
            "PrivilegeShowCustomer, PrivilegeShowLocation, PrivilegeShowMap, " +
            "MeteringPointCounter, ReadMeteringPointCounter, AlarmCounter, Active,ReplacementTour) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String INSERT_READING_TOUR_USER =
            "INSERT INTO S4HY_ReadingTour_User (ReadingTourId, UserId) VALUES (?, ?)";

    private static final String INSERT_READING_TOUR_GROUP =
            "INSERT INTO S4HY_ReadingTour_Group (ReadingTourId, GroupId) VALUES (?, ?)";

    /**
     * Uses the same first 18 parameters as the insert, then Id as parameter 19 to pick the row.
     */
    private static final String UPDATE_READING_TOUR = "UPDATE S4HY_ReadingTour " +
             "SET TourId = ?, TourName = ?, AdHocTour = ?, TourMode = ?, " +
             "PlannedReading = ?, LastReading = ?, LastReader = ?, PrivilegeShowAlarm = ?, " +
             "PrivilegeShowReading = ?, PrivilegeModifyReading = ?, PrivilegeShowCustomer = ?, " +
             "PrivilegeShowLocation = ?, PrivilegeShowMap = ?, MeteringPointCounter = ?, " +
             "ReadMeteringPointCounter = ?, AlarmCounter = ? , Active = ?, " +
             "ReplacementTour = ? WHERE Id = ?";

    /**
     * DEFAULT 0 gives existing rows a value, so the NOT NULL column can be added to a table that
     * already has data.
     */
    private static final String UPDATE_SCHEMA_READING_TOUR_1_TO_2 =
            "ALTER TABLE S4HY_ReadingTour ADD COLUMN ReplacementTour SMALLINT NOT NULL DEFAULT 0";

    private ReadingTourDaoSql() {

    }

    /**
     * Only the pair 1 to 2 has a script. Any other pair, including a jump from 1 to 3 or equal
     * versions, returns null rather than an empty array.
     */
    public static String[] getUpdateSchema(int fromVersion, int toVersion) {
        if (fromVersion == 1 && toVersion == 2) {
            // A new array is built on each call, so a caller can change it without affecting later
            // calls.
            return new String[] {
                    UPDATE_SCHEMA_READING_TOUR_1_TO_2
            };
        }
        return null;
    }

    public static String[] getCreateTable() {
        // Each table comes right before its own index, because an index can only be created on a
        // table that already exists. This DDL already includes ReplacementTour, so a new install
        // starts at the version 2 layout and needs no update script.
        return new String[] {
                CREATE_TABLE_READING_TOUR,
                CREATE_INDEX_READING_TOUR_TOUR_ID,
                CREATE_TABLE_READING_TOUR_USER,
                CREATE_INDEX_READING_TOUR_USER_READING_TOUR_ID,
                CREATE_TABLE_READING_TOUR_GROUP,
                CREATE_INDEX_READING_TOUR_GROUP_READING_TOUR_ID
        };
    }

    public static String[] getDropTable() {
        // Each index is dropped before its table, since dropping the table first would leave no
        // index to drop. The tour table goes last, after both link tables.
        return new String[] {
                DROP_INDEX_READING_TOUR_USER_READING_TOUR_ID,
                DROP_TABLE_READING_TOUR_USER,
                DROP_INDEX_READING_TOUR_GROUP_READING_TOUR_ID,
                DROP_TABLE_READING_TOUR_GROUP,
                DROP_INDEX_READING_TOUR_TOUR_ID,
                DROP_TABLE_READING_TOUR
        };
    }

    public static String getDeleteReadingTour() {
        return DELETE_READING_TOUR;
    }

    public static String getDeleteReadingTourUser() {
        return DELETE_READING_TOUR_USER;
    }

    public static String getDeleteReadingTourGroup() {
        return DELETE_READING_TOUR_GROUP;
    }

    public static String getFindAllReadingTour() {
        return FIND_ALL_READING_TOUR;
    }

    public static String getFindReadingTourUserByReadingTourId() {
        return FIND_READING_TOUR_USER_BY_READING_TOUR_ID;
    }

    public static String getFindReadingTourGroupByReadingTourId() {
        return FIND_READING_TOUR_GROUP_BY_READING_TOUR_ID;
    }

    public static String getFindReadingTourByPrimaryKey() {
        return FIND_READING_TOUR_BY_PRIMARY_KEY;
    }

    public static String getFindReadingTourByTourId() {
        return FIND_READING_TOUR_BY_TOUR_ID;
    }

    public static String getInsertReadingTour() {
        return INSERT_READING_TOUR;
    }

    public static String getInsertReadingTourUser() {
        return INSERT_READING_TOUR_USER;
    }

    public static String getInsertReadingTourGroup() {
        return INSERT_READING_TOUR_GROUP;
    }

    public static String getUpdateReadingTour() {
        return UPDATE_READING_TOUR;
    }
}
