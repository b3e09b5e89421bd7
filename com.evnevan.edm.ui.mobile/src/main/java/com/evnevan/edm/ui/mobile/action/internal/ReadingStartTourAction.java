package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.tour.reading.manager.exception.GpsNotAvailableException;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * This action wraps the reading tour start functionality of the {@link ITourReadingManager} in an Eclipse Action.
 * 
 */
public class ReadingStartTourAction extends PleaseWaitAction {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingStartTourAction";

    /** The tour to start */
    private ReadingTour tour = null;

    /**
     * Constructor
     */
    public ReadingStartTourAction() {
        super();
        setText(Messages.ACTION_START_READING_TOUR);
    }

    /**
     * Constructor which sets the text to translation value and stores the tour to start
     * 
     * @param tour The tour to start
     */
    public ReadingStartTourAction(final ReadingTour tour) {
        // A tour given here makes asyncRun skip the table selection and start it directly. The ad
        // hoc action uses this.
        this();
        this.tour = tour;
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
    protected final void asyncRun(final IProgressMonitor monitor) {
        monitor.subTask(Messages.READING_TOUR_START_TASK);

        // Get services
        ITourReadingManager readingManager;
        ITourManager tourManager;

        // Get a tour manager
        tourManager =
                (ITourManager) Activator.getInstance().getService(ITourManager.class);
        // Both managers are checked before the branch, so a missing one aborts either path.
        if (tourManager == null) {
            showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_START_ERROR,
                    "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    ITourManager.class.getName());
            return;
        }

        // Get a reading manager
        readingManager =
                (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
        if (readingManager == null) {
            showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_START_ERROR,
                    "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    ITourReadingManager.class.getName());
            return;
        }

        final ReadingTourListView view =
                (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");

        // Check if tour is already set. This is, when the method start is called from the
        // "add ad hoc tour" method
        if (tour == null) {
            // No tour set, so we have to work via the selection, which is the tour the user wants
            // to start

            // Check if any tour is already running, if yes, then we will not add the selected tour,
            // because multiple tours are not permitted to be read at one time!

            if (readingManager.isAnyTourRunning()) {
                // Only one tour may be read at a time, so the selected tour is refused while any
                // other tour runs.
                showMessageAndReturn(Messages.ERROR_MESSAGE,
                        Messages.TOUR_NO_MULTIPLE_TOURS, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                return;
            }

            // Get the selection of the ReadingTourListView view
            final StructuredSelection tourSelection[] = new StructuredSelection[1]; // Workaround to
            // make the selection accessible from the anonymous class
            Display.getDefault().syncExec(new Runnable() {

                @Override
                public void run() {
                    // The table is read on the UI thread. The one-element array carries the result
                    // out of the anonymous class, and syncExec guarantees it is set before the
                    // check below.
                    tourSelection[0] = (StructuredSelection) view.getTableSelection();
                }

            });

            if (tourSelection[0].isEmpty()) {
                showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_NO_SELECTION,
                        "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            }
            else {
                // When selection has more than one tour but multiple tours are non permitted show
                // error
                if (tourSelection[0].size() > 1) {
                    // A multi-row selection is refused rather than starting only its first row.
                    showMessageAndReturn(Messages.ERROR_MESSAGE,
                            Messages.TOUR_NO_MULTIPLE_TOURS, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                    return;
                }

                final TourTableContentData data =
                        (TourTableContentData) tourSelection[0].getFirstElement();

                // Load the tour out of the database
                try {
                    // Loaded fresh from the tour manager. This local shadows the tour field, which
                    // stays null on this path.
                    ReadingTour tour = tourManager.getTour(data.getTourId(), true);
                    // Detailed Ad Hoc Tour which already reached the maximum number of meters
                    if (tour.isAdHocTour() && tour.getTourMode() == ReadingTour.TOUR_MODE_DETAILED
                            && tour.getMeteringPointCounter() >= ReadingTour.MAX_METERS_DETAILED_TOUR
                            && tour.getReadMeteringPointCounter() >= ReadingTour.MAX_METERS_DETAILED_TOUR) {
                        // A detailed ad hoc tour is refused once both its meter count and its read
                        // count reach the detailed maximum. If the maximum were 50, a tour with 50
                        // meters and 50 read is refused, while 50 with 49 read may start.
                        showMessageAndReturn(Messages.ERROR_MESSAGE,
                                Messages.TOUR_MAX_DETAILED_READ, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                    }
                    // Only non replacement tours should start the receiver
                    else if (!tour.isReplacementTour()) {
                        try {
                            // Non-replacement tours need the receiver, so it is started before the
                            // tour. Any failure aborts, so the tour does not start without it, and
                            // GPS unavailability gets its own message.
                            readingManager.startReceiver();
                        }
                        catch (GpsNotAvailableException e) {
                            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                            showMessageAndReturn(Messages.ERROR_MESSAGE,
                                    Messages.TOUR_START_ERROR_GPS, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                            return;
                        }
                        catch (Exception e) {
                            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                            showMessageAndReturn(Messages.ERROR_MESSAGE,
                                    Messages.TOUR_START_ERROR_RECEIVER, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                            return;
                        }
                        readingManager.startTour(tour);
                        // The row data is updated, then redrawn on the UI thread, so the list
                        // shows the tour as running.
                        data.setTourRunning(true);
                        Display.getDefault().syncExec(new Runnable() {

                            @Override
                            public void run() {
                                view.refreshTableItem(data);

                            }
                        });
                    }
                    else if (tour.isReplacementTour()) {
                        // Replacement tours start without the receiver.
                        readingManager.startTour(tour);
                        data.setTourRunning(true);
                        Display.getDefault().syncExec(new Runnable() {

                            @Override
                            public void run() {
                                view.refreshTableItem(data);
                            }
                        });

                    }
                }
                catch (Exception e) {
                    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                    showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_START_ERROR,
                            "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                    e.printStackTrace();
                    return;
                }

                // Show the ReadingTourListView
                showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            }
        }
        else {
            // Tour is already set. This is, when the method start is called from the
            // "add ad hoc tour" method
            // This tour will start immediately.
            if (!readingManager.isAnyTourRunning()) {
                try {
                    // Start the Receiver
                    try {
                        // The ad hoc path always starts the receiver, with the same failure
                        // handling as the selection path.
                        readingManager.startReceiver();
                    }
                    catch (GpsNotAvailableException e) {
                        Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                        showMessageAndReturn(Messages.ERROR_MESSAGE,
                                Messages.TOUR_START_ERROR_GPS, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                        return;
                    }
                    catch (Exception e) {
                        Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                        showMessageAndReturn(Messages.ERROR_MESSAGE,
                                Messages.TOUR_START_ERROR_RECEIVER, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                        return;
                    }

                    // Start the tour with the reading manager
                    readingManager.startTour(tour);
                }
                catch (Exception e) {
                    Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                    showMessageAndReturn(Messages.ERROR_MESSAGE, Messages.TOUR_START_ERROR,
                            "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
                    return;
                }
            }
            else {
                // The ad hoc tour was already stored and added to the list; it is only not
                // started.
                showMessageAndReturn(Messages.ERROR_MESSAGE,
                        Messages.TOUR_NO_MULTIPLE_TOURS, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");

            }

            // Show the ReadingTourListView
            showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
        }
        Activator.getInstance().collectGarbage();

    }
}
