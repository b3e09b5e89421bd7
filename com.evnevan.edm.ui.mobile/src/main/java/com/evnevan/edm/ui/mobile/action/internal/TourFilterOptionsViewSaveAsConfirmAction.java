/*
 * Opens a new save-as confirmation popup for a tour filter each time it runs, and requires
 * authorization first; this class stores no filter itself.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.options.tourfilter.internal.ConfirmSaveAsPopup;

public class TourFilterOptionsViewSaveAsConfirmAction extends AbstractS4Action {
	
	public static final String ID = "com.evnevan.edm.ui.mobile.action.TourFilterSaveAsAction";
	
	public TourFilterOptionsViewSaveAsConfirmAction() {
		setText(Messages.ACTION_START_TOURFILTERSAVEAS);
	}

	@Override
	public final boolean needsAuthorization() {
		return true;
	}

	@Override
	public final void run() {
		ConfirmSaveAsPopup popup = new ConfirmSaveAsPopup();
		popup.open();
	}
}
