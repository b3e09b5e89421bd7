/*
 * Exports the tours selected in the reading tour list, to a file or over FTP depending on the
 * target given at construction. run stores the view, its table selection and the tour-reading
 * manager in fields, and stops with a message if a selected tour is running; otherwise it calls
 * super.run(). asyncRun reads those fields, builds the list of tours to export, passes it with the
 * progress monitor to the tour manager, and refreshes the list view. Failures are logged and
 * shown, with a separate message for FTP connection problems.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;
import com.evnevan.utils.ftp.exception.FtpConnectionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

public class ReadingExportTourRunAction extends PleaseWaitActionWithCancel {

	/**
	 * 0 selects export to file; any other value, e.g. 2, is passed on as exportTourToFtp(2, tours,
	 * monitor).
	 */
	private int exportTarget = 0;
	private ReadingTourListView view;
	private StructuredSelection tourSelection;
	/**
	 * Looked up in run and reused by asyncRun, which does not fetch this service again.
	 */
	private ITourReadingManager tourReadingManager;

	public ReadingExportTourRunAction(int exportTarget) {

		this.exportTarget = exportTarget;
		setText(Messages.ACTION_EXPORT_READING_TOUR);

	}

	@Override
	public final void run() {

		view = (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");

		tourSelection = (StructuredSelection) view.getTableSelection();

		tourReadingManager = (ITourReadingManager) Activator.getInstance()
				.getService(ITourReadingManager.class);
		if (tourReadingManager == null) {
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.READING_EXPORT_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ITourReadingManager.class
							.getName());
			return;
		}

		// The scan of the selection only happens when some tour is running; the error text ends
		// with the name from getRunningTour followed by a period.
		if (tourReadingManager.isAnyTourRunning()) {
			Iterator touriterator = tourSelection.iterator();

			while (touriterator.hasNext()) {
				TourTableContentData data = (TourTableContentData) touriterator
						.next();

				if (tourReadingManager.isTourRunning(data.getTourId())) {
					showMessageAndReturn(
							Messages.ERROR_MESSAGE,
							Messages.READING_EXPORT_CANNOT_EXPORT_RUNNING_TOUR
									+ tourReadingManager.getRunningTour()
											.getTourName() + ".",
							"com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
					// Returning here skips super.run(), so no export starts.
					return;
				}
			}
		}

		super.run();
	}

	@Override
	protected final void asyncRun(IProgressMonitor monitor) {

		monitor.subTask(Messages.READING_EXPORT_TASK);

		ITourManager tourManager = (ITourManager) Activator.getInstance()
				.getService(ITourManager.class);

		if (tourManager == null) {
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ITourManager.class
							.getName());
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.READING_EXPORT_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			return;
		}

		try {
			if (monitor.isCanceled()) {
				showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
				return;
			}

			// An empty selection ends with a message before the tour manager is asked to export
			// anything.
			if (tourSelection.isEmpty()) {
				showMessageAndReturn(Messages.ERROR_MESSAGE,
						Messages.TOUR_NO_SELECTION, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
				return;
			} else {

				List<ReadingTour> exportTours = new ArrayList<ReadingTour>();
				Iterator selectionIt = tourSelection.iterator();

				while (selectionIt.hasNext()) {
					TourTableContentData data = (TourTableContentData) selectionIt
							.next();
					// Running tours are filtered again here, so one that started after the check
					// in run is left out; if every selected tour is left out, the list passed on
					// is empty.
					if (!tourReadingManager.isTourRunning(data.getTourId())) {
						ReadingTour tour = tourManager.getTour(
								data.getTourId(), true);
						exportTours.add(tour);
					}
				}

				if (exportTarget == 0) {
					// Export tour to file
					tourManager.exportTourToFile(exportTours, monitor);
				} else {
					// Export tour to FTP
					tourManager.exportTourToFtp(exportTarget, exportTours,
							monitor);
				}

				// The refresh goes through syncExec so the view is touched on the SWT UI thread.
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						view.refreshAll();
					}
				});

				showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			}

		} catch (FtpConnectionException e) {
			// Caught before the general Exception so FTP connection failures get the connect-error
			// message instead of the generic export error.
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					e);
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.READING_EXPORT_CONNECT_ERROR,
					"com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			return;
		} catch (Exception e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					e);
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.READING_EXPORT_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			return;
		}
		// Reached only on success; the cancel, empty-selection and error paths all return first.
		Activator.getInstance().collectGarbage();
	}

	/**
	 * Returns true, so export is reported as needing authorization, unlike delete.
	 */
	@Override
	public final boolean needsAuthorization() {
		return true;
	}

}
