package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.ui.mobile.view.reading.details.internal.ReadingMeterDetailPanel;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * displays meter reading details.
 * 
 */
public class ReadingMeterDetailView extends AbstractS4View {

	/**
	 * view id
	 */
	public static final String ID = "com.evnevan.edm.ui.mobile.view.internal.ReadingMeterDetailView"; //$NON-NLS-1$
	/**
	 * main panel
	 */
	private ReadingMeterDetailPanel panel = null;

	/**
	 * constructor
	 */
	public ReadingMeterDetailView() {
		super();
	}

	/**
	 * Creates the Meter details panel.
	 * 
	 * @param parent
	 *            parent composite
	 */
	@Override
	public final void createContents(final Composite parent) {

		/* create meter details panel */
		panel = new ReadingMeterDetailPanel(parent);
	}

	/**
	 * get list of actions to be bound
	 * 
	 * @return list of strings containing commands
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final List getCommands() {

		// The leave action is the only command this view binds.
		final List actionIds = new ArrayList();

		/* back button to list view */
		actionIds
				.add("com.evnevan.edm.ui.mobile.action.ReadingMeterDetailViewLeaveAction"); //$NON-NLS-1$

		/* toolbar end, menu bar follows */
		return actionIds;
	}

	/**
	 * set the input of the details panel.
	 * 
	 * @param tour
	 *            current tour
	 * @param meterdata
	 *            current meter
	 */
	public final void setInput(final ReadingTour tour,
			final MeterTableContentData meterdata) {
		// The panel is only assigned in createContents, so calling setInput before the view's
		// contents exist throws a NullPointerException.
		panel.setInput(tour, meterdata);

	}

}
