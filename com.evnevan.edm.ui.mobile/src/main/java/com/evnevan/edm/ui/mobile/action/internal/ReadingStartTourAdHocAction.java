/*
 * Lets the user create an ad hoc reading tour and start it at once. run opens
 * ConfirmAdHocTourPopup and hands it this action, and confirmed is then called with the chosen
 * name and mode. confirmed looks up the login and rights services and builds a new ReadingTour
 * whose privilege flags come from rights checks. It then looks up the tour and reading managers,
 * stores the tour and adds it to ReadingTourListView on the UI thread. Finally it passes the tour
 * to ReadingStartTourAction, which starts the receiver and the tour.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ConfirmAdHocTourPopup;
import com.evnevan.rightmanagement.login.ILogin;
import com.evnevan.rightmanagement.rights.IRights;

import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * This action wraps the user click interaction for adding a Ad Hoc reading tour and starting it immediately
 * 
 */
public class ReadingStartTourAdHocAction extends AbstractS4Action {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingStartTourAdHocAction";

    /**
     * Constructor which sets the text to translation value
     */
    public ReadingStartTourAdHocAction() {
        super();
        setText(Messages.ACTION_START_READING_TOUR_AD_HOC);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean needsAuthorization() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Open a confirmation popup with the field for the tour name.
        new ConfirmAdHocTourPopup(this).open();

    }

    /**
     * Method is called from the confirmation popup with the name and mode of the tour.
     * 
     * @param tourName the name of the new ad hoc tour
     * @param tourMode the mode of the new ad hoc tour
     */
    public final void confirmed(final String tourName, final int tourMode) {
        // Both variables are reused for each lookup, so the error log always names the service
        // class that was just requested.
        Class serviceClass = null;
        String serviceName = null;

        // Get services
        ITourReadingManager readingManager;
        ITourManager tourManager;
        IRights rightManager;
        ILogin loginManager;

        // Get a login manager
        serviceClass = ILogin.class;
        serviceName = serviceClass.getName();
        loginManager = (ILogin) Activator.getInstance().getService(serviceClass);
        // A missing service is only logged and no message is shown; the method returns before any
        // tour is built or stored.
        if (loginManager == null) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    serviceName);
            return;
        }

        // Get a right manager
        serviceClass = IRights.class;
        serviceName = serviceClass.getName();
        rightManager = (IRights) Activator.getInstance().getService(serviceClass);
        if (rightManager == null) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    serviceName);
            return;
        }

        // The tour is built before the tour and reading managers are looked up, so if either of
        // them is missing the tour is dropped and never stored.
        final ReadingTour tour = new ReadingTour();
        tour.setTourName(tourName);
        tour.setAdHocTour(true);
        tour.setTourMode(tourMode);
        // The planned reading time is the current moment, with the calendar set to GMT instead of
        // the device's default zone.
        tour.setPlannedReading(Calendar.getInstance(TimeZone.getTimeZone("GMT")));
        tour.setLastReader(loginManager.getCurrentUserID());

        // Set privileges
        if (rightManager.check("com.evnevan.edm.tour.reading.showAlarm",
                6)) {
            // Each of these privilege flags mirrors one rights check. All checks pass the same
            // level 6, and a false result sets the flag to false explicitly.
            tour.setPrivilegeShowAlarm(true);
        }
        else {
            tour.setPrivilegeShowAlarm(false);
        }
        if (rightManager.check("com.evnevan.edm.tour.reading.showReading",
                6)) {
            tour.setPrivilegeShowReading(true);
        }
        else {
            tour.setPrivilegeShowReading(false);
        }
        if (rightManager.check("com.evnevan.edm.tour.reading.modifyReading", 6)) {
            tour.setPrivilegeModifyReading(true);
        }
        else {
            tour.setPrivilegeModifyReading(false);
        }
        // The customer and location privileges are always false for ad hoc tours, whatever rights
        // the user holds.
        tour.setPrivilegeShowCustomer(false);

        tour.setPrivilegeShowLocation(false);
        if (rightManager.check("com.evnevan.edm.tour.reading.showMap",
                6)) {
            tour.setPrivilegeShowMap(true);
        }
        else {
            tour.setPrivilegeShowMap(false);
        }

        // Get a tour manager
        serviceClass = ITourManager.class;
        serviceName = serviceClass.getName();
        tourManager = (ITourManager) Activator.getInstance().getService(serviceClass);
        // Returning here leaves the tour and its privileges unsaved; nothing has been written yet.
        if (tourManager == null) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    serviceName);
            return;
        }

        // Get a reading manager
        serviceClass = ITourReadingManager.class;
        serviceName = serviceClass.getName();
        readingManager =
                (ITourReadingManager) Activator.getInstance().getService(serviceClass);
        if (readingManager == null) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    serviceName);
            return;
        }

        try {
            // The tour is stored before it is added to the view. syncExec runs addTour on the SWT
            // display thread and blocks until it finishes, so the list already holds the tour when
            // the start action runs.
            tourManager.storeTour(tour);
            final ReadingTourListView view =
                    (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    view.addTour(tour);
                }

            });
        }
        catch (Exception e) {
            // This catch covers both the store and the view update. After the error message, the
            // method returns, so a tour that failed to store is never started.
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_START_ERROR,
                    "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            // Past this point the stored tour goes to ReadingStartTourAction. When another tour is
            // already running, that action shows the multiple-tours error, and the new tour stays
            // stored and listed but does not start.
            return;
        }

        // Start the ad hoc tour with the normal tour start action
        new ReadingStartTourAction(tour).run();

    }

}
