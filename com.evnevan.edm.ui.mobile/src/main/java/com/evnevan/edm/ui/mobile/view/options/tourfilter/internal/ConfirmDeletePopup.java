package com.evnevan.edm.ui.mobile.view.options.tourfilter.internal;

import com.evnevan.edm.ui.mobile.action.internal.TourFilterOptionsViewDeleteRunAction;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.lookandfeel.dialog.ConfirmMessageDialog;

/**
 * Dialog to confirm deleting a filter
 * 
 */
public class ConfirmDeletePopup extends ConfirmMessageDialog {

    /**
     * Constructor
     * 
     */
    public ConfirmDeletePopup() {
        // The delete title and confirmation text are all this dialog shows; confirmed() closes it
        // before running the delete action.
        super(Messages.ACTION_START_TOURFILTERDELETE, Messages.FILTER_DELETE_CONFIRM);
    }

    /**
     * The user confirmed the dialog
     * 
     */
    protected final void confirmed() {

        // Close popup
        close();

        // Perform action
        new TourFilterOptionsViewDeleteRunAction().run();
    }

}
