/*
 * Sets up the workbench so the program opens a single window on the start perspective, sized for a
 * handheld and without cool bar, menu bar or status line, leaving the whole window to the
 * perspective's view stack.
 */
package com.evnevan.izarmobile;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * one window of handheld size on the perspective
 */
public class IzarMobileWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				// Width 480, height 640, in pixels; this is only the size the window first opens
				// at.
				configurer.setInitialSize(new Point(480, 640));
				configurer.setShowCoolBar(false);
				configurer.setShowMenuBar(false);
				configurer.setShowStatusLine(false);
				configurer.setTitle("IZAR mobile"); //$NON-NLS-1$
			}
		};
	}
}
