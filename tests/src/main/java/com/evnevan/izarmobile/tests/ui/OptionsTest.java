/*
 * Drives the options views as a user would: actions are run by id, dialogs are answered from the
 * test thread, and check boxes and combos are changed in the UI thread with Selection events sent
 * by hand. Results are checked away from the view, through the tour filter manager for filters and
 * through freshly loaded preference stores for the GPS and reading settings. Actions that open a
 * dialog are started asynchronously; the test then waits for the dialog by its title, presses OK
 * and polls for the stored effect. Reopening a view after hiding it checks that it shows the saved
 * values.
 */
package com.evnevan.izarmobile.tests.ui;

import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteria;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.ui.mobile.action.internal.GpsOptionsViewSaveAction;
import com.evnevan.edm.ui.mobile.action.internal.GpsOptionsViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewSaveAction;
import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.TourReadingOptionsViewSaveAction;
import com.evnevan.edm.ui.mobile.action.internal.TourReadingOptionsViewStartAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.GpsOptionsView;
import com.evnevan.edm.ui.mobile.view.internal.TourReadingOptionsView;
import com.evnevan.izarmobile.action.OptionsViewStartAction;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.view.internal.InitialView;

/**
 * the options views: tour filters, GPS options, tour reading options
 */
public class OptionsTest {

	/**
	 * Ids of the actions that open a dialog, which are started with Screen.start instead of run.
	 */
	private static final String FILTER_NEW = "com.evnevan.edm.ui.mobile.action.TourFilterNewAction";

	private static final String FILTER_SAVE_AS = "com.evnevan.edm.ui.mobile.action.TourFilterSaveAsAction";

	private static final String FILTER_DELETE = "com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewDeleteAction";

	private final ITourFilterManager filters = UI.service(ITourFilterManager.class);

	/**
	 * Scans all stored filters on each call and returns the first one with the name, or null;
	 * tests poll it with waitFor.
	 */
	private TourFilter filter(final String name) throws Exception {
		for (Iterator i = filters.getAllTourFilter().iterator(); i.hasNext();) {
			TourFilter filter = (TourFilter) i.next();
			if (name.equals(filter.getName())) {
				return filter;
			}
		}
		return null;
	}

	/**
	 * Appends subject, predicate and object of each criterion with no separator between criteria,
	 * so one criterion with 1, 2 and 12 gives "1 2 12".
	 */
	private static String criteria(final TourFilter filter) {
		StringBuilder text = new StringBuilder();
		for (Object criteria : filter.getTourFilterCriteria()) {
			TourFilterCriteria c = (TourFilterCriteria) criteria;
			text.append(c.getSubject()).append(' ').append(c.getPredicate()).append(' ').append(c.getObject());
		}
		return text.toString();
	}

	/**
	 * @return the rows of the filter criteria, the new one last (call in the
	 *         UI thread)
	 */
	private static Control[] criteriaRows() {
		// The subject label sits two levels below the composite whose children are the criteria
		// rows.
		return Screen.find(Screen.window(), Label.class, Messages.FILTER_SUBJECT).getParent().getParent().getChildren();
	}

	@Test
	public void newFilterNeedsANameAndIsSavedWithItsCriteria() throws Exception {
		Screen.run(TourFilterOptionsViewStartAction.ID);
		Screen.start(FILTER_NEW);
		Shell dialog = Screen.dialog(Messages.ACTION_START_TOURFILTERNEW);
		Screen.press(dialog, Screen.OK);
		// Pressing OK with an empty name must leave the dialog open; isDisposed is asked in the UI
		// thread.
		assertFalse("no name: the dialog stays", UI.call(dialog::isDisposed));
		UI.call(() -> {
			Screen.all(dialog, Text.class).get(0).setText("ui-filter");
			return null;
		});
		Screen.press(dialog, Screen.OK);
		assertTrue(waitFor(() -> filter("ui-filter") != null));

		UI.call(() -> {
			Control[] rows = criteriaRows();
			Composite row = (Composite) rows[rows.length - 1];
			// The first two combos and the text of the last row are saved as the criterion's
			// subject, predicate and object.
			Screen.all(row, Combo.class).get(0).select(1);
			Screen.all(row, Combo.class).get(1).select(2);
			Screen.all(row, Text.class).get(0).setText("12");
			return null;
		});
		Screen.run(TourFilterOptionsViewSaveAction.ID);
		assertEquals("1 2 12", criteria(filter("ui-filter")));
	}

	@Test
	public void filterIsSavedAsACopyAndDeleted() throws Exception {
		TourFilter source = new TourFilter();
		source.setName("ui-source");
		// Stored once to get the id the criterion refers to, then again with the criterion.
		filters.storeTourFilter(source);
		TourFilterCriteria criteria = new TourFilterCriteria();
		criteria.setTourFilterId(source.getId());
		criteria.setObject("4711");
		source.getTourFilterCriteria().add(criteria);
		filters.storeTourFilter(source);

		Screen.run(TourFilterOptionsViewStartAction.ID);
		UI.call(() -> {
			Combo active = Screen.all(Screen.find(Screen.window(), Label.class, Messages.ACTIVE_FILTER).getParent(),
					Combo.class).get(0);
			active.select(active.indexOf("ui-source"));
			// Selecting a combo item in code does not fire its listeners in SWT, so the event is
			// sent by hand for the view to switch filters.
			active.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		Screen.start(FILTER_SAVE_AS);
		Shell dialog = Screen.dialog(Messages.ACTION_START_TOURFILTERSAVEAS);
		UI.call(() -> {
			Screen.all(dialog, Text.class).get(0).setText("ui-copy");
			return null;
		});
		Screen.press(dialog, Screen.OK);
		assertTrue(waitFor(() -> filter("ui-copy") != null));
		// The copy has the source's criterion; subject and predicate, never set, read back as 0.
		assertEquals("0 0 4711", criteria(filter("ui-copy")));

		Screen.start(FILTER_DELETE);
		Screen.press(Screen.dialog(Messages.ACTION_START_TOURFILTERDELETE), Screen.OK);
		// The delete is expected to remove the copy, the filter active after Save As, and keep the
		// source.
		assertTrue(waitFor(() -> filter("ui-copy") == null));
		assertTrue(filter("ui-source") != null);
	}

	/**
	 * Loads the store fresh for each call, so the assertions read what the save action stored and
	 * not what the view holds; the reading settings are loaded as encrypted and the GPS settings
	 * are not.
	 */
	private static IPreferenceStore settings(final String name, final boolean encrypted) throws Exception {
		S4PreferenceContext context = new S4PreferenceContext();
		context.setScope(0);
		context.setName(name);
		context.setEncrypted(encrypted);
		return UI.service(IS4PreferenceStore.class).load(context);
	}

	/**
	 * sets the check box of the view as the user does
	 */
	private static void check(final String text, final boolean selected) {
		UI.call(() -> {
			Button button = Screen.find(Screen.window(), Button.class, text);
			button.setSelection(selected);
			// Like the combo, a check box changed in code fires no Selection event by itself.
			button.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/**
	 * @return the serial ports of the GPS options (call in the UI thread)
	 */
	private static Combo ports() {
		// The ports combo is the first combo beside the serial port label.
		return Screen.all(Screen.find(Screen.window(), Label.class, Messages.SERIAL_PORT).getParent(), Combo.class)
				.get(0);
	}

	@Test
	public void gpsOptionsAreSavedAndShownWhenReopened() throws Exception {
		Screen.run(GpsOptionsViewStartAction.ID);
		check(Messages.GPS_RECEIVER_ENABLE, true);
		UI.call(() -> {
			ports().select(ports().indexOf("COM2"));
			return null;
		});
		Screen.run(GpsOptionsViewSaveAction.ID);
		assertTrue(settings("gps", false).getBoolean("enableSerialGps"));
		// Choosing COM2 stores only the port number: the port setting reads "2".
		assertEquals("2", settings("gps", false).getString("com.ibm.weme.location.ri.gps.GPSLocationProvider.SERIAL_PORT"));

		UI.call(() -> {
			// Hiding the view makes the next start build it again, so it must show the stored
			// port.
			UI.page().hideView(UI.page().findView(GpsOptionsView.ID));
			return null;
		});
		Screen.run(GpsOptionsViewStartAction.ID);
		assertEquals("COM2", UI.call(() -> ports().getText()));

		// Switching GPS off again keeps it off for later tests.
		check(Messages.GPS_RECEIVER_ENABLE, false);
		Screen.run(GpsOptionsViewSaveAction.ID);
		assertFalse(settings("gps", false).getBoolean("enableSerialGps"));
	}

	@Test
	public void readingOptionsAreSavedAndShownWhenReopened() throws Exception {
		Screen.run(TourReadingOptionsViewStartAction.ID);
		check(Messages.ENABLE_SOUND, false);
		Screen.run(TourReadingOptionsViewSaveAction.ID);
		// The reading settings store the inverse of the check box: unchecking sound saves noBeep
		// as true.
		assertTrue(settings("reading", true).getBoolean("noBeep"));

		UI.call(() -> {
			UI.page().hideView(UI.page().findView(TourReadingOptionsView.ID));
			return null;
		});
		Screen.run(TourReadingOptionsViewStartAction.ID);
		assertFalse(UI.call(() -> Screen.find(Screen.window(), Button.class, Messages.ENABLE_SOUND).getSelection()));
		// Sound is checked and saved again so later tests start with it on.
		check(Messages.ENABLE_SOUND, true);
		Screen.run(TourReadingOptionsViewSaveAction.ID);

		Screen.run(OptionsViewStartAction.ID);
		// The general options action is expected to make the initial view the active one.
		assertEquals(InitialView.ID, UI.activeView().getSite().getId());
	}
}
