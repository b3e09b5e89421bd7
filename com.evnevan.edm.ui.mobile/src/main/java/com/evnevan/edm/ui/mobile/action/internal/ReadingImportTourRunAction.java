/*
 * Imports, in order, the privilege profile, the license profile and the tour data, each from a
 * file or over FTP depending on the source given at construction. asyncRun drives the three
 * helpers under one progress monitor, checks for cancellation between steps, then refreshes and
 * shows the reading tour list view. A missing service makes its helper log and throw a plain
 * Exception, which the outer handler turns into the generic import error; FTP connection failures
 * get their own message.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView;
import com.evnevan.license.ILicenseProfileManager;
import com.evnevan.persistency.exception.ImportWarningException;
import com.evnevan.privilege.IPrivilegeProfileManager;
import com.evnevan.ui.view.PleaseWaitActionWithCancel;
import com.evnevan.utils.ftp.exception.FtpConnectionException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

public class ReadingImportTourRunAction extends PleaseWaitActionWithCancel {

	/**
	 * 0 means import from file; any other value is handed to the FTP import calls as the source.
	 */
	private int importSource = 0;

	public ReadingImportTourRunAction(int importSource) {
		this.importSource = importSource;

		setText(Messages.ACTION_IMPORT_READING_TOUR);
	}

	@Override
	protected final void asyncRun(IProgressMonitor monitor) {

		try {
			importPrivilegeProfile(monitor);
			// A cancel after a step keeps what that step already imported and skips the remaining
			// steps.
			if (monitor.isCanceled()) {
				showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
				return;
			}
			importLicenseProfile(monitor);
			if (monitor.isCanceled()) {
				showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
				return;
			}
			// Only the tour data step has this inner catch: an ImportWarningException from it
			// shows a warning and the flow goes on to the refresh, while one from a profile step
			// reaches the outer catch as an error.
			try {
				importTourData(monitor);

			} catch (ImportWarningException e) {
				showMessage(Messages.ACTION_OK, e.getMessage() + " "
						+ Messages.WARNING_STRING_WAS_CUTTED);
			}

			// findView and refreshAll run inside syncExec so the view is touched on the SWT UI
			// thread.
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					ReadingTourListView view = (ReadingTourListView) findView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
					view.refreshAll();
				}
			});

			showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
		} catch (FtpConnectionException e) {
			// Caught before the general Exception, so FTP connection failures show the
			// connect-error text.
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					e);
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.READING_IMPORT_CONNECT_ERROR,
					"com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			return;
		} catch (Exception e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this,
					e);
			showMessageAndReturn(Messages.ERROR_MESSAGE,
					Messages.READING_IMPORT_ERROR, "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView");
			return;
		}
		// Skipped by each return above, including the cancel returns after the profile steps.
		Activator.getInstance().collectGarbage();
	}

	@Override
	public final boolean needsAuthorization() {
		return false;
	}

	protected final void importPrivilegeProfile(IProgressMonitor monitor)
			throws Exception {

		monitor.subTask(Messages.PRIVILEGE_IMPORT_TASK);

		IPrivilegeProfileManager profileManager = (IPrivilegeProfileManager) Activator
				.getInstance().getService(IPrivilegeProfileManager.class);

		if (profileManager == null) {
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					IPrivilegeProfileManager.class
							.getName());

			throw new Exception();
		}

		// A cancel here returns without throwing, leaving asyncRun's own cancel check right after
		// this call to end the action.
		if (monitor.isCanceled()) {
			return;
		}

		if (importSource == 0) {
			// Load profile from file
			profileManager.importProfileFromFile();
		} else {
			// Load profile from FTP
			profileManager.importProfileFromFtp(importSource);
		}
	}

	protected final void importLicenseProfile(IProgressMonitor monitor)
			throws Exception {

		monitor.subTask(Messages.LICENSE_IMPORT_TASK);

		ILicenseProfileManager licenseManager = (ILicenseProfileManager) Activator
				.getInstance().getService(ILicenseProfileManager.class);

		if (licenseManager == null) {
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ILicenseProfileManager.class
							.getName());

			throw new Exception();
		}

		if (monitor.isCanceled()) {
			return;
		}

		if (importSource == 0) {
			// Load profile from file
			licenseManager.importProfileFromFile();
		} else {
			// Load profile from FTP
			licenseManager.importProfileFromFtp(importSource);
		}

	}

	private void importTourData(IProgressMonitor monitor) throws Exception {

		monitor.subTask(Messages.READING_IMPORT_TASK);

		ITourManager tourManager = (ITourManager) Activator.getInstance()
				.getService(ITourManager.class);

		if (tourManager == null) {
			Activator.getInstance().log(
					LogService.LOG_ERROR,
					this,
					ExceptionMessages.BASE_1,
					ITourManager.class
							.getName());

			throw new Exception();
		}

		// No cancel check follows this step in asyncRun, so a cancel seen here returns normally
		// and the view is still refreshed and shown.
		if (monitor.isCanceled()) {
			return;
		}

		if (importSource == 0) {
			// Load tour from file
			tourManager.importTourFromFile(monitor);
		} else {
			// Load tour from FTP
			tourManager.importTourFromFtp(importSource, monitor);
		}
	}
}
