/*
 * Purges the recorded readings of every tour selected in the tour list view, as a cancellable
 * please-wait task. The overridden run captures the tour list view and its current selection into
 * fields. asyncRun then works on those fields, checking the reading manager, then cancellation and
 * then an empty selection, and purges the tours one at a time. After each purge it zeroes that
 * row's counters and refreshes the row on the display thread. Each failure shows an error and
 * returns to the tour list view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;

import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * Action to start purging a tour.
 */
public class ReadingPurgeTourRunAction extends PleaseWaitActionWithCancel {
    /**
     * Both fields are written by run and read later in asyncRun; the selection is the one taken
     * when run was called, not the view's current selection.
     */
    private ReadingTourListView view;
    private StructuredSelection tourSelection;

    /**
     * Create action and set the text
     */
    public ReadingPurgeTourRunAction() {
        super();
        this.setText(Messages.ACTION_DELETE_READING_TOUR);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#run()
     */
    @Override
    public final void run() {
        this.view = (ReadingTourListView) this.findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
        this.tourSelection =
                (StructuredSelection) this.view.getTableSelection();

        // Start PleaseWaitWithCancel
        super.run();
    }

    /*
     * (non-Javadoc)
     * @see com.evnevan.ui.view.PleaseWaitActionWithCancel#asyncRun( org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected final void asyncRun(final IProgressMonitor monitor) {
        // Show progress
        monitor.subTask(Messages.READING_PURGE_TASK);

        ///// Check services /////
        final ITourReadingManager tourReadingManager =
                (ITourReadingManager) Activator.getInstance().getService(ITourReadingManager.class);
        // Without the reading manager nothing can be purged, so this is checked before
        // cancellation or the selection.
        if (tourReadingManager == null) {
            final String errorMessage = Messages.TOUR_PURGE_ERROR;
            this.showMessageAndReturn(Messages.ERROR_MESSAGE, errorMessage,
                    "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
            Activator.getInstance()
                    .log(LogService.LOG_ERROR, this,
                            ExceptionMessages.BASE_1,
                                    ITourReadingManager.class.getName());
            return;
        }

        try {
            // Cancel check
            if (monitor.isCanceled()) {
                // Cancellation is checked once, before the loop; once purging starts, the loop
                // does not check it again.
                this.showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
                return;
            }

            if (this.tourSelection.isEmpty()) {
                final String errorMessage = Messages.TOUR_NO_SELECTION;
                this.showMessageAndReturn(Messages.ERROR_MESSAGE, errorMessage,
                        "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
            } else {
                // A raw Iterator is used, so each element is cast to the row type; every selected
                // row is handled in selection order.
                final Iterator tourSelectionIterator = this.tourSelection.iterator();
                while (tourSelectionIterator.hasNext()) {
                    final TourTableContentData data = (TourTableContentData) tourSelectionIterator.next();
                    // Can't purge while running
                    if (tourReadingManager.isTourRunning(data.getTourId())) {
                        final String errorMessage = Messages.TOUR_PURGE_ERROR;
                        // The loop stops at the first running tour, and tours earlier in the
                        // selection stay purged. For example, with A, B and C selected and B
                        // running, A is purged, an error shows, and C is left untouched.
                        this.showMessageAndReturn(
                                Messages.ERROR_MESSAGE, errorMessage,
                                "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
                        return;
                    }

                    tourReadingManager.purgeReading(data.getTourId());
                    // The row's read count and alarm count are reset in memory so the table
                    // matches the purge without reloading the tour.
                    data.setTourStateAbsolute(0);
                    data.setAlarms(0);

                    Display.getDefault().syncExec(new Runnable() {
                        @Override
                        public void run() {
                            // Each row is refreshed right after its own purge, on the display
                            // thread through a blocking syncExec.
                            ReadingPurgeTourRunAction.this.view.refreshTableItem(data);
                        }
                    });
                }

                this.showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
            }
        } catch (final Exception e) {
            // An exception partway through also leaves the earlier purges in place.
            this.showMessageAndReturn(Messages.ERROR_MESSAGE,
                    Messages.TOUR_PURGE_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$

            Activator.getInstance().log(LogService.LOG_ERROR, this, e);
            return;
        }

        // This is reached only after the empty-selection message or a full loop; every return
        // above skips it.
        Activator.getInstance().collectGarbage();
    }

    /*
     * (non-Javadoc)
     * @see com.evnevan.action.AbstractS4Action#needsAuthorization()
     */
    @Override
    public final boolean needsAuthorization() {
        return false;
    }
}
