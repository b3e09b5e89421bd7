package com.evnevan.izarmobile.tests.readingui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;

import com.evnevan.edm.ui.mobile.action.internal.ReadingStartTourAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingTourListViewStartAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.radio.Telegrams;
import com.evnevan.izarmobile.tests.tourreading.Tours;
import com.evnevan.izarmobile.tests.ui.Screen;
import com.evnevan.izarmobile.view.internal.InitialView;

/**
 * what the tests of the reading and replacement views share: actions run on a
 * tour selected in the tour list, telegrams of its meters, and what the views
 * show
 */
final class Meters {

	private Meters() {
	}

	/**
	 * selects the tour in the refreshed tour list
	 */
	static void select(final long tourId) {
		Screen.run(ReadingTourListViewStartAction.ID);
		UI.call(() -> {
			((ReadingTourListView) UI.page().findView(ReadingTourListView.ID)).refreshAll();
			return null;
		});
		Screen.select(tourId);
	}

	/**
	 * selects the tour in the tour list and runs the action
	 */
	static void run(final long tourId, final String actionId) {
		select(tourId);
		Screen.run(actionId);
	}

	static void start(final long tourId) {
		run(tourId, ReadingStartTourAction.ID);
	}

	/**
	 * the heat meter sends its records with the status byte (0x04: battery
	 * low)
	 */
	static void receive(final String meter, final int status) throws Exception {
		Telegrams.receive(Telegrams.telegram(meter, 1, 4, status, Telegrams.HEAT_RECORDS, null), -60);
	}

	static boolean waitForView(final String id) throws Exception {
		return Telegrams.waitFor(() -> UI.activeView() != null && id.equals(UI.activeView().getSite().getId()));
	}

	/**
	 * @return the texts of the visible labels and text fields, one a line
	 */
	static String shown() {
		return UI.call(() -> {
			StringBuilder text = new StringBuilder();
			for (Control control : Screen.all(Screen.window(), Control.class)) {
				if (control.isVisible() && (control instanceof Label || control instanceof Text)) {
					text.append(control instanceof Label ? ((Label) control).getText() : ((Text) control).getText())
							.append('\n');
				}
			}
			return text.toString();
		});
	}

	/**
	 * @return the text field after the visible label (call in the UI thread)
	 */
	static Text field(final String label) {
		for (Label control : Screen.all(Screen.window(), Label.class)) {
			if (control.isVisible() && label.equals(control.getText())) {
				List<Control> siblings = Arrays.asList(control.getParent().getChildren());
				return (Text) siblings.get(siblings.indexOf(control) + 1);
			}
		}
		throw new AssertionError("no " + label);
	}

	/**
	 * @return the table of the meter list (call in the UI thread)
	 */
	static Table meterTable() {
		for (Table table : Screen.all(Screen.window(), Table.class)) {
			if (table.isVisible() && Messages.READING_METER_DEVICE_NUMBER.equals(table.getColumn(0).getText())) {
				return table;
			}
		}
		throw new AssertionError("no meter list");
	}

	/**
	 * @return the rows of the meter list, their cells separated by |
	 */
	static List<String> rows() {
		return UI.call(() -> {
			List<String> rows = new ArrayList<>();
			for (TableItem item : meterTable().getItems()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < meterTable().getColumnCount(); i++) {
					row.append(item.getText(i)).append('|');
				}
				rows.add(row.toString());
			}
			return rows;
		});
	}

	static void selectMeter(final String number) {
		UI.call(() -> {
			for (TableItem item : meterTable().getItems()) {
				if (number.equals(((MeterTableContentData) item.getData()).getMeterDeviceNumber())) {
					meterTable().setSelection(item);
				}
			}
			return null;
		});
	}

	/**
	 * @return the tabs of the detail view: title, and the key=value lines of
	 *         its table
	 */
	static Map<String, String> tabs() {
		return UI.call(() -> {
			Map<String, String> tabs = new LinkedHashMap<>();
			for (TabItem tab : Screen.all(Screen.window(), TabFolder.class).get(0).getItems()) {
				StringBuilder lines = new StringBuilder();
				for (TableItem item : Screen.all(tab.getControl(), Table.class).get(0).getItems()) {
					lines.append(item.getText(0)).append('=').append(item.getText(1)).append('\n');
				}
				tabs.put(tab.getText(), lines.toString());
			}
			return tabs;
		});
	}

	/**
	 * stops the tour and closes the views but the start view
	 */
	static void close() throws Exception {
		Tours.stop();
		UI.call(() -> {
			for (IViewReference view : UI.page().getViewReferences()) {
				if (!InitialView.ID.equals(view.getId())) {
					UI.page().hideView(view);
				}
			}
			return null;
		});
	}
}
