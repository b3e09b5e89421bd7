/*
 * Opens the navigation view for the tour selected in the reading tour list. run needs a selection,
 * a tour manager and a tour that is not ad hoc, and it stores the selected row in selectedTour
 * before calling the base run. asyncRun reads that field and gets either the running tour or a
 * loaded copy of the selected tour. It then shows the replacement navigation view or the normal
 * one and hands it the tour and its running flag. oldTour caches the last loaded tour that was not
 * running, across runs.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.debug.DebugMessages;
import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView;
import com.evnevan.edm.ui.mobile.view.internal.NavigationView;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * NavigationViewStartAction
 */
public class NavigationViewStartAction extends PleaseWaitAction {

    /**
     * Set by run and read by asyncRun, so run must have stored a selection before asyncRun
     * executes.
     */
    private TourTableContentData selectedTour;
    public static final String ID = "com.evnevan.edm.ui.mobile.action.NavigationViewStartAction"; //$NON-NLS-1$

    /**
     * Constructs a NavigationViewStartAction
     */
    public NavigationViewStartAction() {
	setText(Messages.NAVIGATION_VIEW);
    }

    /**
     * Last loaded tour, reused while the selected tour is unchanged
     */
    private ReadingTour oldTour = null; 
    
    @Override
    public final boolean needsAuthorization() {
	return true;
    }

    @Override
    public final void run() {
	ReadingTourListView readingTourListView = (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
	StructuredSelection readingTourList = (StructuredSelection) readingTourListView.getTableSelection();

	selectedTour = (TourTableContentData) readingTourList.getFirstElement();

	if (selectedTour == null) {

	    showMessage(Messages.ERROR_MESSAGE, Messages.TOUR_NO_SELECTION);
	    return;
	}

	long tourid = selectedTour.getTourId();
	Activator activator = Activator.getInstance();
	ITourManager tourmanager = (ITourManager) activator.getService(ITourManager.class);

	if (tourmanager == null) {
	    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1, ITourManager.class.getName());
	    return;
	}

	try {
	    // Loaded here only to test the ad hoc flag; when asyncRun loads the tour it passes true
	    // instead of false as the second argument.
	    ReadingTour tour = tourmanager.getTour(tourid, false);

	    // Ad hoc tours are rejected here, before the base run, with an error that names the tour
	    // list view as the return target.
	    if (tour.isAdHocTour()) {
		Activator.getInstance().log(LogService.LOG_ERROR, this,
			"Cannot display navigation view for ad hoc tour"); //$NON-NLS-1$
		showMessageAndReturn("Error", Messages.NAVIGATION_ERROR_NOT_POSSIBLE_ON_ADHOC_TOUR, //$NON-NLS-1$
			"com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
		return;
	    }

	    Activator.getInstance().log(LogService.LOG_DEBUG, this, DebugMessages.SHOW_VIEW,
		    "com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"); //$NON-NLS-1$
	    // Reached only after every check above passes.
	    super.run();

	} catch (Exception e) {
	    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
	    e.printStackTrace();
	}
    }

    @Override
    public final void asyncRun(IProgressMonitor progressMonitor) {
	
	/* Cleanup */
	Activator.getInstance().collectGarbage();
	
	// syncExec runs the block on the display thread and waits until it finishes; the views are
	// shown from inside this block.
	Display.getDefault().syncExec(new Runnable() {

	    @Override
	    public void run() {
		ReadingTour tour = null;
		try {

		    if (selectedTour.isTourRunning()) {
			Activator activator = Activator.getInstance();
			ITourReadingManager trm = (ITourReadingManager) activator.getService(ITourReadingManager.class);
			if (trm == null) {
			    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
				    ITourReadingManager.class.getName());
			    return;
			}
			tour = trm.getRunningTour();			
			// Clearing the cache means the next selected tour that is not running is always
			// reloaded.
			oldTour = null;
		    } else {
			Activator activator = Activator.getInstance();
			ITourManager tourManager = (ITourManager) activator.getService(ITourManager.class);

			if (tourManager == null) {
			    Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
				    ITourManager.class.getName());
			    return;
			}
			
			// The cached tour is reused only when id, metering point count and read count all
			// still match the row; for example, tour 7 cached with 120 points and 45 read is
			// reloaded once the row shows 46 read.
			if ( oldTour != null && 
			     oldTour.getId() == selectedTour.getTourId() &&  
			     oldTour.getMeteringPointCounter() == selectedTour.getTourContent() && 
			     oldTour.getReadMeteringPointCounter() == selectedTour.getTourStateAbsolute()) {
			    /* Same tour as before - no need to reload */
			    tour = oldTour;
			}			    
			else {
			    /* Different tour, needs to be reloaded */
			    tour = tourManager.getTour(selectedTour.getTourId(), true);
			    // Only tours loaded here are cached; a running tour is never stored in oldTour.
			    oldTour = tour;
			}

		    }

		    if (tour == null) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, "Tour was null"); //$NON-NLS-1$
			return;
		    }

		    // Checked again because this path may use a different tour object than the one run
		    // tested, such as the running tour.
		    if (!tour.isAdHocTour()) {
			if (tour.isReplacementTour() ){
			    // The cast matches the view id, and the replacement view gets the same tour and
			    // running flag as the normal one.
			    NavigationReplacementView navigationview = (NavigationReplacementView) showView("com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView"); //$NON-NLS-1$
			    navigationview.setTourSelection(tour, selectedTour.isTourRunning());
			} else {
			    NavigationView navigationview = (NavigationView) showView("com.evnevan.edm.ui.mobile.view.internal.NavigationView"); //$NON-NLS-1$
			    navigationview.setTourSelection(tour, selectedTour.isTourRunning());
			}
		    } else {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
				"Tour is Ad-Hoc-Tour which is not supported by this view"); //$NON-NLS-1$
			showMessageAndReturn("Error", Messages.NAVIGATION_ERROR_NOT_POSSIBLE_ON_ADHOC_TOUR, //$NON-NLS-1$
				"com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
		    }
		} catch (Exception e) {
		    // Any exception thrown inside the block is caught and logged here, so none leaves
		    // syncExec.
		    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		}
	    }
	});
    }
}
