/*
 * Opens the tour filter options view in a background step through the PleaseWaitAction base class,
 * with authorization required.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Action to launch the filter option view
 */
public class TourFilterOptionsViewStartAction extends PleaseWaitAction {
    
    /**
     * ActionRegistrar uses this as the command key, so changing it changes which command starts
     * this action.
     */
    public static final String ID = "com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewStartAction"; //$NON-NLS-1$
    
    public TourFilterOptionsViewStartAction(){
        super();
        setText(Messages.ACTION_START_TOURFILTEROPTIONSVIEW);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.ui.view.PleaseWaitAction#asyncRun(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public final void asyncRun(IProgressMonitor monitor) {
        // The view is hidden before it is shown; the tour reading start action only shows its
        // view.
        hideView("com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView");
        showView("com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.action.AbstractS4Action#needsAuthorization()
     */
    @Override
    public final boolean needsAuthorization() {
        // Authorization is required before the filter view opens.
        return true;
    }
}
