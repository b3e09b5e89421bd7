/*
 * Leaves the tour navigation: asyncRun hides both the navigation view and its replacement-tour
 * variant, asks the activator to collect garbage, then shows the reading tour list view.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * NavigationViewLeaveAction
 */
public class NavigationViewLeaveAction extends PleaseWaitAction {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.NavigationViewLeaveAction"; //$NON-NLS-1$

    /**
     * Constructs a NavigationViewLeaveAction
     */
    public NavigationViewLeaveAction() {
	setText(Messages.ACTION_START_READINGTOURLISTVIEW);
}

    @Override
    public final boolean needsAuthorization() {
        return false;
    }

    @Override
    public final void asyncRun(IProgressMonitor progressMonitor) {
	// Return to list of tours
	hideView("com.evnevan.edm.ui.mobile.view.internal.NavigationView"); //$NON-NLS-1$
	// Both are hidden because the navigation start action opens one or the other, depending on
	// whether the tour is a replacement tour.
	hideView("com.evnevan.edm.ui.mobile.view.internal.NavigationReplacementView"); //$NON-NLS-1$
	
	/* Cleanup */
	Activator.getInstance().collectGarbage();
	
	// Show new view
	showView("com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"); //$NON-NLS-1$
    }
}
