/*
 * Drives the navigation, meter list and meter detail views of the running program with tours made
 * by Tours and telegrams written to the receiver file through Meters. Each test creates its tour,
 * selects it in the tour list and runs view actions on it. It then reads back what the views show
 * as text, table rows or detail tabs, polling with waitFor while the views update. close after
 * each test stops the tour and hides every view but the start view.
 */
package com.evnevan.izarmobile.tests.readingui;

import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.dao.TableLayout;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteria;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewLeaveAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewSkipBackwardAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewSkipForwardAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterDetailViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterListViewStartAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableComparator;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentProvider;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.tourreading.Tours;
import com.evnevan.izarmobile.tests.ui.Screen;
import com.evnevan.lookandfeel.ILookAndFeelManager;
import com.evnevan.lookandfeel.IUIAttributes;

/**
 * the navigation, meter list and meter detail views of a tour, with telegrams
 * fed to the receiver
 */
public class ReadingViewsTest {

	/**
	 * The line a detail tab gives for the current energy of HEAT_RECORDS, with key and value
	 * joined by = as Meters.tabs writes them.
	 */
	private static final String ENERGY = Messages.READING_VALUE_CURRENT_ENERGY + "=12,345 kWh";

	private final ITourReadingManager reading = UI.service(ITourReadingManager.class);

	@After
	public void close() throws Exception {
		Meters.close();
	}

	private static String meterShown(final String number) {
		// Meters.shown writes one label or field text per line, so this matches the meter number
		// only right after the meter number label.
		return Messages.READING_METER_DEVICE_NUMBER + "\n" + number + "\n";
	}

	@Test
	public void navigationShowsTheNextUnreadMeterAndSkips() throws Exception {
		long tour = Tours.create("ui-navigation", false, false, "71000001", "71000002", "71000003").getId();
		Meters.start(tour);
		Meters.run(tour, NavigationViewStartAction.ID);
		// Nothing is read yet, so the first meter is expected. Skipping forward and back moves one
		// meter each way.
		assertTrue(waitFor(() -> Meters.shown().contains(meterShown("71000001"))));
		Screen.run(NavigationViewSkipForwardAction.ID);
		assertTrue(waitFor(() -> Meters.shown().contains(meterShown("71000002"))));
		Screen.run(NavigationViewSkipBackwardAction.ID);
		assertTrue(waitFor(() -> Meters.shown().contains(meterShown("71000001"))));

		// Once 71000001 is read, the view must move on to 71000002 and count one read meter of
		// three.
		Meters.receive("71000001", 0);
		assertTrue(waitFor(() -> Meters.shown().contains(meterShown("71000002")) && Meters.shown().contains("1 of 3")));

		Screen.run(NavigationViewLeaveAction.ID);
		// Leaving the navigation must bring the tour list to the front.
		assertTrue(Meters.waitForView(ReadingTourListView.ID));
	}

	@Test
	public void meterListShowsTheRunningTourWithItsReadings() throws Exception {
		long tour = Tours.create("ui-meters", false, false, "72000001", "72000002").getId();
		Meters.start(tour);
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		Meters.receive("72000001", 0);
		// Rows are cells joined by |. The unread meter comes first with empty cells, then the read
		// one with its volume and energy. The read row's first cell must be drawn in the
		// look-and-feel green.
		assertTrue(waitFor(() -> Meters.rows().equals(List.of("72000002||||", "72000001||54.321 m³|12,345 kWh|"))));
		assertEquals(UI.service(ILookAndFeelManager.class).getUIAttributes().getColor(IUIAttributes.COLOR_GREEN),
				UI.call(() -> Meters.meterTable().getItem(1).getBackground(0)));
		assertTrue(Meters.shown().contains("1 of 2"));
	}

	@Test
	public void meterListIsSortedByAClickOnAColumnHeader() throws Exception {
		long tour = Tours.create("ui-sorting", false, false, "73000002", "73000001", "73000003").getId();
		// The tour is not started, and the list first shows the meters in the order they were
		// created.
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		assertTrue(waitFor(() -> Meters.rows().get(0).startsWith("73000002")));
		for (String first : new String[] { "73000001", "73000003" }) {
			// notifyListeners fires the header's selection as a click would. The first click must
			// bring 73000001 to the top and the second 73000003, turning the order round.
			UI.call(() -> {
				Meters.meterTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
				return null;
			});
			assertTrue(waitFor(() -> Meters.rows().get(0).startsWith(first)));
		}
	}

	@Test
	public void customerInfoColumnShowsAndSortsTheCustomersInfo() throws Exception {
		ReadingTour tour = Tours.create("ui-customer-info", false, false, "73100001", "73100002");
		TableLayout layout = new TableLayout();
		layout.setColumnKey("READING_CUSTOMER_ADDITIONAL_INFO");
		// An extra layout column for the customer info, saved with the tour before the list is
		// opened.
		tour.getTableLayout().add(layout);
		UI.service(ITourManager.class).storeTour(tour);
		for (int i = 0; i < 2; i++) {
			MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(i);
			point.setMeterAdditionalInfo("meter " + i);
			// Point 0 gets customer 1 and point 1 gets customer 0, the reverse of the meter order,
			// so sorting by that column must swap the rows.
			point.setCustomerAdditionalInfo("customer " + (1 - i));
			UI.service(ITourManager.class).storeMeteringPoint(point);
		}
		Meters.run(tour.getId(), ReadingMeterListViewStartAction.ID);
		assertTrue(waitFor(() -> Meters.rows().equals(List.of("73100001||||customer 1|", "73100002||||customer 0|"))));
		UI.call(() -> {
			// Column 4, the fifth cell of each row, holds the customer info. A click sorts by it,
			// putting customer 0 first.
			Meters.meterTable().getColumn(4).notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertTrue(waitFor(() -> Meters.rows().get(0).startsWith("73100002")));
	}

	@Test
	public void alarmOfAMeterWithoutDeviceDefinitionIsNone() throws Exception {
		ReadingTour tour = Tours.create("ui-no-definition", false, false, "75100001");
		MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
		// A meter key with no device definition, and a reading stored directly with alarm byte 04
		// and no values. The list must then report no value error: an empty text and null errors.
		point.setMeterDeviceKey("UNKNOWN");
		UI.service(ITourManager.class).storeMeteringPoint(point);
		MeterReading stored = new MeterReading();
		stored.setMeteringPointId(point.getId());
		stored.setReadingTime(System.currentTimeMillis());
		stored.setAlarmByte("04");
		UI.service(IMeterReadingManager.class).storeReading(stored);

		Meters.run(tour.getId(), ReadingMeterListViewStartAction.ID);
		MeterTableContentData data = UI.call(() -> (MeterTableContentData) Meters.meterTable().getItem(0).getData());
		assertEquals("", data.getValueError());
		assertNull(data.getValueErrors());
	}

	@Test
	public void readMetersOfTheSameTimeAreEqualInTheMeterOrder() {
		MeterReading reading = new MeterReading();
		reading.setReadingTime(1000);
		MeterTableContentData[] meters = new MeterTableContentData[2];
		for (int i = 0; i < 2; i++) {
			meters[i] = new MeterTableContentData(new MeteringPoint(), false);
			meters[i].setMeterReading(reading);
		}
		// Two meters sharing one reading at time 1000 must compare as 0, so neither is ranked
		// ahead of the other.
		assertEquals(0, new MeterTableComparator().compare(meters[0], meters[1]));
	}

	@Test
	public void meterListWithoutTourSkipsAMeterNotInIt() throws Exception {
		long tour = Tours.create("ui-no-tour", false, false, "73200001").getId();
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		MeteringPoint other = new MeteringPoint();
		other.setMeterDeviceNumber("73200002");
		UI.call(() -> {
			ReadingMeterListView view = (ReadingMeterListView) UI.page().findView(ReadingMeterListView.ID);
			// With no tour selected, the content provider is fed a meter the tour lacks. The table
			// must still show only the tour's meter 73200001.
			view.setTourSelection(null, false);
			((MeterTableContentProvider) view.getTableViewer().getContentProvider()).update(null,
					new ArrayList<>(List.of(other)));
			return null;
		});
		assertEquals(List.of("73200001||||"), Meters.rows());
	}

	@Test
	public void activeFilterNarrowsTheMeterList() throws Exception {
		TourFilter filter = new TourFilter();
		filter.setName("ui-meter-filter");
		ITourFilterManager filters = UI.service(ITourFilterManager.class);
		filters.storeTourFilter(filter);
		// The criterion gets the id from the first store and only an object. The second store
		// saves it with the filter.
		TourFilterCriteria criteria = new TourFilterCriteria();
		criteria.setTourFilterId(filter.getId());
		criteria.setObject("74000002");
		filter.getTourFilterCriteria().add(criteria);
		filters.storeTourFilter(filter);

		long tour = Tours.create("ui-filter", false, false, "74000001", "74000002").getId();
		Meters.start(tour);
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		UI.call(() -> {
			Combo combo = Screen.all(Screen.window(), Combo.class).stream().filter(Combo::isVisible).findFirst().get();
			// Combo.select sends no selection event, so the listeners are notified by hand to make
			// the view apply the filter.
			combo.select(combo.indexOf("ui-meter-filter"));
			combo.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// Only 74000002 matches the criterion, so a single row is left.
		assertTrue(waitFor(() -> Meters.rows().size() == 1 && Meters.rows().get(0).startsWith("74000002")));
	}

	/**
	 * opens the details of the meter in the meter list of the tour
	 */
	private static Map<String, String> details(final long tour, final String meter) throws Exception {
		// Meant for tours with one meter. Waiting for that single row lets the list fill before
		// the meter is selected and the detail view opened.
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		assertTrue(waitFor(() -> Meters.rows().size() == 1));
		Meters.selectMeter(meter);
		Screen.run(ReadingMeterDetailViewStartAction.ID);
		return Meters.tabs();
	}

	@Test
	public void detailsShowTheTabsOfAStoredReading() throws Exception {
		ReadingTour tour = Tours.create("ui-details", false, false, "75000001");
		// With these three privileges, the details are expected to add location, reading and
		// customer tabs to overview, alarms and meter.
		tour.setPrivilegeShowLocation(true);
		tour.setPrivilegeShowCustomer(true);
		tour.setPrivilegeShowReading(true);
		MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
		point.setLocationStreet("Detail street");
		point.setCustomerLastname("Miller");
		UI.service(ITourManager.class).storeTour(tour);
		UI.service(ITourManager.class).storeMeteringPoint(point);
		Meters.start(tour.getId());
		// Status 4 marks a low battery, which the alarms tab must show. The tour is stopped once
		// the reading exists.
		Meters.receive("75000001", 4);
		assertTrue(waitFor(() -> reading.getLastReading("75000001") != null));
		Tours.stop();

		Map<String, String> tabs = details(tour.getId(), "75000001");
		assertEquals(List.of(Messages.READING_METER_DETAIL_OVERVIEW, Messages.READING_METER_DETAIL_ALARMS,
				Messages.READING_METER_DETAIL_LOCATION, Messages.READING_METER_DETAIL_METER,
				Messages.READING_METER_DETAIL_READING, Messages.READING_METER_DETAIL_CUSTOMER),
				new ArrayList<>(tabs.keySet()));
		assertTrue(tabs.get(Messages.READING_METER_DETAIL_OVERVIEW).contains(ENERGY));
		assertTrue(tabs.get(Messages.READING_METER_DETAIL_ALARMS).contains("battery low"));
		assertTrue(tabs.get(Messages.READING_METER_DETAIL_LOCATION).contains("Detail street"));
		assertTrue(tabs.get(Messages.READING_METER_DETAIL_METER).contains("75000001"));
		assertTrue(tabs.get(Messages.READING_METER_DETAIL_READING).contains(ENERGY));
		assertTrue(tabs.get(Messages.READING_METER_DETAIL_CUSTOMER).contains("Miller"));
	}

	@Test
	public void detailsOfAFastTourInterpretTheRawTelegram() throws Exception {
		ReadingTour tour = Tours.create("ui-fast", true, false);
		// With no meters and tour mode 1, the reading of 76000001 is expected to keep only the raw
		// telegram, with no values.
		tour.setTourMode(1);
		tour.setPrivilegeShowReading(true);
		UI.service(ITourManager.class).storeTour(tour);
		Meters.start(tour.getId());
		Meters.receive("76000001", 0);
		assertTrue(waitFor(() -> reading.getLastReading("76000001") != null));
		MeterReading raw = reading.getLastReading("76000001");
		assertTrue(raw.getValue().isEmpty() && raw.getRawData().length() > 0);

		// The detail view must still show the energy, so it has to interpret the raw telegram
		// itself.
		assertTrue(details(tour.getId(), "76000001").get(Messages.READING_METER_DETAIL_READING).contains(ENERGY));
	}

	@Test
	public void viewsNeedASelectionAndNavigationAGuidedTour() throws Exception {
		long tour = Tours.create("ui-adhoc-navigation", true, false).getId();
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		// No meter is selected in the empty list, so the detail view is refused.
		Screen.start(ReadingMeterDetailViewStartAction.ID);
		Shell error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.METER_NO_SELECTION));
		Screen.press(error, Screen.OK);

		Meters.select(tour);
		// The tour is now selected, but navigation on it must be refused with the ad hoc tour
		// message.
		Screen.start(NavigationViewStartAction.ID);
		error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.NAVIGATION_ERROR_NOT_POSSIBLE_ON_ADHOC_TOUR));
		Screen.press(error, Screen.OK);
	}
}
