package com.evnevan.persistency.connect;

import java.sql.Connection;

/**
 * The "databaseConnectorService": the connection to the program's database,
 * shared by all data access objects.
 */
public interface IS4DatabaseConnector {

	/**
	 * @return the connection, or null when the database could not be opened
	 */
	Connection getConnection();
}
