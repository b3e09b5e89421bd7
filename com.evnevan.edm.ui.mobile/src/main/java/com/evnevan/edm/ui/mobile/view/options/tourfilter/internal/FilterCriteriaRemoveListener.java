package com.evnevan.edm.ui.mobile.view.options.tourfilter.internal;

import com.evnevan.lookandfeel.event.AbstractS4SelectionListener;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for a removal of a filter criteria.
 * 
 */
public class FilterCriteriaRemoveListener extends AbstractS4SelectionListener {

    /**
     * Must not be null, because widgetSelected calls it without a check.
     */
    private TourFilterOptionsPanel panel = null;
    /**
     * Fixed at construction, so each selection removes this same criterion whatever the event
     * holds.
     */
    private final int removeCriteria;

    /**
     * Constructor
     * 
     * @param panel
     *            the panel of the view
     * @param removeCriteria
     *            the filter criteria that wants to be removed
     */
    public FilterCriteriaRemoveListener(final TourFilterOptionsPanel panel, final int removeCriteria) {
        this.panel = panel;
        this.removeCriteria = removeCriteria;
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public final void widgetSelected(final SelectionEvent event) {

        // Remove the filter criteria.
        panel.removeFilterCriteria(removeCriteria);
    }
}
