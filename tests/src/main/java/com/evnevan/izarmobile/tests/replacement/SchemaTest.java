/*
 * Tests how MeterReplacementDao creates, keeps and updates its table, using the version store of
 * IDaoVersionDao. A DAO started through start reads the stored version and brings the table up to
 * version 2. downgrade puts back the version 1 table and records version 1, so the next start has
 * to run the update. newTable resets everything after each test, so each test finds a new version
 * 2 table.
 */
package com.evnevan.izarmobile.tests.replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.dao.MeterReplacementDao;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.persistency.connect.IS4DatabaseConnector;
import com.evnevan.persistency.db.dao.versioning.IDaoVersionDao;
import com.evnevan.persistency.exception.DaoException;

/**
 * the schema of a data access object: created on the first start, kept over a
 * restart, updated from an older version, rolled back when a statement fails
 * (on the replacement table, which version 2 extends)
 */
public class SchemaTest {

	/**
	 * The key under which the version store records this DAO's schema version.
	 */
	private static final String DAO = MeterReplacementDao.class.getName();

	/**
	 * The table as it was in version 1, without the Result and FurtherInfo columns that the
	 * version 2 update adds.
	 */
	private static final String VERSION_1 = "CREATE TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement ("
			+ "Id BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY, OldMeteringPointId BIGINT NOT NULL, "
			+ "NewMeteringPointId BIGINT, ReplacementDate TIMESTAMP, PRIMARY KEY (Id))";

	private final IS4DatabaseConnector database = UI.service(IS4DatabaseConnector.class);

	private final IDaoVersionDao versions = UI.service(IDaoVersionDao.class);

	/** its data access object has created the table when the program started it */
	private final IMeterReplacementManager replacements = UI.service(IMeterReplacementManager.class);

	/** starts a data access object on the database, as the program does on its start */
	private MeterReplacementDao start() throws DaoException {
		MeterReplacementDao dao = new MeterReplacementDao();
		// Activation reads the stored version and runs whatever updates lead to version 2; a
		// failing update raises DaoException.
		dao.activate(database, versions);
		return dao;
	}

	/** replaces the table by one of version 1, with the extra statements */
	private void downgrade(final String... statements) throws Exception {
		Statement statement = database.getConnection().createStatement();
		// The current table has to be dropped before version 1's create statement can run.
		statement.execute("DROP TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement");
		statement.execute(VERSION_1);
		for (String sql : statements) {
			statement.execute(sql);
		}
		statement.close();
		// Recorded last, so the next start sees version 1 and updates the table built here.
		versions.setVersion(DAO, 1);
	}

	@After
	public void newTable() throws Exception {
		Statement statement = database.getConnection().createStatement();
		statement.execute("DROP TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement");
		statement.close();
		// Setting version 0 makes start treat the table as missing and create it anew, so each
		// test begins from scratch.
		versions.setVersion(DAO, 0);
		start();
	}

	@Test
	public void schemaIsCreatedOnceAndKeptOverARestart() throws Exception {
		// Version 2 is recorded either from the program's start or from the previous test's
		// newTable.
		assertEquals(2, versions.getVersion(DAO));
		replacements.storeReplacement(301, Long.valueOf(302), 1700000000000L, null);
		// A second DAO started on the same database must find the row and leave the table as it
		// is.
		MeterReplacement kept = start().findMeterReplacementByOldMeteringpointID(301);
		assertNotNull("the stored replacement is kept", kept);
		assertEquals(Long.valueOf(302), kept.getNewMeteringpointID());
	}

	@Test
	public void anOlderSchemaIsUpdated() throws Exception {
		downgrade();
		MeterReplacementDao dao = start();
		// Starting on the version 1 table has run the update to version 2.
		assertEquals(2, versions.getVersion(DAO));
		MeterReplacement replacement = new MeterReplacement();
		replacement.setOldMeteringpointID(303);
		replacement.setResult("OTHER");
		// The Result column exists only from version 2, so this save and read back only work after
		// the update.
		dao.save(replacement);
		assertEquals("OTHER", dao.findMeterReplacementByOldMeteringpointID(303).getResult());
	}

	@Test
	public void aFailingUpdateIsRolledBack() throws Exception {
		// FurtherInfo is added ahead of time, so the update to version 2 fails when it tries to
		// add that column after Result.
		downgrade("ALTER TABLE S4HY_ReadingTour_MeteringPoint_MeterReplacement ADD COLUMN FurtherInfo VARCHAR(100)");
		try {
			start();
			fail("the second column exists already");
		} catch (DaoException e) {
			// The failure leaves the recorded version at 1.
			assertEquals(1, versions.getVersion(DAO));
		}
		Statement statement = database.getConnection().createStatement();
		try {
			// Result, added by the same update before the failure, must be gone; the SELECT has to
			// fail with the SQL state checked below.
			statement.execute("SELECT Result FROM S4HY_ReadingTour_MeteringPoint_MeterReplacement");
			fail("the column added first is rolled back");
		} catch (SQLException e) {
			assertEquals("42X04", e.getSQLState());
		} finally {
			statement.close();
		}
	}
}
