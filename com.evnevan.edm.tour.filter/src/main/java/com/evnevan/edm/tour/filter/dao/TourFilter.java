/*
 * Persistent transfer object for a named tour filter: its id, its name, whether it is a system
 * filter, and the criteria that make up the filter. The id defaults to 0, and the name stays null
 * until it is set.
 */
package com.evnevan.edm.tour.filter.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

import java.util.ArrayList;
import java.util.List;

public class TourFilter implements IS4DatabasePersistentObject {

    private long id = 0;
    private String name = null;
    private boolean systemFilter = false;
    /**
     * Starts as an empty ArrayList. The getter hands out this same instance, so callers that
     * change it change the filter. The setter stores whatever reference it is given, including
     * null.
     */
    private List tourFilterCriteria = new ArrayList();


    public final long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isSystemFilter() {
        return this.systemFilter;
    }

    public final List getTourFilterCriteria() {
        return this.tourFilterCriteria;
    }


    public final void setId(final long p_id) {
        this.id = p_id;
    }

    public final void setName(final String p_name) {
        this.name = p_name;
    }

    public final void setSystemFilter(final boolean p_systemFilter) {
        this.systemFilter = p_systemFilter;
    }

    public final void setTourFilterCriteria(final List p_criteria) {
        this.tourFilterCriteria = p_criteria;
    }
}
