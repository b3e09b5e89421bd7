/*
 * Tests the meter replacement service and the provider of cancel reasons directly, without the
 * screens. Each test uses its own metering point ids (201 to 208) and deletes what it stored, so
 * the tests do not see each other's records. A replacement counts as replaced only while it has a
 * new metering point; storing again for the same old point updates the one record.
 */
package com.evnevan.izarmobile.tests.replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.replacement.result.IMeterReplacementResultProvider;
import com.evnevan.izarmobile.tests.UI;

/**
 * meter replacements and their results, through the services of the program
 */
public class MeterReplacementTest {

	private final IMeterReplacementManager replacements = UI.service(IMeterReplacementManager.class);

	@Test
	public void storesClearsAndDeletesTheReplacementOfAMeter() throws Exception {
		// The arguments are the old point, the new point, the replacement time and the result; a
		// null result with a new point is a finished replacement.
		replacements.storeReplacement(201, Long.valueOf(202), 1700000000000L, null);
		assertTrue(replacements.isMeterReplaced(201));
		MeterReplacement replacement = replacements.getReplacementByOldMeteringPointId(201);
		assertEquals(Long.valueOf(202), replacement.getNewMeteringpointID());
		assertEquals(Long.valueOf(1700000000000L), replacement.getReplacementDate());

		// cancelled: the same replacement keeps the reason and no new meter
		replacements.storeReplacement(201, null, 1700000600000L, "NO_ACCESS");
		assertFalse(replacements.isMeterReplaced(201));
		MeterReplacement cancelled = replacements.getReplacementByOldMeteringPointId(201);
		assertEquals(replacement.getId(), cancelled.getId());
		assertEquals("NO_ACCESS", cancelled.getResult());

		replacements.deleteReplacementByMeteringPoint(201);
		// After the delete, the lookup by old point gives null rather than an empty record.
		assertNull(replacements.getReplacementByOldMeteringPointId(201));
	}

	@Test
	public void aMeterToReplaceIsNotReplacedUntilItHasANewMeter() throws Exception {
		MeterReplacement replacement = new MeterReplacement();
		replacement.setOldMeteringpointID(203);
		// A replacement holding only the old point, stored through the object form of
		// storeReplacement.
		replacements.storeReplacement(replacement);
		assertFalse(replacements.isMeterReplaced(203));
		// The record is deleted by its id, which this test has to read back first because the
		// stored object's id is not used.
		replacements.deleteReplacement(replacements.getReplacementByOldMeteringPointId(203).getId());
		assertNull(replacements.getReplacementByOldMeteringPointId(203));
	}

	@Test
	public void theFurtherInfoIsReadBack() throws Exception {
		MeterReplacement replacement = new MeterReplacement();
		replacement.setOldMeteringpointID(205);
		replacement.setFurtherInfo("meter behind the boiler");
		replacements.storeReplacement(replacement);
		assertEquals("meter behind the boiler", replacements.getReplacementByOldMeteringPointId(205).getFurtherInfo());
		replacements.deleteReplacementByMeteringPoint(205);
	}

	@Test
	public void clearingAReplacementKeepsTheServiceWorking() throws Exception {
		replacements.storeReplacement(207, Long.valueOf(208), 1700000000000L, null);
		// The test accepts both outcomes of clearReplacement: a return or an
		// UnsupportedOperationException. After either, isMeterReplaced must still hold.
		try {
			replacements.clearReplacement(replacements.getReplacementByOldMeteringPointId(207).getId());
		} catch (UnsupportedOperationException e) {
			// clearing is not offered: the replacement stays
		}
		assertTrue(replacements.isMeterReplaced(207));
		replacements.deleteReplacementByMeteringPoint(207);
	}

	@Test
	public void resultClassesAreTheCancelReasons() {
		IMeterReplacementResultProvider results = UI.service(IMeterReplacementResultProvider.class);
		// The key lookup accepts the lowercase form of the NO_ACCESS key and gives the label.
		assertEquals("No access to the meter", results.getResultClassValue("no_access"));
		assertEquals("NO_ACCESS", results.getResultClassKey("No access to the meter"));
		// An unknown key gives null.
		assertNull(results.getResultClassValue("UNKNOWN"));
		String[] keys = results.getResultClassKeys();
		String[] values = results.getResultClassValues();
		assertTrue(Arrays.asList(keys).contains("OTHER"));
		// The key and value arrays run in parallel: values[i] is the map's entry for keys[i].
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], results.getResultClasses().get(keys[i]));
		}
	}
}
