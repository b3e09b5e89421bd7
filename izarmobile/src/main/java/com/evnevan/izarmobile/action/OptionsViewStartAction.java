package com.evnevan.izarmobile.action;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.izarmobile.view.internal.InitialView;

/**
 * back from the options views to the start view
 */
public class OptionsViewStartAction extends AbstractS4Action {

	public static final String ID = "com.evnevan.izarmobile.action.OptionsViewStartAction"; //$NON-NLS-1$

	public OptionsViewStartAction() {
		setText("Back"); //$NON-NLS-1$
	}

	@Override
	public void run() {
		showView(InitialView.ID);
	}

	@Override
	public boolean needsAuthorization() {
		return false;
	}
}
