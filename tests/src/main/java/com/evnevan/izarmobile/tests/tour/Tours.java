package com.evnevan.izarmobile.tests.tour;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.izarmobile.tests.UI;

/**
 * what the tour tests share: the sample tour file, the settings and the tours
 * of the program
 */
final class Tours {

	private Tours() {
	}

	static ITourManager manager() {
		return UI.service(ITourManager.class);
	}

	/**
	 * @return the sample tour file (samples/tour.tdp) with tour ids of its own:
	 *         &lt;prefix&gt;-1 (two meters) and &lt;prefix&gt;-2 (replacement tour)
	 */
	static byte[] sample(final String prefix) throws Exception {
		try (InputStream in = Tours.class.getResourceAsStream("/samples/tour.tdp")) {
			return new String(in.readAllBytes(), UTF_8).replace("SAMPLE-", prefix + "-").getBytes(UTF_8);
		}
	}

	/**
	 * empties the folder, creating it where it is missing
	 */
	static File empty(final String folder) {
		File directory = new File(folder);
		directory.mkdirs();
		for (File file : directory.listFiles()) {
			file.delete();
		}
		return directory;
	}

	/**
	 * empties the folder and puts the file into it
	 */
	static void put(final String folder, final String name, final byte[] content) throws Exception {
		Files.write(new File(empty(folder), name).toPath(), content);
	}

	/**
	 * @return the one file of the folder
	 */
	static byte[] only(final String folder) throws Exception {
		File[] files = new File(folder).listFiles();
		if (files.length != 1) {
			throw new AssertionError(files.length + " files in " + folder);
		}
		return Files.readAllBytes(files[0].toPath());
	}

	/**
	 * @return the stored tours with the tour id, with their metering points
	 */
	static List<ReadingTour> tours(final String tourId) throws Exception {
		List<ReadingTour> found = new ArrayList<>();
		for (Iterator i = manager().getAllTours(true).iterator(); i.hasNext();) {
			ReadingTour tour = (ReadingTour) i.next();
			if (tourId.equals(tour.getTourId())) {
				found.add(tour);
			}
		}
		return found;
	}

	static ReadingTour tour(final String tourId) throws Exception {
		List<ReadingTour> found = tours(tourId);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * waits until the tour is deleted (tours are deleted in the background)
	 */
	static void awaitDeleted(final String tourId) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!tours(tourId).isEmpty()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(tourId + " is not deleted");
			}
			Thread.sleep(200);
		}
	}
}
