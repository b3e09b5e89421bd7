/*
 * Holds one column setting of a tour table: its own long id, a readingTourId stored beside it, a
 * columnKey and a userLabel, each behind a plain final getter and setter with no checks.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

public class TableLayout
        implements
            IS4DatabasePersistentObject {

    private long   id             = 0;
    private long   readingTourId  = 0;
    /**
     * Both strings start null, and nothing here ensures either is set before the object is used.
     */
    private String columnKey      = null;
    private String userLabel      = null;
    
    public final long getId() {
        return this.id;
    }
    
    public final long getReadingTourId() {
        return this.readingTourId;
    }
    
    public final String getColumnKey() {
        return this.columnKey;
    }
    
    public final String getUserLabel() {
        return this.userLabel;
    }
    
    public final void setId(final long id) {
        this.id = id;
    }
    
    public final void setReadingTourId(final long readingTourId) {
        this.readingTourId = readingTourId;
    }

    public final void setColumnKey(final String columnKey) {
        this.columnKey = columnKey;
    }

    public final void setUserLabel(final String userLabel) {
        this.userLabel = userLabel;
    }
}
