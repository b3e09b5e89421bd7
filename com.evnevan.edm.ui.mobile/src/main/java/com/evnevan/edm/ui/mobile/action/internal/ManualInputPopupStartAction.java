/*
 * Opens the manual meter value popup for one metering point of the running reading tour. run first
 * requires a running tour from the tour reading manager. It then takes the meter from the
 * selection in the reading meter list view or, when that view is absent, the next metering point
 * of the navigation view. Replacement tours and meters that are not manual get an error message
 * instead of the popup.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.NavigationView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView;
import com.evnevan.edm.ui.mobile.view.reading.manual.internal.ManualMeterValuePopup;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.edm.ui.mobile.view.reading.navigation.internal.NavigationPanelContentProvider;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * ManualInputPopupStartAction
 */
public class ManualInputPopupStartAction extends AbstractS4Action {

    public static final String ID = "om.s4hy.edm.ui.mobile.action.ManualInputPopupStartAction"; //$NON-NLS-1$

    /**
     * Constructs a ManualInputPopupStartAction
     */
    public ManualInputPopupStartAction() {
	setText(Messages.ACTION_START_MANUAL_INPUT_POPUP);
    }
    
    /**
     * Kept between runs; each run through the meter list overwrites it with the first selected
     * row.
     */
    private MeterTableContentData selectedMeter = null;

    @Override
    public final boolean needsAuthorization() {
	return false;
    }

    @Override
    public final void run() {
	ReadingMeterListView readingMeterListView = null;
	NavigationView navview = null;
	MeteringPoint mperef = null;
	boolean meterIsManual = false;
	boolean tourIsReplacement = false;

	Activator activator = Activator.getInstance();
	ITourReadingManager trm = (ITourReadingManager) activator.getService(ITourReadingManager.class);
	IMeterReplacementManager meterReplacementManager = (IMeterReplacementManager) activator.getService(IMeterReplacementManager.class);
	// Only tested for null here; on the paths that go on past this check it is replaced by the
	// tour of whichever view is found.
	ReadingTour tour = trm.getRunningTour();

	if (tour == null) {
	    showMessage(Messages.ERROR_MESSAGE, Messages.ACTION_MANUAL_INPUT_POPUP_NO_TOUR_RUNNING);
	    return;
	} else {

	    // The meter list view takes priority over the navigation view as the source of the
	    // metering point.
	    readingMeterListView = (ReadingMeterListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"); //$NON-NLS-1$

	    if (readingMeterListView != null) {
		tour = readingMeterListView.getTour();

		StructuredSelection readingMeterList = (StructuredSelection) readingMeterListView.getTableSelection();
		// With several rows selected only the first is used; an empty selection gives null.
		selectedMeter = (MeterTableContentData) readingMeterList.getFirstElement();

		if (selectedMeter == null) {
		    showMessage(Messages.ERROR_MESSAGE, Messages.METER_NO_SELECTION);
		    return;
		}

		meterIsManual = selectedMeter.isManual();
		mperef = selectedMeter.getMeteringPoint();

	    } else {
		navview = (NavigationView) findView("com.evnevan.edm.ui.mobile.view.internal.NavigationView"); //$NON-NLS-1$
		if (navview == null) {
		    showMessage(Messages.ERROR_MESSAGE, Messages.ERROR_MESSAGE);
		    return;
		}

		tour = navview.getTour();
		NavigationPanelContentProvider content = navview.getContentProvider();
		mperef = content.getNextMeteringPoint();
		// The comparison ignores case, so a device key of MANUAL or Manual counts as manual.
		meterIsManual = mperef.getMeterDeviceKey().equalsIgnoreCase("manual");
	    }

	    tourIsReplacement = tour.isReplacementTour();
	    
	    // Replacement tours are refused before the manual check, so even a manual meter on such a
	    // tour gets no popup.
	    if (tourIsReplacement && tour != null) { 
		showMessage(Messages.ERROR_MESSAGE, Messages.ACTION_MANUAL_INPUT_POPUP_REPLACEMENT_METER);
		return;
	    }

	    if (meterIsManual && tour != null) {
		new ManualMeterValuePopup(mperef).open();
		// The base run is called only after the popup's open call returns.
		super.run();
	    } else {
		if (!meterIsManual) {
		    showMessage(Messages.ERROR_MESSAGE, Messages.ACTION_MANUAL_INPUT_POPUP_NO_MANUAL_METER);
		    return;
		} else {
		    showMessage(Messages.ERROR_MESSAGE, Messages.ERROR_MESSAGE);
		    return;
		}
	    }
	}
    }

}
