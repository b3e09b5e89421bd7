/*
 * Handles leaving reading: if any tour is still running it opens a confirmation popup, given the
 * tour-reading manager and the reading tour list view; otherwise it switches straight to the next
 * view and stops the receiver.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ConfirmLeaveReadingPopup;

import org.osgi.service.log.LogService;

public class ReadingLeaveConfirmAction extends AbstractS4Action {

	/**
	 * Identifies this action.
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingLeaveAction";

	private static final String NEXT_VIEW_ID = "com.evnevan.izarmobile.view.internal.InitialView";

	public ReadingLeaveConfirmAction() {
		setText(Messages.ACTION_LEAVE_READING);
	}

	@Override
	public final void run() {

		ITourReadingManager tourReadingManager = (ITourReadingManager) Activator
				.getInstance().getService(ITourReadingManager.class);

		// Without the service, the stop error is shown with NEXT_VIEW_ID as its target view, and
		// nothing is stopped.
		if (tourReadingManager == null) {
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.TOUR_STOP_ERROR, NEXT_VIEW_ID);
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ITourReadingManager.class
							.getName());
			return;
		}

		if (tourReadingManager.isAnyTourRunning()) {
			ReadingTourListView view = (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			ConfirmLeaveReadingPopup leaveReadingPopup = new ConfirmLeaveReadingPopup(
					tourReadingManager, view);
			leaveReadingPopup.open();
		} else {

			// The view switches before stopReceiver, so a failure there is only logged and the
			// user has already left.
			showView(NEXT_VIEW_ID);
			try {
				tourReadingManager.stopReceiver();
			} catch (Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						e);
			}
		}
	}

	@Override
	public final boolean needsAuthorization() {
		return false;
	}

}
