/*
 * Tests the meter replacement screens end to end. Each test creates a tour with Tours, opens it
 * through Meters and runs view actions through Screen, then checks the active view, the field
 * contents and what IMeterReplacementManager has stored. startReplacement comes first in most
 * tests. The old meter's values are either read by radio through readByRadio, which feeds a
 * telegram once the receiver runs, or released and typed through release and type. The new meter's
 * number view opens only after those values are in.
 */
package com.evnevan.izarmobile.tests.readingui;

import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterListViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementConfigurationViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterNumberViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterValueAccessReleaseAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReplacementReadAgainAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterView;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.tourreading.Tours;
import com.evnevan.izarmobile.tests.ui.Screen;

/**
 * the meter replacement views of a running replacement tour, with telegrams
 * fed to the receiver
 */
public class ReplacementViewsTest {

	/**
	 * Looked up once per test instance; readByRadio polls it for the receiver state, and the radio
	 * test reads the last reading back through it.
	 */
	private final ITourReadingManager reading = UI.service(ITourReadingManager.class);

	/**
	 * Used to check what the finish and cancel actions stored for the old metering point.
	 */
	private final IMeterReplacementManager replacements = UI.service(IMeterReplacementManager.class);

	/**
	 * Runs after every test, including failed ones, so the next test does not start inside a tour
	 * left open by this one.
	 */
	@After
	public void close() throws Exception {
		Meters.close();
	}

	/**
	 * starts a replacement tour of the meter and shows its navigation
	 * 
	 * @return the metering point of the meter
	 */
	private static MeteringPoint startReplacement(final String name, final String meter, final boolean manual)
			throws Exception {
		// The third flag is true here and false in the last test, which expects the "no tour
		// running" error, so it is what makes this a replacement tour.
		ReadingTour tour = Tours.create(name, false, true, meter);
		MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
		// The tests that type the old meter's values pass true; the radio test passes false and
		// keeps the meter's own device key.
		if (manual) {
			point.setMeterDeviceKey("MANUAL");
			point.setManualSemanticId("ENERGY_MAIN");
			// The changed point has to be stored before Meters.start, because the started tour
			// works from what is stored.
			UI.service(ITourManager.class).storeMeteringPoint(point);
		}
		Meters.start(tour.getId());
		// Every test that calls this helper begins on the navigation view and runs the replacement
		// actions from there.
		Meters.run(tour.getId(), NavigationViewStartAction.ID);
		return point;
	}

	/**
	 * runs the action that reads the meter by radio, sends a telegram of the
	 * meter once the receiver runs, and waits for the action and its view
	 */
	private void readByRadio(final String actionId, final String meter, final String view) throws Exception {
		// Screen.start is used rather than Screen.run because the action shows a wait dialog,
		// which this method has to watch.
		Screen.start(actionId);
		Shell wait = Screen.dialog(Screen.action(actionId).getText());
		// A one-element array lets the lambda remember across polls that the telegram was sent, so
		// the meter is received exactly once and only after the receiver runs; a telegram sent
		// earlier would find no receiver.
		boolean[] sent = new boolean[1];
		assertTrue(waitFor(() -> {
			if (!sent[0] && reading.isReceiverRunning()) {
				Meters.receive(meter, 0);
				sent[0] = true;
			}
			// The poll ends when the wait dialog, titled with the action's text, is disposed; the
			// outer assertTrue fails if waitFor gives up first.
			return UI.call(wait::isDisposed);
		}));
		assertTrue(Meters.waitForView(view));
	}

	/**
	 * @return the field of the old meter's first value (call in the UI thread)
	 */
	private static Text firstValue() {
		// The fields are numbered from 1 after the REPLACEMENT_METER_INDEX label, so this is the
		// same field that type(1, ...) fills.
		return Meters.field(Messages.REPLACEMENT_METER_INDEX + 1);
	}

	/**
	 * types the old meter's value into its field as the user does
	 */
	private static void type(final int index, final String value) {
		UI.call(() -> {
			Text field = Meters.field(Messages.REPLACEMENT_METER_INDEX + index);
			// The focus events around setText fire the listeners that real typing fires, so the
			// field's checks run; in the first test, "abc" leaves the field empty after FocusOut.
			field.notifyListeners(SWT.FocusIn, new Event());
			field.setText(value);
			field.notifyListeners(SWT.FocusOut, new Event());
			// UI.call needs a return value, so the lambda returns null.
			return null;
		});
	}

	/**
	 * Releases the old meter's value fields. After a radio read the first field is disabled, so
	 * the wait for it to become enabled proves the release took effect.
	 */
	private static void release() throws Exception {
		Screen.run(ReplacementOldMeterValueAccessReleaseAction.ID);
		assertTrue(waitFor(() -> UI.call(() -> firstValue().isEnabled())));
	}

	/**
	 * releases the old meter's values, types them one after the other and
	 * goes on to the new meter's number
	 */
	private static void enterOldValues() throws Exception {
		// The values can only be typed once released; typing first would leave the fields disabled
		// and the number view closed.
		release();
		type(1, "12");
		type(2, "5");
		Screen.run(ReplacementNewMeterNumberViewStartAction.ID);
	}

	@Test
	public void newMeterNumberNeedsTheOldMeterValues() throws Exception {
		// Manual meter, so nothing is read by radio and the values stay empty until typed.
		startReplacement("ui-old-values", "78100001", true);
		Screen.run(ReplacementOldMeterViewStartAction.ID);
		// With no old values entered, the action must leave the old meter view active, as the next
		// assertion checks.
		Screen.run(ReplacementNewMeterNumberViewStartAction.ID);
		assertEquals(ReplacementOldMeterView.ID, UI.activeView().getSite().getId());
		release();
		type(1, "abc");
		// The non-numeric text is not kept: the field reads back as empty after its FocusOut.
		assertEquals("", UI.call(() -> firstValue().getText()));

		enterOldValues();
		assertTrue(Meters.waitForView(ReplacementNewMeterNumberView.ID));
	}

	@Test
	public void oldMeterIsReadReleasedAndReadAgain() throws Exception {
		startReplacement("ui-old-meter", "78000001", false);
		// The radio meter is not made manual, so its values come from the telegram sent by
		// readByRadio.
		readByRadio(ReplacementOldMeterViewStartAction.ID, "78000001", ReplacementOldMeterView.ID);
		// The value read from the telegram is shown with a comma as the decimal separator.
		assertTrue(waitFor(() -> UI.call(() -> firstValue().getText()).equals("12,345")));
		// Values read by radio stay locked until released.
		assertFalse(UI.call(() -> firstValue().isEnabled()));

		release();

		// After the release, reading again must return to the same view and leave a stored reading
		// for the meter.
		readByRadio(ReplacementReadAgainAction.ID, "78000001", ReplacementOldMeterView.ID);
		assertTrue(reading.getLastReading("78000001") != null);
	}

	@Test
	public void newMeterIsReadConfiguredAndTheReplacementFinished() throws Exception {
		MeteringPoint old = startReplacement("ui-new-meter", "79000001", true);
		Screen.run(ReplacementOldMeterViewStartAction.ID);
		enterOldValues();
		assertTrue(Meters.waitForView(ReplacementNewMeterNumberView.ID));
		UI.call(() -> {
			// The new meter's number is set straight into the field before the new meter is read,
			// because the radio read looks for a telegram of this number.
			Meters.field(Messages.READING_METER_DEVICE_NUMBER).setText("79000002");
			return null;
		});
		readByRadio(ReplacementNewMeterViewStartAction.ID, "79000002", ReplacementNewMeterView.ID);
		// The view's shown text must list the new number as a line of its own.
		assertTrue(Meters.shown().contains("79000002\n"));
		readByRadio(ReplacementReadAgainAction.ID, "79000002", ReplacementNewMeterView.ID);

		Screen.run(ReplacementConfigurationViewStartAction.ID);
		// The configuration action ends on the new meter view again, not on a view of its own.
		assertTrue(Meters.waitForView(ReplacementNewMeterView.ID));

		Screen.run(ReplacementFinishAction.ID);
		assertTrue(Meters.waitForView(NavigationReplacementView.ID));
		// Finishing stores a replacement with a new metering point, so the old point now counts as
		// replaced.
		assertTrue(replacements.isMeterReplaced(old.getId()));
		MeterReplacement replacement = replacements.getReplacementByOldMeteringPointId(old.getId());
		// The new metering point created by the finish carries the number typed into the field.
		assertEquals("79000002", UI.service(ITourManager.class)
				.getMeteringPoint(replacement.getNewMeteringpointID().longValue()).getMeterDeviceNumber());
	}

	/**
	 * starts the cancel action
	 * 
	 * @return its dialog
	 */
	private static Shell cancel() throws Exception {
		Screen.start(ReplacementCancelAction.ID);
		// The dialog is found by this title; callers pick a reason or press a button in it.
		return Screen.dialog("Cancel Replacement");
	}

	@Test
	public void cancelStoresTheReason() throws Exception {
		MeteringPoint old = startReplacement("ui-cancel", "79100001", true);
		Screen.run(ReplacementOldMeterViewStartAction.ID);
		Shell dialog = cancel();
		UI.call(() -> {
			// The dialog's first combo holds the cancel reasons, shown by their labels.
			Combo reasons = Screen.all(dialog, Combo.class).get(0);
			reasons.select(reasons.indexOf("Meter damaged"));
			return null;
		});
		Screen.press(dialog, Screen.OK);
		assertTrue(Meters.waitForView(NavigationReplacementView.ID));
		// The reason is stored as its key, not the label chosen in the combo, and with no new
		// meter the old point does not count as replaced.
		assertEquals("METER_DAMAGED", replacements.getReplacementByOldMeteringPointId(old.getId()).getResult());
		assertFalse(replacements.isMeterReplaced(old.getId()));
	}

	@Test
	public void replacementNeedsAReplacementTourANewNumberAndAReason() throws Exception {
		// This tour is created without the replacement flag, so the replacement action must refuse
		// it with an error dialog.
		long tour = Tours.create("ui-no-replacement", false, false, "79200001").getId();
		Meters.start(tour);
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		Screen.start(ReplacementOldMeterViewStartAction.ID);
		Shell error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.ACTION_REPLACEMET_NO_TOUR_RUNNING));
		Screen.press(error, Screen.OK);
		assertTrue(Meters.waitForView(ReadingMeterListView.ID));
		// Closed here by hand because the second part of the test starts a new tour.
		Meters.close();

		MeteringPoint old = startReplacement("ui-no-number", "79200002", true);
		Screen.run(ReplacementOldMeterViewStartAction.ID);
		enterOldValues();
		// No new meter number was entered, so the action keeps the number view active.
		Screen.run(ReplacementNewMeterViewStartAction.ID);
		assertTrue(Meters.waitForView(ReplacementNewMeterNumberView.ID));

		// Leaving the cancel dialog with its Cancel button must store nothing, unlike OK in
		// cancelStoresTheReason.
		Screen.press(cancel(), IDialogConstants.CANCEL_LABEL);
		assertNull(replacements.getReplacementByOldMeteringPointId(old.getId()));
	}
}
