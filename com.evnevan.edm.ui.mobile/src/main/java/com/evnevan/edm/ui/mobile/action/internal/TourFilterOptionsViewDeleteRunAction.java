/*
 * Deletes the filter currently shown in the tour filter options view through the filter manager
 * service, then refreshes that view. It asks for no authorization of its own. A missing current
 * filter, a system filter and any other failure each end in their own error message.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.tour.filter.manager.exception.ChangingSystemFilterException;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView;

import org.osgi.service.log.LogService;

public class TourFilterOptionsViewDeleteRunAction extends AbstractS4Action {

	public TourFilterOptionsViewDeleteRunAction() {
		setText(Messages.ACTION_START_TOURFILTERDELETE);
	}

	@Override
	public final boolean needsAuthorization() {
		return false;
	}

	@Override
	public final void run() {

		TourFilterOptionsView view = (TourFilterOptionsView) findView("com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView");
		TourFilter filter = view.getCurrentFilter();
		// Nothing is deleted when the view has no current filter.
		if (filter == null) {
			showMessage(Messages.ERROR_MESSAGE, Messages.FILTER_ERROR_NO_FILTER);
		} else {
			try {
				ITourFilterManager filtermanager = (ITourFilterManager) Activator.getInstance()
						.getService(ITourFilterManager.class);
				// Deletion goes by the filter's id; the view is refreshed only when it succeeds.
				filtermanager.deleteTourFilter(filter.getId());
				view.refresh();

			} catch (ChangingSystemFilterException e) {
				// The manager signals an attempt to change a system filter with its own exception,
				// which gets a separate message.
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				showMessage(Messages.ERROR_MESSAGE,
						Messages.FILTER_ERROR_SYSTEM_FILTER);
			} catch (Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				showMessage(Messages.ERROR_MESSAGE,
						Messages.FILTER_ERROR_DELETE);
			}
		}
	}

}
