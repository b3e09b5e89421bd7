package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView;

/**
 * 
 * Action to show the view to edit the new meter data (number).
 * 
 */
public class ReplacementNewMeterNumberViewStartAction extends AbstractS4Action {

    /** ID */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.internal.ReplacementNewMeterNumberViewStartAction";

    public ReplacementNewMeterNumberViewStartAction() {
        setText(Messages.ACTION_REPLACEMENT_ENTER_NEW_METER_NUMBER);
    }

    /**
     * Execute the action.
     * 
     */
    @Override
    public final void run() {
        // The old meter view must be open; the cast and the call assume findView returns it.
        final ReplacementOldMeterView view = (ReplacementOldMeterView) findView("com.evnevan.edm.ui.mobile.view.internal.ReplacementOldMeterView");
        // The new meter number view is shown only when the old meter data passes its check;
        // otherwise the user stays on the old meter view.
        if (view.checkContents()) {
            showView("com.evnevan.edm.ui.mobile.view.internal.ReplacementNewMeterNumberView");
        }
    }

    /**
     * Flag to indicate whether the action execution needs a authorization.
     * 
     * @return The authorization need.
     */
    @Override
    public final boolean needsAuthorization() {
        return false;
    }
}
