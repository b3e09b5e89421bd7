/*
 * One condition of a tour filter, written as subject, predicate and object. The subject is a
 * SUBJECT_ code that picks the meter device field, the predicate is a PREDICATE_ code that picks
 * the comparison, and the object holds the value to compare against. tourFilterId links the
 * condition to the id of its TourFilter. An id of 0 makes TourFilterCriteriaDao.save insert a new
 * row instead of updating one. The defaults of 0 select device number and equals.
 */
package com.evnevan.edm.tour.filter.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

public class TourFilterCriteria implements IS4DatabasePersistentObject {

    public static final short SUBJECT_METER_DEVICE_NUMBER = 0;
    public static final short SUBJECT_METER_DEVICE_ID = 1;

    public static final short PREDICATE_EQUALS = 0;
    public static final short PREDICATE_LOWER = 1;
    public static final short PREDICATE_GREATER = 2;

    private long id = 0;
    private long tourFilterId = 0;
    private short subject = 0;
    private short predicate = 0;
    /**
     * Kept as text whatever the subject is. It is null until set and is bound to the statement
     * unchanged on save.
     */
    private String object = null;


    public final long getId() {
        return this.id;
    }

    public final long getTourFilterId() {
        return this.tourFilterId;
    }

    public final short getSubject() {
        return this.subject;
    }

    public final short getPredicate() {
        return this.predicate;
    }

    public final String getObject() {
        return this.object;
    }


    public final void setId(final long p_id) {
        this.id = p_id;
    }

    public final void setTourFilterId(final long p_filterId) {
        this.tourFilterId = p_filterId;
    }

    public final void setSubject(final short p_subject) {
        this.subject = p_subject;
    }

    public final void setPredicate(final short p_predicate) {
        this.predicate = p_predicate;
    }

    public final void setObject(final String p_object) {
        this.object = p_object;
    }
}
