package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.ReadingTourListPanel;
import com.evnevan.edm.ui.mobile.view.reading.tourlist.internal.TourTableContentData;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;

/**
 * this view displays the tour table to the user.
 * 
 * 
 */
public class ReadingTourListView extends AbstractS4View {

	/**
	 * view ID
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.ReadingTourListView"; //$NON-NLS-1$

	/**
	 * main panel of view
	 */
	private ReadingTourListPanel panel = null;

	/**
	 * constructor.
	 */
	public ReadingTourListView() {
		super();
	}

	/**
	 * Creates the tour list panel.
	 * 
	 * @param parent
	 *            parent composite
	 */
	@Override
	public final void createContents(final Composite parent) {
		/* create parent panel */
		panel = new ReadingTourListPanel(parent);
	}

	/**
	 * adds commands to buttons.
	 * 
	 * @return list containing the actions
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final List getCommands() {

		// Ids are added group by group in the toolbar order given by the comments below: top left,
		// then top right, then bottom right.
		final List actionIds = new ArrayList();

		/* toolbar buttons on top left */
		actionIds.add("com.evnevan.edm.ui.mobile.action.ReadingPurgeTourAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.ReadingDeleteTourAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingExportTourSelectionAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingImportTourSelectionAction"); //$NON-NLS-1$

		/* toolbar buttons on top right */
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.NavigationViewStartAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterListViewStartAction"); //$NON-NLS-1$

		/* toolbar buttons on bottom right */
		actionIds.add("com.evnevan.edm.ui.mobile.action.ReadingStopTourAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingStartTourAdHocAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.ReadingStartTourAction"); //$NON-NLS-1$
		actionIds.add("com.evnevan.edm.ui.mobile.action.ReadingLeaveAction"); //$NON-NLS-1$

		/* toolbar end, menu bar follows */
		return actionIds;
	}

	/**
	 * get the table selection by calling panels table methods.
	 * 
	 * @return ISelection table selection
	 */
	public final ISelection getTableSelection() {
		// Every method below delegates to the panel. The panel is only set in createContents, so
		// none of them may be called before that.
		return panel.getTableSelection();
	}

	/**
	 * refreshes a table item.
	 * 
	 * @param tour
	 *            tour for refresh
	 */
	public final void refreshTableItem(final TourTableContentData tour) {
		panel.refreshTableItem(tour);
	}

	/**
	 * refreshes the tour in the panel.
	 */
	public final void refreshTour() {
		panel.refreshTour();
	}

	/**
	 * refresh all.
	 */
	public final void refreshAll() {
		panel.refreshAll();

	}

	/**
	 * removes item from table.
	 * 
	 * @param tour
	 *            tour to be removed
	 */
	public final void removeTableItem(final TourTableContentData tour) {
		panel.removeTableItem(tour);
	}

	/**
	 * add new tour.
	 * 
	 * @param tour
	 *            new tour to be added
	 */
	public final void addTour(final ReadingTour tour) {
		panel.addTour(tour);
	}

	/**
	 * sets the beep.
	 * 
	 * @param doBeep
	 *            whether to beep
	 */
	public void setBeep(final boolean doBeep) {
		panel.setBeep(doBeep);
	}

}
