/*
 * Tells the open tour reading options view to save its data, then beeps; authorization is
 * required.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.TourReadingOptionsView;

import org.eclipse.swt.widgets.Display;

/**
 * Saves the currently configured tour reading options
 * 
 */
public class TourReadingOptionsViewSaveAction extends AbstractS4Action {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.TourReadingSaveAction"; //$NON-NLS-1$
    
    public TourReadingOptionsViewSaveAction(){
        setText(Messages.ACTION_START_SAVE);
    }
    
    @Override
    public final void run() {
        // The cast expects findView to return the tour reading options view for this id; the
        // saving itself is done by the view.
        TourReadingOptionsView view = (TourReadingOptionsView) findView("com.evnevan.edm.ui.mobile.view.internal.TourReadingOptionsView");
        view.saveData();
        // Reached only when saveData returns without throwing, because nothing here catches an
        // exception.
        Display.getDefault().beep();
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
