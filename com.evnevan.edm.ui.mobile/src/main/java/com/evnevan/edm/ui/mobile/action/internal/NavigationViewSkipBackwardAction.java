/*
 * Skips a metering point backward by calling the tour reading manager service, which run fetches
 * from the activator each time; the action reports that it needs authorization.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;

/**
 * NavigationViewSkipBackwardAction
 */
public class NavigationViewSkipBackwardAction extends AbstractS4Action {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipBackwardAction"; //$NON-NLS-1$

    /**
     * Constructs a NavigationViewSkipBackwardAction
     */
    public NavigationViewSkipBackwardAction() {
	setText(Messages.NAVIGATION_SELECT_PREVIOUS);
    }

    @Override
    public final boolean needsAuthorization() {
	return true;
    }

    @Override
    public final void run() {
	Activator activator = Activator.getInstance();
	ITourReadingManager trm = (ITourReadingManager) activator.getService(ITourReadingManager.class);
	// false selects the backward direction; the forward action passes true to the same call.
	trm.skipMeteringPoint(false);
    }
}
