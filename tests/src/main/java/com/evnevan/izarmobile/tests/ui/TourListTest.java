/*
 * UI tests for the reading tour list, run one per test against a freshly opened list view. Each
 * test builds tours through the Tours helper and refreshes and selects them in the view. It then
 * fires a registered action by its ID, answers the dialog that the action opens, and checks the
 * outcome through the tour and reading services, the list's tour names or the active view. The two
 * service fields are the shared state through which tests check results, and every test ends with
 * Tours.stop.
 */
package com.evnevan.izarmobile.tests.ui;

import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.action.internal.ReadingDeleteTourConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingExportTourSelectionAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingImportTourSelectionAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingLeaveConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingPurgeTourConfirmAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStartTourAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStartTourAdHocAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingStopTourAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingTourListViewStartAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.importexport.impl.AbstractExport;
import com.evnevan.importexport.impl.AbstractImport;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.radio.Telegrams;
import com.evnevan.izarmobile.tests.tourreading.Tours;
import com.evnevan.izarmobile.view.internal.InitialView;

/**
 * the jobs of the tour list, through its registered actions and dialogs
 */
public class TourListTest {

	/**
	 * looked up again for each test instance, since JUnit 4 builds a new instance per test method
	 */
	private final ITourManager tours = UI.service(ITourManager.class);

	private final ITourReadingManager reading = UI.service(ITourReadingManager.class);

	/**
	 * runs before every test, so each test starts on the tour list view whatever view the last
	 * test left
	 */
	@Before
	public void showTourList() {
		Screen.run(ReadingTourListViewStartAction.ID);
	}

	/**
	 * runs after every test, also after a failed one, so a tour a test started through the UI is
	 * handed to Tours.stop before the next test
	 */
	@After
	public void stopTour() throws Exception {
		Tours.stop();
	}

	private void refresh() {
		// UI.call needs a value back, hence the null; tours stored straight through the manager
		// after the view opened only reach the list after this refresh
		UI.call(() -> {
			((ReadingTourListView) UI.page().findView(ReadingTourListView.ID)).refreshAll();
			return null;
		});
	}

	/**
	 * refreshes the tour list and selects the tour in it
	 */
	private void select(final ReadingTour tour) {
		// the refresh must come first, because the tour is usually created after the list view was
		// opened in showTourList
		refresh();
		Screen.select(tour.getId());
	}

	private boolean stored(final String tourId) throws Exception {
		// scans every tour from getAllTours(false) and matches on getTourId, not getId; an
		// inactive tour with the same tour ID counts as not stored, and an empty list gives false
		for (Iterator i = tours.getAllTours(false).iterator(); i.hasNext();) {
			ReadingTour tour = (ReadingTour) i.next();
			if (tourId.equals(tour.getTourId()) && tour.isActive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tourListShowsTheStoredTours() throws Exception {
		select(Tours.create("ui-list", false, false, "61000001"));
		assertEquals(ReadingTourListView.ID, UI.activeView().getSite().getId());
		assertTrue(Screen.tourNames().contains("ui-list"));
	}

	@Test
	public void tourOfTheUserIsListedOutsideItsGroups() throws Exception {
		ReadingTour tour = Tours.create("ui-user", false, false, "61100001");
		// the tour is given user 1 and group 2 and stored again, so the list must show it through
		// its user even though the tour also names a group
		tour.getGroup().add(Long.valueOf(2));
		tour.getUser().add(Long.valueOf(1));
		tours.storeTour(tour);
		refresh();
		assertTrue(Screen.tourNames().contains("ui-user"));
	}

	@Test
	public void importOffersFileAndFtpAndStopsAtTheLicence() throws Exception {
		try (InputStream in = getClass().getResourceAsStream("/samples/tour.tdp")) {
			// mkdirs comes first because Files.write fails when the folder does not exist yet
			new File(AbstractImport.IMPORT_PATH).mkdirs();
			Files.write(new File(AbstractImport.IMPORT_PATH, "ui.tdp").toPath(),
					new String(in.readAllBytes(), UTF_8).replace("SAMPLE-", "UI-").getBytes(UTF_8));
		}
		Screen.start(ReadingImportTourSelectionAction.ID);
		Shell dialog = Screen.dialog(Messages.ACTION_IMPORT_READING_TOUR);
		// the target combo must hold exactly these two entries, in this order
		assertEquals(List.of(Messages.READING_IMPORT_SELECT_TARGET_FILE, "This machine (127.0.0.1)"),
				UI.call(() -> List.of(Screen.all(dialog, Combo.class).get(0).getItems())));
		Screen.press(dialog, Screen.OK);
		Shell error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.READING_IMPORT_ERROR));
		Screen.press(error, Screen.OK);
		// the error dialog alone does not prove the import was refused, so the store is checked
		// for the tour too
		assertFalse(stored("UI-1"));

		// behind the licence check: the tour import, and the list shows its tours
		tours.importTourFromFile(new NullProgressMonitor());
		refresh();
		assertTrue(Screen.tourNames().contains("Sample street"));
	}

	@Test
	public void exportWritesTheSelectedTourToTheExportFolder() throws Exception {
		select(Tours.create("ui-export", false, false, "62000001"));
		Screen.start(ReadingExportTourSelectionAction.ID);
		Screen.press(Screen.dialog(Messages.ACTION_EXPORT_READING_TOUR), Screen.OK);
		// polls because the export is not checked to have finished when the dialog closes;
		// listFiles gives null while the folder is missing, which the loop guard treats as no
		// files
		assertTrue(waitFor(() -> {
			File[] files = new File(AbstractExport.EXPORT_PATH).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (new String(Files.readAllBytes(files[i].toPath()), UTF_8).contains("\"ui-export\"")) {
					return true;
				}
			}
			return false;
		}));
		// after the export the tour is expected to leave the list
		assertTrue(waitFor(() -> !Screen.tourNames().contains("ui-export")));
	}

	@Test
	public void deleteIsConfirmedFirst() throws Exception {
		select(Tours.create("ui-delete", false, false, "63000001"));
		Screen.start(ReadingDeleteTourConfirmAction.ID);
		Screen.press(Screen.dialog(Messages.ACTION_DELETE_READING_TOUR), Screen.OK);
		// checks both the store and the list, since either one could lag behind the other
		assertTrue(waitFor(() -> !stored("ui-delete") && !Screen.tourNames().contains("ui-delete")));
	}

	@Test
	public void purgeIsConfirmedFirstAndDeletesTheReadings() throws Exception {
		ReadingTour tour = Tours.create("ui-purge", false, false, "64000001");
		MeteringPoint point = Tours.readManually(tour, 7);
		Tours.stop();
		IMeterReadingManager readings = UI.service(IMeterReadingManager.class);
		// the reading must exist before the purge, so the later null shows that the purge removed
		// it
		assertTrue(readings.getLastReading(point.getId()) != null);

		select(tour);
		// the tour was stopped above, before it is selected and purged
		Screen.start(ReadingPurgeTourConfirmAction.ID);
		Screen.press(Screen.dialog(Messages.ACTION_PURGE_READING_TOUR), Screen.OK);
		assertTrue(waitFor(() -> readings.getLastReading(point.getId()) == null));
	}

	@Test
	public void selectedTourStartsAndStops() throws Exception {
		ReadingTour tour = Tours.create("ui-start", false, false, "65000001");
		select(tour);
		Screen.run(ReadingStartTourAction.ID);
		assertTrue(reading.isTourRunning(tour.getId()));
		Screen.run(ReadingStopTourAction.ID);
		assertFalse(reading.isAnyTourRunning());
	}

	@Test
	public void startWithoutSelectedTourShowsAnError() throws Exception {
		// -1 clears the selection, so the start action finds no tour
		Screen.select(-1);
		Screen.start(ReadingStartTourAction.ID);
		Shell error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.TOUR_NO_SELECTION));
		Screen.press(error, Screen.OK);
		// after the error no tour may run, so the action stopped at the missing selection
		assertFalse(reading.isAnyTourRunning());
	}

	@Test
	public void adHocTourAsksNameAndModeAndStarts() throws Exception {
		Screen.start(ReadingStartTourAdHocAction.ID);
		Shell dialog = Screen.dialog(Messages.ACTION_START_READING_TOUR_AD_HOC);
		// the fields are set inside UI.call; fast is cleared and detailed is set so that only one
		// mode is chosen
		UI.call(() -> {
			Screen.all(dialog, Text.class).get(0).setText("ui-adhoc");
			Screen.find(dialog, Button.class, Messages.READING_AD_HOC_MODE_FAST).setSelection(false);
			Screen.find(dialog, Button.class, Messages.READING_AD_HOC_MODE_DETAILED).setSelection(true);
			return null;
		});
		Screen.press(dialog, Screen.OK);
		assertTrue(waitFor(() -> reading.isAnyTourRunning()));
		ReadingTour tour = reading.getRunningTour();
		assertEquals("ui-adhoc", tour.getTourName());
		assertTrue(tour.isAdHocTour());
		// the detailed choice is expected to give mode 0
		assertEquals(0, tour.getTourMode());
		assertTrue(Screen.tourNames().contains("ui-adhoc"));
	}

	@Test
	public void leaveReadingReturnsToInitialView() {
		Screen.run(ReadingLeaveConfirmAction.ID);
		assertEquals(InitialView.ID, UI.activeView().getSite().getId());
	}

	@Test
	public void leavingARunningTourStoresItsReadingsAndRefreshesTheList() throws Exception {
		ReadingTour tour = Tours.create("ui-leave", false, false, "66000001");
		select(tour);
		Screen.run(ReadingStartTourAction.ID);
		// the telegram carries the meter number the tour was created with, 66000001, so the
		// running tour should count it as read
		Telegrams.receive(Telegrams.telegram("66000001", 1, 4, 0, Telegrams.HEAT_RECORDS, null), -60);
		// waits for exactly one read metering point before leaving, so that leaving has a reading
		// to store
		assertTrue(waitFor(() -> reading.getReadMeteringPoints().size() == 1));
		Screen.start(ReadingLeaveConfirmAction.ID);
		Screen.press(Screen.dialog(Messages.ACTION_LEAVE_READING_CONFIRM), Screen.OK);
		// the view switch is polled because it follows the confirm dialog
		assertTrue(waitFor(() -> InitialView.ID.equals(UI.activeView().getSite().getId())));
		assertFalse(reading.isAnyTourRunning());
		MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
		// the leave must have stored the reading of the tour's first metering point
		assertTrue(UI.service(IMeterReadingManager.class).getLastReading(point.getId()) != null);

		Screen.run(ReadingTourListViewStartAction.ID);
		// after the list is opened again, no row's data may still mark its tour as running
		assertFalse(UI.call(() -> Arrays.stream(Screen.tourTable().getItems())
				.anyMatch(item -> ((TourTableContentData) item.getData()).isTourRunning())));
	}
}
