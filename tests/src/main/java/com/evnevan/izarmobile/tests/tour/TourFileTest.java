/*
 * Tests importing tours from the import folder and exporting them to the export folder through
 * ITourManager. importSample writes the sample tour file with a prefix and imports it. The sample
 * yields two tours, <prefix>-1 and <prefix>-2, so each test works on its own tours. The export
 * tests empty the export folder first so Tours.only finds the single exported file, then wait for
 * the exported tour to be deleted.
 */
package com.evnevan.izarmobile.tests.tour;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.importexport.impl.AbstractExport;
import com.evnevan.importexport.impl.AbstractImport;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.utils.crypt.ICrypt;

/**
 * tours imported from the import folder and exported to the export folder
 */
public class TourFileTest {

	private final ITourManager manager = Tours.manager();

	private int importSample(final String prefix) throws Exception {
		// The file is always named tours.tdp; the import reads it from the import folder.
		Tours.put(AbstractImport.IMPORT_PATH, "tours.tdp", Tours.sample(prefix));
		// The result is the number of tours imported, which is 2 for the sample.
		return manager.importTourFromFile(new NullProgressMonitor());
	}

	@Test
	public void importsToursFromTheImportFolder() throws Exception {
		assertEquals(2, importSample("FILE"));
		ReadingTour tour = Tours.tour("FILE-1");
		assertEquals("Sample street", tour.getTourName());
		assertEquals(2, tour.getMeteringPoint().size());
		// The point is looked up by device number, device key and tour.
		MeteringPoint water = manager.getMeteringPoint("12345678", "WATER_RADIO", tour.getId());
		assertEquals("WATER", water.getMeterMedium());
		assertEquals(1, water.getHistoricValue().size());
		assertEquals(3, tour.getTableLayout().size());
		// The second sample tour is the replacement tour.
		assertTrue(Tours.tour("FILE-2").isReplacementTour());
	}

	@Test
	public void aTourImportedTwiceKeepsOneRecord() throws Exception {
		importSample("TWICE");
		// Importing the same file again must update the tour and its points, not add a second tour
		// or duplicate points.
		importSample("TWICE");
		assertEquals(1, Tours.tours("TWICE-1").size());
		assertEquals(2, Tours.tour("TWICE-1").getMeteringPoint().size());
	}

	@Test
	public void exportsToursToTheExportFolderAndDeletesThem() throws Exception {
		importSample("EXPORT");
		ReadingTour tour = Tours.tour("EXPORT-1");
		MeterReading reading = new MeterReading();
		reading.setMeteringPointId(((MeteringPoint) tour.getMeteringPoint().get(0)).getId());
		reading.setReadingTime(1767225600000L);
		reading.setRawData("2E4493157856341233037A2A0000002F2F0413A5000000");
		reading.setRssi(-60);
		// A stored reading for the first point, so the export has a reading to write and the test
		// can later check the reading is removed.
		UI.service(IMeterReadingManager.class).storeReading(reading);
		Tours.empty(AbstractExport.EXPORT_PATH);

		// The result is the number of tours exported.
		assertEquals(1, manager.exportTourToFile(Collections.singletonList(tour), new NullProgressMonitor()));
		String xml = new String(Tours.only(AbstractExport.EXPORT_PATH), UTF_8);
		assertTrue(xml, xml.contains("<tourData storageId=\"EXPORT-1\""));
		// The stored raw data is written unchanged inside an ra element.
		assertTrue(xml, xml.contains("<ra>2E4493157856341233037A2A0000002F2F0413A5000000</ra>"));
		ReadingTour exported = manager.getTour(tour.getId(), false);
		// After the export the tour is either gone already or no longer active.
		assertTrue(exported == null || !exported.isActive());
		Tours.awaitDeleted("EXPORT-1");
		// Once the tour is deleted, its point's readings are gone as well.
		assertTrue(UI.service(IMeterReadingManager.class).getReading(reading.getMeteringPointId()).isEmpty());
	}

	@Test
	public void anEncryptedTourFileRoundTripsWithTheKey() throws Exception {
		byte[] key = "0123456789abcdef".getBytes(UTF_8);
		ICrypt crypt = UI.service(ICrypt.class);
		// Setting the system fileKey to the test key makes import expect, and export write,
		// encrypted files.
		UI.setting("system", true, "fileKey", new String(key, UTF_8));
		try {
			// The sample is encrypted with the same key before it is written, so only a decrypting
			// import can read it.
			Tours.put(AbstractImport.IMPORT_PATH, "tours.tdp", crypt.encrypt(Tours.sample("KEY"), key));
			assertEquals(2, manager.importTourFromFile(new NullProgressMonitor()));
			ReadingTour tour = Tours.tour("KEY-1");
			assertNotNull(tour);
			Tours.empty(AbstractExport.EXPORT_PATH);
			manager.exportTourToFile(Collections.singletonList(tour), new NullProgressMonitor());
			byte[] exported = Tours.only(AbstractExport.EXPORT_PATH);
			// The exported file is not plain XML.
			assertFalse(new String(exported, UTF_8).startsWith("<?xml"));
			assertTrue(new String(crypt.decrypt(exported, key), UTF_8).contains("<tourData storageId=\"KEY-1\""));
			Tours.awaitDeleted("KEY-1");
		} finally {
			// Cleared in finally so later tests read and write plain files even when this test
			// fails.
			UI.setting("system", true, "fileKey", null);
		}
	}
}
