package com.evnevan.edm.replacement.dao.internal;

/**
 * The Class MeterReplacementDaoSql.
 */
public final class MeterReplacementDaoSql {
    
    /**
     * Instantiates a new meter replacement dao sql.
     */
    private MeterReplacementDaoSql(){
        
    }
    
    /** The Constant CREATE_TABLE_METERING_POINT_REPLACEMENT. */
    private static final String CREATE_TABLE_METERING_POINT_REPLACEMENT = "CREATE TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement (" 
        + "Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY,"
        + "OldMeteringPointId BIGINT NOT NULL, "
        + "NewMeteringPointId BIGINT, "
        + "ReplacementDate TIMESTAMP, "
        + "Result VARCHAR(32),"
        + "FurtherInfo VARCHAR(200),"
        + "PRIMARY KEY (Id)"
        + ")"; 
    
    /** The Constant DROP_TABLE_METERING_POINT_REPLACEMENT. */
    private static final String DROP_TABLE_METERING_POINT_REPLACEMENT = "DROP TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement";
    
    /** The Constant DELETE. */
    private static final String DELETE = "DELETE FROM S4HY_ReadingTour_MeteringPoint_MeterReplacement WHERE Id = ?";
    
    /** The Constant FIND_ALL. */
    private static final String FIND_ALL = "SELECT * FROM S4HY_ReadingTour_MeteringPoint_MeterReplacement";
    
    /** The Constant FIND_BY_PRIMARY_KEY. */
    private static final String FIND_BY_PRIMARY_KEY = "SELECT * FROM S4HY_ReadingTour_MeteringPoint_MeterReplacement WHERE Id = ?";
    
    /** The Constant FIND_BY_OLD_METERING_POINT_ID. */
    private static final String FIND_BY_OLD_METERING_POINT_ID = "SELECT * FROM S4HY_ReadingTour_MeteringPoint_MeterReplacement WHERE OldMeteringPointId = ?";
    
    /** The Constant FIND_BY_NEW_METERING_POINT_ID. */
    private static final String FIND_BY_NEW_METERING_POINT_ID = "SELECT * FROM S4HY_ReadingTour_MeteringPoint_MeterReplacement WHERE NewMeteringPointId = ?";
    
    /** The Constant INSERT. */
    private static final String INSERT = "INSERT INTO S4HY_ReadingTour_MeteringPoint_MeterReplacement ("
        + "OldMeteringPointId, NewMeteringPointId, ReplacementDate, Result,FurtherInfo "
        + ") VALUES (?, ?, ?, ?, ?)";
    
    /** The Constant UPDATE. */
    private static final String UPDATE = "UPDATE S4HY_ReadingTour_MeteringPoint_MeterReplacement SET " 
        +"OldMeteringPointId = ?, NewMeteringPointId = ?, ReplacementDate = ?,Result = ?,FurtherInfo = ? "
        + "WHERE Id = ?";
    
    /** The Constant UPDATE_SCHEMA_REPLACEMENT_1_TO_2_COLUMN_1. */
    private static final String UPDATE_SCHEMA_REPLACEMENT_1_TO_2_COLUMN_1 = "ALTER TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement ADD COLUMN Result VARCHAR(32)";
    
    /** The Constant UPDATE_SCHEMA_REPLACEMENT_1_TO_2_COLUMN_2. */
    private static final String UPDATE_SCHEMA_REPLACEMENT_1_TO_2_COLUMN_2 = "ALTER TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement ADD COLUMN FurtherInfo VARCHAR(200)";    
    
    /**
     * Gets the update schema.
     *
     * @param curversion
     *            the curversion
     * @param newversion
     *            the newversion
     * @return the update schema
     */
    public static String[] getUpdateSchema(final int curversion, final int newversion){
        // Version 2 adds the nullable Result and FurtherInfo columns, so existing rows get NULL in
        // both.
        if(curversion == 1 && newversion == 2){
            return new String[] {
                UPDATE_SCHEMA_REPLACEMENT_1_TO_2_COLUMN_1,
                UPDATE_SCHEMA_REPLACEMENT_1_TO_2_COLUMN_2
            };
        }
        else {
            // Null means no migration is known, for example for (2, 2) or (1, 3). Callers must
            // handle null.
            return null;
        }
    }
    

    /**
     * Gets the creates the table.
     *
     * @return the creates the table
     */
    public static String[] getCreateTable() {
        // Id is GENERATED ALWAYS AS IDENTITY, so INSERT must not supply it. Result holds at most
        // 32 characters and FurtherInfo at most 200.
        return new String[] {
            CREATE_TABLE_METERING_POINT_REPLACEMENT
        };
    }

    /**
     * Gets the drop table.
     *
     * @return the drop table
     */
    public static String[] getDropTable() {
        // Dropping removes the table together with all its rows.
        return new String[] {
            DROP_TABLE_METERING_POINT_REPLACEMENT
        };
    }

    /**
     * Gets the delete.
     *
     * @return the delete
     */
    public static String getDelete() {
        return DELETE;
    }

    /**
     * Gets the find all.
     *
     * @return the find all
     */
    public static String getFindAll() {
        // There is no ORDER BY, so row order is not fixed.
        return FIND_ALL;
    }

    /**
     * Gets the find by primary key.
     *
     * @return the find by primary key
     */
    public static String getFindByPrimaryKey() {
        return FIND_BY_PRIMARY_KEY;
    }
    
    /**
     * Gets the find by old meteringpoint id.
     *
     * @return the find by old meteringpoint id
     */
    public static String getFindByOldMeteringpointID() {
        // No unique constraint exists on this column, so several rows can match.
        return FIND_BY_OLD_METERING_POINT_ID;
    }
    
    /**
     * Gets the find by new meteringpoint id.
     *
     * @return the find by new meteringpoint id
     */
    public static String getFindByNewMeteringpointID() {
        // A NULL NewMeteringPointId never equals the parameter, so such rows are never found here.
        return FIND_BY_NEW_METERING_POINT_ID;
    }

    /**
     * Gets the insert.
     *
     * @return the insert
     */
    public static String getInsert() {
        // Placeholders 1 to 5 are old id, new id, date, Result and FurtherInfo, matching the COL_
        // constants in MeterReplacementDao.
        return INSERT;
    }

    /**
     * Gets the update.
     *
     * @return the update
     */
    public static String getUpdate() {
        // The five SET placeholders come first and Id is the sixth, which is COL_ID in
        // MeterReplacementDao.
        return UPDATE;
    }
}
