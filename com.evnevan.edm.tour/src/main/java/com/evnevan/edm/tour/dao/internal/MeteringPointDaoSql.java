package com.evnevan.edm.tour.dao.internal;

/**
 * SQL command string provider for MeteringPoint.
 */
public final class MeteringPointDaoSql {
	// MaxLength constants
	public static int METER_ID_MAX_LENGTH = 32;
	/**
	 * Each width is read once, while CREATE_TABLE_METERING_POINT is built during class
	 * initialisation. Assigning a new value later changes no DDL, and widening a column of an
	 * existing table needs a statement in getUpdateSchema.
	 */
	public static int METER_PASSWORD_MAX_LENGTH = 16;
	public static int METER_DEVICE_ID_MAX_LENGTH = 32;
	public static int METER_DEVICE_NUMBER_MAX_LENGTH = 16;
	public static int METER_DEVICE_KEY_MAX_LENGTH = 32;
	public static int METER_MEDIUM_MAX_LENGTH = 32;
	public static int METER_ADDITIONAL_INFO_MAX_LENGTH = 512;
	
	public static int LOCATION_ID_MAX_LENGTH = 32;
	public static int LOCATION_FIRSTNAME_MAX_LENGTH = 64;
	public static int LOCATION_LASTNAME_MAX_LENGTH = 64;
	public static int LOCATION_STREET_MAX_LENGTH = 64;
	public static int LOCATION_STREETNUMBER_MAX_LENGTH = 16;
	public static int LOCATION_STREETNUMBER_ADDON_MAX_LENGTH = 16;
	public static int LOCATION_POSTAL_MAX_LENGTH = 16;
	public static int LOCATION_CITY_MAX_LENGTH = 64;
	public static int DIGI_CODE_MAX_LENGTH = 16;
	public static int LOCATION_PHONE_MAX_LENGTH = 32;
	public static int LOCATION_FAX_MAX_LENGTH = 32;
	public static int LOCATION_EMAIL_MAX_LENGTH = 64;
	public static int LOCATION_GPS_LONGITUDE_MAX_LENGTH = 32;
	public static int LOCATION_GPS_LATITUDE_MAX_LENGTH = 32;
	public static int LOCATION_GPS_ALTITUDE_MAX_LENGTH = 32;
	public static int LOCATION_GPS_LONGITUDE_BEST_READING_MAX_LENGTH = 32;
	public static int LOCATION_GPS_LATITUDE_BEST_READING_MAX_LENGTH = 32;
	public static int LOCATION_GPS_ALTITUDE_BEST_READING_MAX_LENGTH = 32;
	public static int LOCATION_PICTURE_MAX_LENGTH = 64;
	public static int LOCATION_ADDITIONAL_INFO_MAX_LENGTH = 512;
	
	public static int CUSTOMER_ID_MAX_LENGTH = 32;
	public static int CUSTOMER_NUMBER_MAX_LENGTH = 32;
	public static int CUSTOMER_FIRSTNAME_MAX_LENGTH = 64;
	public static int CUSTOMER_LASTNAME_MAX_LENGTH = 64;
	public static int CUSTOMER_STREET_MAX_LENGTH = 64;
	public static int CUSTOMER_STREETNUMBER_MAX_LENGTH = 16;
	public static int CUSTOMER_STREETNUMBER_ADDON_MAX_LENGTH = 16;
	public static int CUSTOMER_POSTAL_MAX_LENGTH = 16;
	public static int CUSTOMER_CITY_MAX_LENGTH = 64;
	public static int CUSTOMER_PHONE_MAX_LENGTH = 32;
	public static int CUSTOMER_FAX_MAX_LENGTH = 32;
	public static int CUSTOMER_EMAIL_MAX_LENGTH = 64;
	public static int CUSTOMER_ADDITIONAL_INFO_MAX_LENGTH = 512;
	
	/**
	 * Must stay equal to the VARCHAR(32) hard-coded in UPDATE_SCHEMA_1_TO_2. Otherwise freshly
	 * created tables and tables upgraded from version 1 end up with different widths for
	 * ManualSemanticId.
	 */
	public static int MANUAL_SEMANTIC_ID_MAX_LENGTH = 32;
	
	/**
	 * Private Constructor
	 */
	private MeteringPointDaoSql() {
		
	}
					
	/**
	 * Returns the SQL UPDATE SCHEMA statements for the MeteringPoint entity.
	 *
	 * @param fromVersion 				Schema Version to update from
	 * @param toVersion 				Schema Version to update to
	 * @return							SQL UPDATE SCHEMA statements as String array
	 */
	public static String[] getUpdateSchema(int fromVersion, int toVersion) {
		// Only the step from 1 to 2 is known. Every other pair, including equal versions or a
		// skipped step, yields null rather than an empty array, so callers must check for null
		// before iterating.
		if (fromVersion == 1 && toVersion == 2) {
			return new String[] {
					UPDATE_SCHEMA_1_TO_2
			};
		} else {
			// Callers receive null here, not an empty array.
			return null;
		}
	}
	
	/**
	 * Returns the SQL CREATE TABLE statements for the MeteringPoint entity.
	 *
	 * @return							SQL CREATE TABLE statements as String array
	 */	
	public static String[] getCreateTable() {
		// The table must be created before the index, because the index refers to it.
		return new String[] {
			CREATE_TABLE_METERING_POINT,
			CREATE_INDEX_METERING_POINT_READING_TOUR_ID
		};
	}
	
	/**
	 * Returns the SQL DROP TABLE statements for the MeteringPoint entity.
	 *
	 * @return							SQL DROP TABLE statements as String array
	 */
	public static String[] getDropTable() {
		// Reverse of the create order: the index is dropped before the table it belongs to.
		return new String[] {
				DROP_INDEX_METERING_POINT_READING_TOUR_ID,
				DROP_TABLE_METERING_POINT
		};
	}
	
	/**
	 * Returns the SQL DELETE statement for the MeteringPoint entity.
	 *
	 * @return							SQL DELETE statement
	 */
	public static String getDelete() {
		// Its single parameter is the row Id.
		return DELETE;
	}
	
	/**
	 * Returns the SQL DELETE BY READING TOUR ID statement for the MeteringPoint entity.
	 *
	 * @return							SQL DELETE statement
	 */
	public static String getDeleteByReadingTourId() {
		// Its single parameter is the reading tour id. It removes every metering point of that
		// tour at once.
		return DELETE_BY_READING_TOUR_ID;
	}
	
	/**
	 * Returns the SQL find all statement for the MeteringPoint entity.
	 *
	 * @return							SQL find all statement
	 */
	public static String getFindAll() {
		// SELECT * returns columns in table order, so readers should fetch values by column name,
		// not by position.
		return FIND_ALL;
	}
	
	/**
	 * Returns the SQL find by primary key statement for the MeteringPoint entity.
	 *
	 * @return							SQL find by primary key statement
	 */
	public static String getFindByPrimaryKey() {
		// Its single parameter is the Id. Since Id is the primary key, at most one row comes back.
		return FIND_BY_PRIMARY_KEY;
	}
	
	/**
	 * Returns the SQL find by reading tour id order by tour position sorted statement for the MeteringPoint entity.
	 *
	 * @return							SQL find by reading tour id statement
	 */
	public static String getFindByReadingTourIdOrderByTourPosition() {
		// Its single parameter is the reading tour id. Rows come back in ascending TourPosition.
		return FIND_BY_READING_TOUR_ID_ORDER_BY_TOUR_POSITION;
	}
	
	/**
	 * Returns the SQL find by meter device number, meter device key and reading tour id statement for the MeteringPoint entity.
	 *
	 * @return							SQL find by meter device number, meter device key and reading tour id statement
	 */
	public static String getFindByMeterDeviceNumberAndMeterDeviceKeyAndReadingTourId() {
		// Parameter order is device number, device key, then reading tour id. LIKE treats % and _
		// in the bound values as wildcards, so only values without them match exactly.
		return FIND_BY_METER_DEVICE_NUMBER_AND_METER_DEVICE_KEY_AND_READING_TOUR_ID;
	}
	
	/**
	 * Returns the SQL insert statement for the MeteringPoint entity.
	 *
	 * @return							SQL insert statement
	 */
	public static String getInsert() {
		// Takes 44 parameters in column order, starting with DataChanged and ending with
		// ManualSemanticId. Id is left out because the table generates it always as identity.
		return INSERT;
	}
	
	/**
	 * Returns the SQL update statement for the MeteringPoint entity.
	 *
	 * @return							SQL update statement
	 */
	public static String getUpdate() {
		// Takes 45 parameters. The first 44 follow the same order as the insert, and the 45th is
		// the Id for the WHERE clause.
		return UPDATE;
	}
					
	// SQL update schema 1 to version 2
	private static final String UPDATE_SCHEMA_1_TO_2 = 
			"ALTER TABLE S4HY_ReadingTour_MeteringPoint ADD COLUMN ManualSemanticId " +
			"VARCHAR(32)";
						
				
	// SQL create table for MeteringPoint
	private static final String CREATE_TABLE_METERING_POINT =
		new StringBuffer(
		).append(
				"CREATE TABLE S4HY_ReadingTour_MeteringPoint ")
	    .append("(Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, ")	
		.append("DataChanged SMALLINT NOT NULL, ")
		.append("ReadingTourId BIGINT NOT NULL, ")
		.append("TourPosition INTEGER NOT NULL, ")
		.append("MeterId VARCHAR(" + METER_ID_MAX_LENGTH + "), ")
		.append("MeterPassword VARCHAR(" + METER_PASSWORD_MAX_LENGTH + "), ")
		.append("MeterDeviceId VARCHAR(" + METER_DEVICE_ID_MAX_LENGTH + "), ")
		.append("MeterDeviceNumber VARCHAR(" + METER_DEVICE_NUMBER_MAX_LENGTH + ") NOT NULL, ")
		.append("MeterDeviceKey VARCHAR(" + METER_DEVICE_KEY_MAX_LENGTH + ") NOT NULL, ")
		.append("MeterMedium VARCHAR(" + METER_MEDIUM_MAX_LENGTH + "), ")
		.append("MeterAdditionalInfo VARCHAR(" + METER_ADDITIONAL_INFO_MAX_LENGTH + "), ")
		.append("LocationId VARCHAR(" + LOCATION_ID_MAX_LENGTH + "), ")
		.append("LocationFirstname VARCHAR(" + LOCATION_FIRSTNAME_MAX_LENGTH + "), ")
		.append("LocationLastname VARCHAR(" + LOCATION_LASTNAME_MAX_LENGTH + "), ")
		.append("LocationStreet VARCHAR(" + LOCATION_STREET_MAX_LENGTH + "), ")
		.append("LocationStreetNumber VARCHAR(" + LOCATION_STREETNUMBER_MAX_LENGTH + "), ")
		.append("LocationStreetNumberAddon VARCHAR(" + LOCATION_STREETNUMBER_ADDON_MAX_LENGTH + "), ")
		.append("LocationPostal VARCHAR(" + LOCATION_POSTAL_MAX_LENGTH + "), ")
		.append("LocationCity VARCHAR(" + LOCATION_CITY_MAX_LENGTH + "), ")
		.append("DigiCode VARCHAR(" + DIGI_CODE_MAX_LENGTH + "), ")
		.append("LocationPhone VARCHAR(" + LOCATION_PHONE_MAX_LENGTH + "), ")
		.append("LocationFax VARCHAR(" + LOCATION_FAX_MAX_LENGTH + "), ")
		.append("LocationEmail VARCHAR(" + LOCATION_EMAIL_MAX_LENGTH + "), ")
		.append("LocationGpsLongitude VARCHAR(" + LOCATION_GPS_LONGITUDE_MAX_LENGTH + "), ")
		.append("LocationGpsLatitude VARCHAR(" + LOCATION_GPS_LATITUDE_MAX_LENGTH + "), ")
		.append("LocationGpsAltitude VARCHAR(" + LOCATION_GPS_ALTITUDE_MAX_LENGTH + "), ")
		.append("LocationGpsLongitudeBestReading VARCHAR(" + LOCATION_GPS_LONGITUDE_BEST_READING_MAX_LENGTH + "), ")
		.append("LocationGpsLatitudeBestReading VARCHAR(" + LOCATION_GPS_LATITUDE_BEST_READING_MAX_LENGTH + "), ")
		.append("LocationGpsAltitudeBestReading VARCHAR(" + LOCATION_GPS_ALTITUDE_BEST_READING_MAX_LENGTH + "), ")
		.append("LocationPicture VARCHAR(" + LOCATION_PICTURE_MAX_LENGTH + "), ")
		.append("LocationAdditionalInfo VARCHAR(" + LOCATION_ADDITIONAL_INFO_MAX_LENGTH + "), ")
		.append("CustomerId VARCHAR(" + CUSTOMER_ID_MAX_LENGTH + "), ")
		.append("CustomerNumber VARCHAR(" + CUSTOMER_NUMBER_MAX_LENGTH + "), ")
		.append("CustomerFirstname VARCHAR(" + CUSTOMER_FIRSTNAME_MAX_LENGTH + "), ")
		.append("CustomerLastname VARCHAR(" + CUSTOMER_LASTNAME_MAX_LENGTH + "), ")
		.append("CustomerStreet VARCHAR(" + CUSTOMER_STREET_MAX_LENGTH + "), ")
		.append("CustomerStreetNumber VARCHAR(" + CUSTOMER_STREETNUMBER_MAX_LENGTH + "), ")
		.append("CustomerStreetNumberAddon VARCHAR(" + CUSTOMER_STREETNUMBER_ADDON_MAX_LENGTH + "), ")
		.append("CustomerPostal VARCHAR(" + CUSTOMER_POSTAL_MAX_LENGTH + "), ")
		.append("CustomerCity VARCHAR(" + CUSTOMER_CITY_MAX_LENGTH + "), ")
		.append("CustomerPhone VARCHAR(" + CUSTOMER_PHONE_MAX_LENGTH + "), ")
		.append("CustomerFax VARCHAR(" + CUSTOMER_FAX_MAX_LENGTH + "), ")
		.append("CustomerEmail VARCHAR(" + CUSTOMER_EMAIL_MAX_LENGTH + "), ")
		.append("CustomerAdditionalInfo VARCHAR(" + CUSTOMER_ADDITIONAL_INFO_MAX_LENGTH + "), ")
		.append("ManualSemanticId VARCHAR(" + MANUAL_SEMANTIC_ID_MAX_LENGTH + "), ")
		.append("PRIMARY KEY (Id))")
		.toString();
	
	// SQL create index on ReadingTourId for MeteringPoint
	private static final String CREATE_INDEX_METERING_POINT_READING_TOUR_ID = 
		"CREATE INDEX S4HY_ReadingTour_MeteringPoint_Index_ReadingTourId " +
			"ON S4HY_ReadingTour_MeteringPoint (ReadingTourId)";
	
	// SQL drop table for MeteringPoint
	private static final String DROP_TABLE_METERING_POINT =
		"DROP TABLE S4HY_ReadingTour_MeteringPoint";
	
	// SQL drop index on ReadingTourId for MeteringPoint
	private static final String DROP_INDEX_METERING_POINT_READING_TOUR_ID = 
		"DROP INDEX S4HY_ReadingTour_MeteringPoint_Index_ReadingTourId";
	
	// SQL delete for MeteringPoint
	private static final String DELETE = 
		"DELETE FROM S4HY_ReadingTour_MeteringPoint " +
		"WHERE Id = ?";
	
	// SQL delete by reading tour id for MeteringPoint
	private static final String DELETE_BY_READING_TOUR_ID = 
		"DELETE FROM S4HY_ReadingTour_MeteringPoint " +
		"WHERE ReadingTourId = ?";
	
	// SQL find all for MeteringPoint
	private static final String FIND_ALL = 
		"SELECT * FROM S4HY_ReadingTour_MeteringPoint";
	
	// SQL find by primary key for MeteringPoint
	private static final String FIND_BY_PRIMARY_KEY =
		"SELECT * FROM S4HY_ReadingTour_MeteringPoint " + 
			"WHERE Id = ?";
	
	// SQL find by reading tour id order by tour position for MeteringPoint
	private static final String FIND_BY_READING_TOUR_ID_ORDER_BY_TOUR_POSITION =
		"SELECT * FROM S4HY_ReadingTour_MeteringPoint " +
			"WHERE ReadingTourId = ? " +
			"ORDER BY TourPosition";
	
	// SQL find by meter device number and device key and reading tour id for MeteringPoint
	private static final String FIND_BY_METER_DEVICE_NUMBER_AND_METER_DEVICE_KEY_AND_READING_TOUR_ID =
		"SELECT * FROM S4HY_ReadingTour_MeteringPoint " +
			"WHERE MeterDeviceNumber LIKE ? " +
			"AND MeterDeviceKey LIKE ? " + 
			"AND ReadingTourId = ?";

	// SQL insert for MeteringPoint
	private static final String INSERT = 
		new StringBuffer(
		).append(
				"INSERT INTO S4HY_ReadingTour_MeteringPoint (DataChanged, ")
				.append("ReadingTourId, ")
				.append("TourPosition, ")
				.append("MeterId, ")
				.append("MeterPassword, ")
				.append("MeterDeviceId, ")
				.append("MeterDeviceNumber, ")
				.append("MeterDeviceKey, ")
				.append("MeterMedium, ")
				.append("MeterAdditionalInfo, ")
				.append("LocationId, ")
				.append("LocationFirstname, ")
				.append("LocationLastname, ")
				.append("LocationStreet, ")
				.append("LocationStreetNumber, ")
				.append("LocationStreetNumberAddon, ")
				.append("LocationPostal, ")
				.append("LocationCity, ")
				.append("DigiCode, ")
				.append("LocationPhone, ")
				.append("LocationFax, ")
				.append("LocationEmail, ")
				.append("LocationGpsLongitude, ")
				.append("LocationGpsLatitude, ")
				.append("LocationGpsAltitude, ")
				.append("LocationGpsLongitudeBestReading, ")
				.append("LocationGpsLatitudeBestReading, ")
				.append("LocationGpsAltitudeBestReading, ")
				.append("LocationPicture, ")
				.append("LocationAdditionalInfo, ")
				.append("CustomerId, ")
				.append("CustomerNumber, ")
				.append("CustomerFirstname, ")
				.append("CustomerLastname, ")
				.append("CustomerStreet, ")
				.append("CustomerStreetNumber, ")
				.append("CustomerStreetNumberAddon, ")
				.append("CustomerPostal, ")
				.append("CustomerCity, ")
				.append("CustomerPhone, ")
				.append("CustomerFax, ")
				.append("CustomerEmail, ")
				.append("CustomerAdditionalInfo,")
				.append("ManualSemanticID) ")
				.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ") 
				.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ")
				.append("?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ")
				.append("?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ")
				.append("?, ?, ?, ?)"
		).toString();	
	
	// SQL update for MeteringPoint
	private static final String UPDATE = 
		new StringBuffer(
		).append(
				"UPDATE S4HY_ReadingTour_MeteringPoint SET DataChanged = ?, ")
				.append("ReadingTourId = ?, ")
				.append("TourPosition = ?, ")		
				.append("MeterId = ?, ")
				.append("MeterPassword = ?, ")
				.append("MeterDeviceId = ?, ")
				.append("MeterDeviceNumber = ?, ")
				.append("MeterDeviceKey = ?, ")
				.append("MeterMedium = ?, ")
				.append("MeterAdditionalInfo = ?, ")
				.append("LocationId = ?, ")
				.append("LocationFirstname = ?, ")
				.append("LocationLastname = ?, ")
				.append("LocationStreet = ?, ")
				.append("LocationStreetNumber = ?, ")
				.append("LocationStreetNumberAddon = ?, ")
				.append("LocationPostal = ?, ")
				.append("LocationCity = ?, ")
				.append("DigiCode = ?, ")
				.append("LocationPhone = ?, ")
				.append("LocationFax = ?, ")
				.append("LocationEmail = ?, ")
				.append("LocationGpsLongitude = ?, ")
				.append("LocationGpsLatitude = ?, ")
				.append("LocationGpsAltitude = ?, ")
				.append("LocationGpsLongitudeBestReading = ?, ")
				.append("LocationGpsLatitudeBestReading = ?, ")
				.append("LocationGpsAltitudeBestReading = ?, ")
				.append("LocationPicture = ?, ")
				.append("LocationAdditionalInfo = ?, ")
				.append("CustomerId = ?, ")
				.append("CustomerNumber = ?, ")
				.append("CustomerFirstname = ?, ")
				.append("CustomerLastname = ?, ")
				.append("CustomerStreet = ?, ")
				.append("CustomerStreetNumber = ?, ")
				.append("CustomerStreetNumberAddon = ?, ")
				.append("CustomerPostal = ?, ")
				.append("CustomerCity = ?, ")
				.append("CustomerPhone = ?, ")
				.append("CustomerFax = ?, ")
				.append("CustomerEmail = ?, ")
				.append("CustomerAdditionalInfo = ?,")
				.append("ManualSemanticId = ? ")
				.append("WHERE Id = ?"
		).toString();	
}
