/*
 * Opens a new confirmation popup for deleting a tour filter each time it runs, and requires
 * authorization first; this class does not delete anything itself.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.options.tourfilter.internal.ConfirmDeletePopup;

public class TourFilterOptionsViewDeleteConfirmAction extends AbstractS4Action {
	
	public static final String ID = "com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewDeleteAction";
	
	
	public TourFilterOptionsViewDeleteConfirmAction() {
		setText(Messages.ACTION_START_TOURFILTERDELETE);
	}

	@Override
	public final boolean needsAuthorization() {
		return true;
	}

	@Override
	public final void run() {
		ConfirmDeletePopup popup = new ConfirmDeletePopup();
		popup.open();
	}
}
