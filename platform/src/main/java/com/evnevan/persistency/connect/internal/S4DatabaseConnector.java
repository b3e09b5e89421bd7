package com.evnevan.persistency.connect.internal;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.osgi.service.component.ComponentContext;

import com.evnevan.base.osgi.AbstractS4Activator;
import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.persistency.connect.IS4DatabaseConnector;

/**
 * The "databaseConnectorService" on Apache Derby embedded: the database is the
 * folder "database" in the data folder, created on the first start. The driver
 * is loaded directly, as java.sql.DriverManager does not see it across bundles.
 */
public class S4DatabaseConnector implements IS4DatabaseConnector {

	private Connection connection = null;

	protected final void activate(final ComponentContext context) {
		String path = new File(AbstractS4Activator.DATA_PATH, "database").getAbsolutePath(); //$NON-NLS-1$
		try {
			connection = new EmbeddedDriver().connect("jdbc:derby:" + path + ";create=true", new Properties()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SQLException e) {
			Activator.getInstance().log(1, this, e);
		}
	}

	protected final void deactivate(final ComponentContext context) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			Activator.getInstance().log(1, this, e);
		}
		connection = null;
	}

	public final Connection getConnection() {
		return connection;
	}
}
