/*
 * Opens the GPS options view: asyncRun shows it by view id, and the constructor takes the action
 * label from the message bundle; the action reports that it needs authorization.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * GpsOptionsViewStartAction
 */
public class GpsOptionsViewStartAction extends PleaseWaitAction {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.GpsOptionsViewStartAction";  //$NON-NLS-1$

    /**
     * Constructs a GpsOptionsViewStartAction
     */
    public GpsOptionsViewStartAction() {
	setText(Messages.ACTION_START_GPSOPTIONSVIEW);
    }

    @Override
    public final void asyncRun(IProgressMonitor monitor) {
	// Shown under the same id that the save action looks up.
	showView("com.evnevan.edm.ui.mobile.view.internal.GpsOptionsView"); //$NON-NLS-1$

    }

    @Override
    public final boolean needsAuthorization() {
	return true;
    }
}
