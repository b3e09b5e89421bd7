/*
 * Drives the manual value popup through the workbench UI and checks what the reading manager
 * stores. startManualMeter makes a one-meter tour whose meter key is MANUAL, starts it from the
 * tour list and opens the navigation view. enter types into the popup's first text field and
 * presses OK. close after each test calls Tours.stop and hides every view but the start view.
 */
package com.evnevan.izarmobile.tests.readingui;

import static com.evnevan.izarmobile.tests.radio.Telegrams.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.ui.mobile.action.internal.ManualInputPopupStartAction;
import com.evnevan.edm.ui.mobile.action.internal.NavigationViewStartAction;
import com.evnevan.edm.ui.mobile.action.internal.ReadingMeterListViewStartAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.izarmobile.tests.UI;
import com.evnevan.izarmobile.tests.tourreading.Tours;
import com.evnevan.izarmobile.tests.ui.Screen;

/**
 * manual meter values, entered in the popup of the navigation or meter list
 */
public class ManualValueTest {

	private final IMeterReadingManager readings = UI.service(IMeterReadingManager.class);

	@After
	public void close() throws Exception {
		Meters.close();
	}

	/**
	 * @return the metering point of the started tour with a manual meter
	 */
	private static MeteringPoint startManualMeter(final String name, final String number) throws Exception {
		ReadingTour tour = Tours.create(name, false, false, number);
		MeteringPoint point = (MeteringPoint) tour.getMeteringPoint().get(0);
		point.setMeterDeviceKey("MANUAL");
		// The MANUAL key is stored on the point before the tour is started and the navigation view
		// opened.
		UI.service(ITourManager.class).storeMeteringPoint(point);
		Meters.start(tour.getId());
		Meters.run(tour.getId(), NavigationViewStartAction.ID);
		return point;
	}

	/**
	 * opens the popup and enters the energy value
	 */
	private static Shell enter(final String energy) throws Exception {
		Screen.start(ManualInputPopupStartAction.ID);
		Shell dialog = Screen.dialog(Messages.METER_VALUE_DIALOG_TITLE);
		// SWT widgets may only be changed in the UI thread, hence UI.call. The first text field
		// takes the energy.
		UI.call(() -> {
			Screen.all(dialog, Text.class).get(0).setText(energy);
			return null;
		});
		Screen.press(dialog, Screen.OK);
		// The popup is returned so the caller can check whether OK closed it.
		return dialog;
	}

	@Test
	public void valueIsStoredAsAManualReading() throws Exception {
		MeteringPoint point = startManualMeter("ui-manual", "77000001");
		// The value is entered with a decimal comma. The stored value must read 1234.5 as
		// ENERGY_MAIN in COMPOSITE_kWH, be the only value, and come with no raw telegram.
		enter("1234,5");
		assertTrue(waitFor(() -> readings.getLastReading(point.getId()) != null));
		MeterReading reading = readings.getLastReading(point.getId());
		Value value = (Value) reading.getValue().get(0);
		assertEquals("ENERGY_MAIN 1234.5 COMPOSITE_kWH", value.getSemanticId() + " " + value.getValue() + " " + value.getUnit());
		assertEquals(1, reading.getValue().size());
		assertNull(reading.getRawData());
	}

	@Test
	public void emptyOrInvalidValueIsRefused() throws Exception {
		MeteringPoint point = startManualMeter("ui-manual-invalid", "77000002");
		Shell dialog = enter("");
		// OK on an empty field must leave the popup open.
		assertFalse("nothing entered: the dialog stays", UI.call(dialog::isDisposed));

		UI.call(() -> {
			Screen.all(dialog, Text.class).get(0).setText("12a");
			return null;
		});
		Screen.press(dialog, Screen.OK);
		// 12a is not a number, so OK must bring up an error dialog, and the popup stays open once
		// that dialog is closed. Cancel then leaves no reading stored.
		Shell error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.METER_VALUE_ERROR));
		Screen.press(error, Screen.OK);
		assertFalse(UI.call(dialog::isDisposed));
		Screen.press(dialog, IDialogConstants.CANCEL_LABEL);
		assertNull(readings.getLastReading(point.getId()));
	}

	@Test
	public void onlyManualMetersOfARunningTourTakeAValue() throws Exception {
		// Expects no tour to be running yet, so the popup is refused with the no-tour message.
		Screen.start(ManualInputPopupStartAction.ID);
		Shell error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.ACTION_MANUAL_INPUT_POPUP_NO_TOUR_RUNNING));
		Screen.press(error, Screen.OK);

		long tour = Tours.create("ui-manual-radio", false, false, "77000003").getId();
		// This meter's key is not set to MANUAL, so the popup is refused even with the tour
		// running and the meter selected.
		Meters.start(tour);
		Meters.run(tour, ReadingMeterListViewStartAction.ID);
		// The meter can only be selected once its row is in the table, so the test waits for it.
		assertTrue(waitFor(() -> Meters.rows().size() == 1));
		Meters.selectMeter("77000003");
		Screen.start(ManualInputPopupStartAction.ID);
		error = Screen.dialog(Messages.ERROR_MESSAGE);
		assertTrue(Screen.text(error).contains(Messages.ACTION_MANUAL_INPUT_POPUP_NO_MANUAL_METER));
		Screen.press(error, Screen.OK);
	}
}
