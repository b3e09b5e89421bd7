/*
 * Saves the GPS options: run finds the open GPS options view by its id, asks it to save its data,
 * then beeps; the action reports that it needs authorization.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.GpsOptionsView;

import org.eclipse.swt.widgets.Display;

/**
 * GpsOptionsViewSaveAction
 */
public class GpsOptionsViewSaveAction extends AbstractS4Action {

    public static final String ID = "com.evnevan.edm.ui.mobile.action.GpsSaveAction"; //$NON-NLS-1$

    /**
     * Constructs a GpsOptionsViewSaveAction
     */
    public GpsOptionsViewSaveAction() {
	setText(Messages.ACTION_START_SAVE);
    }

    @Override
    public final void run() {
	GpsOptionsView optionview = (GpsOptionsView) findView("com.evnevan.edm.ui.mobile.view.internal.GpsOptionsView"); //$NON-NLS-1$
	optionview.saveData();
	// The beep is the only feedback this action gives that the save ran.
	Display.getDefault().beep();
    }

    @Override
    public final boolean needsAuthorization() {
        return true;
    }
}
