/*
 * Runs the workbench on a new display and turns its return code into the application's exit code,
 * and on stop closes a running workbench from the UI thread.
 */
package com.evnevan.izarmobile;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * the IZAR mobile application: runs the workbench
 */
public class Application implements IApplication {

	public Object start(final IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new IzarMobileWorkbenchAdvisor());
			// A restart request from the workbench becomes EXIT_RESTART, and every other return
			// code becomes EXIT_OK.
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		// There is nothing to close if the workbench has already ended or never started.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				// The display may already be disposed when the runnable runs.
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}
}
