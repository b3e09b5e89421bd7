package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * This action wraps the reading tour stop functionality of the {@link ITourReadingManager} in an Eclipse Action.
 * 
 */
public class ReadingStopTourAction extends PleaseWaitAction {
    public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingStopTourAction";

    /**
     * Constructor which sets the text to translation value
     */
    public ReadingStopTourAction() {
        super();
        setText(Messages.ACTION_STOP_READING_TOUR);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean needsAuthorization() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        super.run();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void asyncRun(final IProgressMonitor monitor) {
        ITourReadingManager readingManager;
        // Get a reading manager
        readingManager =
                (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
        if (readingManager == null) {
            // Unlike the other error paths, this one shows a message without switching views.
            showMessage(Messages.ERROR_MESSAGE, Messages.TOUR_STOP_ERROR);
            Activator.getInstance().log(LogService.LOG_ERROR, this, ExceptionMessages.BASE_1,
                    ITourReadingManager.class.getName());
            return;
        }
        // Cancel is checked before anything is stopped. After that, the stop runs to the end.
        if (monitor.isCanceled()) {
            showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
            return;
        }

        try {
            // With no running tour, nothing happens and no message is shown, but the list is still
            // refreshed.
            if (readingManager.isAnyTourRunning()) {

                // Stop the receiver if it is running, then store and stop the running tour
                if (readingManager.isReceiverRunning()) {
                    // The receiver is stopped first, then there is a 200 ms pause, then the
                    // running tour is stored before it is stopped.
                    readingManager.stopReceiver();
                }
                Thread.sleep(200);

                readingManager.storeRunningTour(monitor);

                readingManager.stopTour();
            }
            // Do not show here that no tour could be found.
        }
        catch (Exception e) {
            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            showMessage(Messages.ERROR_MESSAGE, Messages.TOUR_STOP_ERROR);

        }

        // Reached after a failure too, so the list always reflects whatever state the manager
        // ended in.
        final ReadingTourListView view =
                (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                view.refreshAll();

            }
        });

        // Show the view
        showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
        Activator.getInstance().collectGarbage();
    }
}
