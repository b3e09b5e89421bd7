package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ConfirmPurgeTourPopup;

/**
 * Action to start purging a tour.
 */
public class ReadingPurgeTourConfirmAction extends AbstractS4Action {
    /**
     * Unique ID for this Action
     */
    public static final String ID =
            "com.evnevan.edm.ui.mobile.action.ReadingPurgeTourAction"; //$NON-NLS-1$

    /**
     * Create action and set the text
     */
    public ReadingPurgeTourConfirmAction() {
        super();
        this.setText(Messages.ACTION_PURGE_READING_TOUR);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#run()
     */
    @Override
    public final void run() {
        // Ask the user for confirmation
        new ConfirmPurgeTourPopup().open();
    }

    @Override
    public final boolean needsAuthorization() {
        // Authorization applies before the confirmation popup can open. run() itself only opens
        // the popup and purges nothing.
        return true;
    }
}
