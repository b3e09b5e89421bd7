/*
 * Deletes the tours selected in the reading tour list and removes their rows from the table. run
 * stores the ReadingTourListView and its current table selection in fields, then calls
 * super.run(). asyncRun reads those fields under a progress monitor, fetches the tour and
 * tour-reading manager services, and deletes each selected tour that is not running. Failures show
 * an error message that leads back to the tour list view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.manager.ITourManager;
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

public class ReadingDeleteTourRunAction extends PleaseWaitActionWithCancel {

	/**
	 * Set in run from the view's table selection; asyncRun iterates it, so it depends on run
	 * having stored it first.
	 */
	private StructuredSelection tourSelection;
	private ReadingTourListView view;

	public ReadingDeleteTourRunAction() {
		setText(Messages.ACTION_DELETE_READING_TOUR);
	}

	@Override
	public final void run() {

		view = (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");

		tourSelection = (StructuredSelection) view.getTableSelection();

		super.run();
	}

	@Override
	protected final void asyncRun(IProgressMonitor monitor) {

		monitor.subTask(Messages.READING_DELETE_TASK);

		ITourManager tourManager = (ITourManager) Activator.getInstance()
				.getService(ITourManager.class);
		// A missing service ends the action with an error before anything is deleted.
		if (tourManager == null) {
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.TOUR_DELETE_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ITourManager.class
							.getName());
			return;
		}


		ITourReadingManager tourReadingManager = (ITourReadingManager) Activator
				.getInstance().getService(ITourReadingManager.class);
		if (tourReadingManager == null) {
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.TOUR_DELETE_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ITourReadingManager.class
							.getName());
			return;
		}

		try {

			if (monitor.isCanceled()) {
				showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
				return;
			}

			// An empty selection shows the no-selection message, then falls past the loop to
			// collectGarbage.
			if (tourSelection.isEmpty()) {
				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.TOUR_NO_SELECTION, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			}

			else {

				Iterator tourSelectionIterator = tourSelection.iterator();

				while (tourSelectionIterator.hasNext()) {

					final TourTableContentData data = (TourTableContentData) tourSelectionIterator
							.next();

					// A running tour stops the whole loop, so earlier tours stay deleted and later
					// ones are left. For A, B (running), C: A is deleted and its row removed, B
					// shows the error, C is untouched.
					if (tourReadingManager.isTourRunning(data.getTourId())) {
						showMessageAndReturn(Messages.ERROR_MESSAGE,
								Messages.TOUR_DELETE_ERROR,
								"com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
						return;
					}

					// The row is removed only after deleteTour returns, so a failing delete keeps
					// its row and ends in the catch block.
					tourManager.deleteTour(data.getTourId());

					// Remove the deleted tour from the table
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							// Runs on the SWT UI thread through syncExec; data is final so the
							// anonymous class can capture it.
							view.removeTableItem(data);
						}
					});

				}

				showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			}

		} catch (Exception ex) {

			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.TOUR_DELETE_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			Activator.getInstance()
					.log(LogService.LOG_ERROR, this, ex);
			return;
		}
		// Reached on success and on an empty selection; every return above skips it.
		Activator.getInstance().collectGarbage();
	}

	@Override
	public final boolean needsAuthorization() {
		return false;
	}

}
