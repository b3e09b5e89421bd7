/*
 * Asks for confirmation before a reading tour is deleted: run does nothing but open a new confirm
 * delete tour popup, and the action reports that it needs authorization.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ConfirmDeleteTourPopup;

/**
 * ReadingDeleteTourConfirmAction
 */
public class ReadingDeleteTourConfirmAction extends AbstractS4Action {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingDeleteTourAction"; //$NON-NLS-1$

    /**
     * Constructs a ReadingDeleteTourConfirmAction
     */
    public ReadingDeleteTourConfirmAction() {
	setText(Messages.ACTION_DELETE_READING_TOUR);

    }

    @Override
    public final void run() {
	// A fresh popup is created on each run.
	ConfirmDeleteTourPopup deletetourpopup = new ConfirmDeleteTourPopup();
	deletetourpopup.open();
    }

    @Override
    public final boolean needsAuthorization() {
        return true;
    }
}
