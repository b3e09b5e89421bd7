/*
 * Opens a new confirmation popup for creating a tour filter each time it runs, and requires
 * authorization first; this class creates no filter itself.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.options.tourfilter.internal.ConfirmNewPopup;

public class TourFilterOptionsViewNewConfirmAction extends AbstractS4Action {

	public static final String ID = "com.evnevan.edm.ui.mobile.action.TourFilterNewAction";

	public TourFilterOptionsViewNewConfirmAction() {
		setText(Messages.ACTION_START_TOURFILTERNEW);
	}

	@Override
	public final boolean needsAuthorization() {
		return true;
	}

	@Override
	public final void run() {
		ConfirmNewPopup popup = new ConfirmNewPopup();
		popup.open();
	}
}
