/*
 * Shows the tour reading options view in a background step through the PleaseWaitAction base
 * class, with authorization required.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.ui.view.PleaseWaitAction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Action to launch the tour reading option view
 */
public class TourReadingOptionsViewStartAction extends PleaseWaitAction {
    
    public static final String ID = "com.evnevan.edm.ui.mobile.action.TourReadingOptionsViewStartAction"; //$NON-NLS-1$
    
    public TourReadingOptionsViewStartAction(){
        super();
        setText(Messages.ACTION_START_TOURREADINGOPTIONSVIEW);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.ui.view.PleaseWaitAction#asyncRun(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public final void asyncRun(IProgressMonitor monitor) {
        // Only shows the view and does not hide it first, so an open view is not closed beforehand
        // as the filter start action's is.
        showView("com.evnevan.edm.ui.mobile.view.internal.TourReadingOptionsView");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.action.AbstractS4Action#needsAuthorization()
     */
    @Override
    public final boolean needsAuthorization() {
        return true;
    }
}
