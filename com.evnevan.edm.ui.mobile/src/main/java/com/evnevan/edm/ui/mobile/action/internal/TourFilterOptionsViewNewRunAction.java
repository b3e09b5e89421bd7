/*
 * Creates and stores a new tour filter that is not a system filter, using the name given at
 * construction, and then makes it the new filter of the tour filter options view. Any failure
 * while storing it or updating the view is logged and shown as a create error.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView;

import org.osgi.service.log.LogService;

public class TourFilterOptionsViewNewRunAction extends AbstractS4Action {

	/**
	 * Name for the new filter, fixed when the action is built and used as given; no check for null
	 * or duplicate names happens here.
	 */
	private String filterName = null;

	public TourFilterOptionsViewNewRunAction(String name) {
		filterName = name;
		setText(Messages.ACTION_START_TOURFILTERNEW);
	}

	@Override
	public final boolean needsAuthorization() {
		return false;
	}

	@Override
	public final void run() {

		TourFilterOptionsView view = (TourFilterOptionsView) findView("com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView");
		TourFilter filter = new TourFilter();
		filter.setName(filterName);
		filter.setSystemFilter(false);

		try {
			ITourFilterManager filtermanager = (ITourFilterManager) Activator.getInstance()
					.getService(ITourFilterManager.class);
			filtermanager.storeTourFilter(filter);

			// The view gets the filter only after storeTourFilter returns, so a failed store
			// leaves the view unchanged.
			view.setNewFilter(filter);
		} catch (Exception e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			showMessage(Messages.ERROR_MESSAGE, Messages.FILTER_ERROR_CREATE);
		}
	}

}
