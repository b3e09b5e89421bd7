package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.view.reading.navigation.internal.NavigationPanel;
import com.evnevan.edm.ui.mobile.view.reading.navigation.internal.NavigationPanelContentProvider;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Navigation view displaying the navigation panel of a reading tour.
 * 
 * 
 */
public class NavigationView extends AbstractS4View {

	/**
	 * View id
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.NavigationView"; //$NON-NLS-1$

	/**
	 * parent panel
	 */
	private NavigationPanel panel = null;

	/**
	 * table contentprovider
	 */
	private NavigationPanelContentProvider contentprovider;
	
	/**
	 * Creates the navigation panel and its content provider
	 * 
	 * @param parent
	 *            parent composite
	 */
	@Override
	public final void createContents(final Composite parent) {
		// The panel has to exist before the content provider, because the provider is constructed
		// with it. It is then registered back on the same panel.
		panel = new NavigationPanel(parent);
		contentprovider = new NavigationPanelContentProvider(panel);
		panel.setContentProvider(contentprovider);
	}
	
	/**
	 * Disposing panel, contentprovider and internal data structure of this
	 * view.
	 */
	public void dispose() {
		// dispose contentprovider first 
		contentprovider.dispose();
		// dispose gui panel
		panel.dispose();
		// release references for declarations
		contentprovider = null;
		// After dispose both fields are null. From then on setTourSelection and getTour throw a
		// NullPointerException, and getContentProvider returns null.
		panel = null;
		// dispose implementation of super class 
		super.dispose();
	}
	
	/**
	 * get list of actions to be bound
	 * 
	 * @return list of strings containing commands
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected List getCommands() {

		// This is a raw List because getCommands overrides a raw-typed signature, which is why the
		// unchecked warning is suppressed. Entries are grouped by the toolbar position named in
		// the comments.
		final List actionIds = new ArrayList();
		/* top right toolbar */
		actionIds.add("om.s4hy.edm.ui.mobile.action.ManualInputPopupStartAction"); //$NON-NLS-1$

		/* bottom left toolbar */
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipBackwardAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterNavigationViewSkipForwardAction"); //$NON-NLS-1$

		/* exit button */
		actionIds.add("com.evnevan.edm.ui.mobile.action.NavigationViewLeaveAction"); //$NON-NLS-1$

		/* toolbar end, menu bar follows */
		return actionIds;
	}



	/**
	 * Sets the tour selection.
	 * 
	 * @param tour
	 * @param isTourRunning
	 *            indicates whether the tour is running
	 */
	public final void setTourSelection(final ReadingTour tour,
			final boolean isTourRunning) {
		// The panel is only set by createContents, so calling this before that or after dispose
		// throws a NullPointerException.
		panel.setTourSelection(tour, isTourRunning);

	}

	/**
	 * gets the current tour selection.
	 * 
	 * @return ReadingTour tour selection
	 */
	public final ReadingTour getTour() {
		return panel.getTourSelection();
	}

	/**
	 * @return the contentprovider
	 */
	public final NavigationPanelContentProvider getContentProvider() {
		return contentprovider;
	}

}
