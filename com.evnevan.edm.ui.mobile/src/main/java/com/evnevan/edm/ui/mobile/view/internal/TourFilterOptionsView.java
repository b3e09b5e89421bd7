/*
 * Hosts the tour filter options screen by building a TourFilterOptionsPanel and passing every
 * filter operation straight to it. getCommands names the delete, new, save-as and save filter
 * actions plus the options start action. getCurrentFilter, setCurrentFilter, setNewFilter and
 * refresh all need createContents to have run, because panel stays null until then.
 */
package com.evnevan.edm.ui.mobile.view.internal;

import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.ui.mobile.view.options.tourfilter.internal.TourFilterOptionsPanel;
import com.evnevan.ui.view.AbstractS4View;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class TourFilterOptionsView extends AbstractS4View {

	/** ID. */
	public static final String ID =
			"com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView";

	/** panel. */
	private TourFilterOptionsPanel panel = null;
	
	
	/*************************************************************************
	 * @see com.evnevan.ui.view.AbstractS4View#createContents(org.eclipse.swt.widgets.Composite)
	 ************************************************************************/
	@Override
	public final void createContents(final Composite parent) {
		this.panel = new TourFilterOptionsPanel(parent);
	}

	/*************************************************************************
	 * @see com.evnevan.ui.view.AbstractS4View#getCommands()
	 ************************************************************************/
	@Override
	protected final List getCommands() {
		// Five action IDs: four filter actions and the options start action.
		final List<String> actionIds = new ArrayList<String>();
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourFilterOptionsViewDeleteAction");
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourFilterNewAction");
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourFilterSaveAsAction");
		actionIds.add("com.evnevan.edm.ui.mobile.action.TourFilterSaveAction");
		actionIds.add("com.evnevan.izarmobile.action.OptionsViewStartAction");
		return actionIds;
	}

	
	/**
	 * @return currentFilter.
	 */
	public final TourFilter getCurrentFilter() {
		// The view keeps no filter of its own; the panel holds the current filter.
		return this.panel.getCurrentFilter();
	}

	/**
	 * @param currentFilter
	 *            currentFilter to set
	 */
	public final void setCurrentFilter(final TourFilter currentFilter) {
		this.panel.setCurrentFilter(currentFilter);
	}
	
	/**
	 * @param newfilter
	 *            newfilter.
	 */
	public final void setNewFilter(final TourFilter newfilter) {
		// Passes a newly made filter to the panel, separately from setCurrentFilter.
		this.panel.setNewFilter(newfilter);
	}

	public final void refresh() {
		// Lets callers that change filters through actions ask the panel to redraw its contents.
		this.panel.refresh();
	}

}
