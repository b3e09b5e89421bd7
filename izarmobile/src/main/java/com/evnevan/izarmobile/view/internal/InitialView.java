/*
 * Builds the start view: a centred title label filling its cell, plus a list of action ids that
 * the base view uses as the entry commands of the program. Perspective places this view first, and
 * OptionsViewStartAction shows it again.
 */
package com.evnevan.izarmobile.view.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.evnevan.ui.view.AbstractS4View;

/**
 * the start view: the entry actions of the program
 */
public class InitialView extends AbstractS4View {

	public static final String ID = "com.evnevan.izarmobile.view.internal.InitialView"; //$NON-NLS-1$

	@Override
	protected void createContents(final Composite parent) {
		Label title = new Label(parent, SWT.CENTER);
		title.setText("IZAR mobile"); //$NON-NLS-1$
		// Grabbing space in both directions keeps the title centred however much room the parent's
		// grid gives it.
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
	}

	@Override
	protected List getCommands() {
		final List actionIds = new ArrayList();
		actionIds.add("com.evnevan.edm.ui.mobile.action.ReadingTourListViewStartAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewStartAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.GpsOptionsViewStartAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourReadingOptionsViewStartAction"); //$NON-NLS-1$
		return actionIds;
	}
}
