/*
 * Copies the filter currently shown in the tour filter options view into a new, non-system filter,
 * under the name given at construction, and hands the copy back to the view. run finds the view
 * and reads its current filter. It stores the empty new filter once, then copies each criterion's
 * subject, predicate and object under the new filter's id. It then stores the filter a second time
 * with those copies. If there is no current filter, or if any step inside the try block throws,
 * the user sees an error message instead.
 */
package com.evnevan.edm.ui.mobile.action.internal;

import com.evnevan.action.AbstractS4Action;
import com.evnevan.edm.tour.filter.dao.TourFilter;
import com.evnevan.edm.tour.filter.dao.TourFilterCriteria;
import com.evnevan.edm.tour.filter.manager.ITourFilterManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.osgi.service.log.LogService;

/**
 * This class implements handling of save as function
 * 
 */
public class TourFilterOptionsViewSaveAsRunAction extends AbstractS4Action {

    /**
     * Name given to the copy; it is fixed for each instance, so each save-as name needs its own
     * action object.
     */
    private String filterName = null;

    public TourFilterOptionsViewSaveAsRunAction(String filterName) {
        this.filterName = filterName;
        setText(Messages.ACTION_START_TOURFILTERSAVEAS);
    }

    @Override
    public final void run() {
        // The cast expects findView to return the tour filter options view for this id; the
        // current filter and the new filter both go through this view.
        TourFilterOptionsView view = (TourFilterOptionsView) findView("com.evnevan.edm.ui.mobile.view.internal.TourFilterOptionsView");

        TourFilter currentFilter = view.getCurrentFilter();
        if (currentFilter == null) {
            showMessage(Messages.ERROR_MESSAGE, Messages.FILTER_ERROR_NO_FILTER);
        } else {

            TourFilter newFilter = new TourFilter();
            newFilter.setName(this.filterName);
            // The copy is always a user filter, even when the source is a system filter.
            newFilter.setSystemFilter(false);

            try {
                // The manager is looked up through the Activator singleton, which is null outside
                // the bundle's start–stop window.
                ITourFilterManager filterManager = (ITourFilterManager) Activator.getInstance().getService(
                                                                                                           ITourFilterManager.class);

                // without the store, no id is set
                filterManager.storeTourFilter(newFilter);

                // New criterion objects are built rather than reusing the current ones, so each
                // copy carries the new filter's id and the source filter keeps its own criteria.
                List newCriterias = new ArrayList();
                // Clone all criteria entries for the new filter
                Iterator currentCriteriasIterator = currentFilter.getTourFilterCriteria().iterator();
                while (currentCriteriasIterator.hasNext()) {
                    TourFilterCriteria currentCriteria = (TourFilterCriteria) currentCriteriasIterator.next();

                    TourFilterCriteria newCriteria = new TourFilterCriteria();
                    // Reads the id the first storeTourFilter call assigned; copying a filter with
                    // three criteria gives three new objects that all share this id.
                    newCriteria.setTourFilterId(newFilter.getId());
                    newCriteria.setSubject(currentCriteria.getSubject());
                    newCriteria.setPredicate(currentCriteria.getPredicate());
                    newCriteria.setObject(currentCriteria.getObject());
                    newCriterias.add(newCriteria);
                }
                newFilter.setTourFilterCriteria(newCriterias);
                // The second store saves the filter together with the copied criteria list set
                // just above.
                filterManager.storeTourFilter(newFilter);

                // Set filter
                view.setNewFilter(newFilter);

            } catch (Exception e) {
                // The error is logged, then shown to the user; the view's current filter is not
                // changed on this path.
                Activator.getInstance().log(LogService.LOG_ERROR, this, e);
                showMessage(Messages.ERROR_MESSAGE, Messages.FILTER_ERROR_SAVE_AS);
            }
        }
        // Beeps on every path: when there is no filter, after a failure and after success.
        Display.getDefault().beep();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnevan.action.AbstractS4Action#needsAuthorization()
     */
    @Override
    public final boolean needsAuthorization() {
        // No authorization check is made before this action runs, unlike the other actions in this
        // package.
        return false;
    }

}
