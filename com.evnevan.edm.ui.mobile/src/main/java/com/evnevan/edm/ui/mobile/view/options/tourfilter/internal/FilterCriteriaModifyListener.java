package com.evnevan.edm.ui.mobile.view.options.tourfilter.internal;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Listener for a change of a filter criteria.
 * 
 */
public class FilterCriteriaModifyListener implements ModifyListener {

    private TourFilterOptionsPanel panel = null;
    /**
     * Fixed per listener, so every change on the watched control reports this same criterion to
     * the panel.
     */
    private final int changedCriteria;

    /**
     * Constructor
     * 
     * @param panel
     *            the panel of the view
     * @param changedCriteria
     *            the filter criteria that changed
     */
    public FilterCriteriaModifyListener(final TourFilterOptionsPanel panel, final int changedCriteria) {
        this.panel = panel;
        this.changedCriteria = changedCriteria;
    }

    /**
     * Runs on each text change, including changes made through code, not only after editing ends.
     */
    public final void modifyText(final ModifyEvent event) {

        // A change happened. Update the tour filter criteria
        panel.updateFilterCriteria(changedCriteria);
    }
}
