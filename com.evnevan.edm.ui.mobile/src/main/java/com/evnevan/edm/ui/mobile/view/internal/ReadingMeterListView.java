package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.action.command.ICommandFactory;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.ReadingMeterListPanel;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.log.LogService;

/**
 * View displaying the meters of a reading tour in a table.
 * 
 */
public class ReadingMeterListView extends AbstractS4View {

	/**
	 * view id.
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.ReadingMeterListView"; //$NON-NLS-1$

	/**
	 * parent panel
	 */
	private ReadingMeterListPanel panel = null;

	/**
	 * instance of tour
	 */
	private ReadingTour tour = null;

	/**
	 * constructor.
	 */
	public ReadingMeterListView() {
		super();
	}

	/**
	 * Creates the meter list panel
	 * 
	 * @param parent
	 *            parent composite
	 */
	@Override
	public final void createContents(final Composite parent) {
		/* create parent panel */
		panel = new ReadingMeterListPanel(parent);
	}

	/**
	 * get array of actions to bind to view.
	 * 
	 * @return list of commands for this view
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final List getCommands() {

		final List actionIds = new ArrayList();

		// As in the navigation view, each action is set to return to this view. A null lookup
		// stops the remaining calls, is only logged, and the command list is still returned.
		try {
			ICommandFactory commandFactory = (ICommandFactory) Activator.getInstance()
					.getService(ICommandFactory.class);
			AbstractS4Action action;
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewLeaveAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementFinishAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
			action = commandFactory
					.findAction("com.evnevan.edm.ui.mobile.action.internal.ReplacementCancelAction"); //$NON-NLS-1$
			action.setReturnViewID(ID);
		} catch (final NullPointerException e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		}

		/* top right toolbar */
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.internal.ReplacementOldMeterViewStartAction");

		actionIds.add("om.s4hy.edm.ui.mobile.action.ManualInputPopupStartAction"); //$NON-NLS-1$
		/* bottom right buttons */
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewStartAction"); //$NON-NLS-1$
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterListViewLeaveAction"); //$NON-NLS-1$

		/* toolbar end, menu bar follows */
		return actionIds;
	}

	/**
	 * get table selection.
	 * 
	 * @return ISelection
	 */
	public final ISelection getTableSelection() {
		// The panel exists only after createContents has run. Calling this, getTableViewer or
		// setTourSelection before that throws a NullPointerException.
		return panel.getTableSelection();
	}

	/**
	 * Sets the tour selection.
	 * 
	 * @param tour
	 *            selected tour
	 * @param isTourRunning
	 *            indicating whether tour is running
	 */
	public final void setTourSelection(final ReadingTour tour,
			final boolean isTourRunning) {
		// The tour is kept here as well, so getTour answers without asking the panel.
		this.tour = tour;
		panel.setTourSelection(tour, isTourRunning);
	}

	/**
	 * gets the current tour selection.
	 * 
	 * @return ReadingTour current tour
	 */
	public final ReadingTour getTour() {
		return tour;
	}

	public final TableViewer getTableViewer() {
		return panel.getTableViewer();
	}

	/**
	 * Disposes the Meter Panel.
	 */
	public final void dispose() {
		super.dispose();
		// The panel is cleared of its tour before its content provider and table viewer are
		// disposed.
		panel.setTourSelection(null, false);
		panel.disposeContentProvider();
		panel.disposeTableViewer();
		

	}

	public final void setFocus() {
		super.setFocus();
		// Focus can arrive before createContents or after the panel's widgets are disposed.
		// Otherwise progress and label are refreshed on every focus gain.
		if (panel != null) {
			if (!panel.isDisposed()) {
				panel.updateProgressAndLabel();
			}
		}
	}

}
