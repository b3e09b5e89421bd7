package com.evnevan.edm.reading.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

import java.util.Calendar;

/**
 * Persistent object for a Value of a meter reading.
 */
public class Value implements IS4DatabasePersistentObject {

    /**
     * Value identifier of the value.
     */
    private long id = 0;
    /**
     * Value meterReadingid of meter reading.
     */
    private long meterReadingId = 0;
    /**
     * Value - value as double.
     */
    private double value = 0;
    /**
     * Value - semanticid of value.
     */
    private String semanticId = null;
    /**
     * Value - acquisition method of the value.
     */
    private String acquisitionType = null;
    /**
     * Value - unit as text.
     */
    private String unit = null;
    /**
     * Value - Timestamp of the value as Calendar object.
     */
    private Calendar readingDate = null;
    /**
     * long value of timestamp in ms since 01.01.1970.
     */
    private long readingTime = 0;


    /**
     * Get method for id.
     * @return id property
     */
    public final long getId() {
        return id;
    }

    /**
     * Get method for meterreadingid.
     * @return meterreadingid property
     */
    public final long getMeterReadingId() {
        return meterReadingId;
    }

    /**
     * Get method for value.
     * @return value property
     */
    public final double getValue() {
        return value;
    }


    /**
     * Get method for semanticid.
     * @return semanticid property
     */
    public final String getSemanticId() {
        return semanticId;
    }

    /**
     * Get method for acquisition type.
     * @return acquisition type property
     */
    public final String getAcquisitionType() {
        return acquisitionType;
    }

    /**
     * Get method for unit.
     * @return unit property
     */
    public final String getUnit() {
        return unit;
    }

    /**
     * Get method for reading date.
     * @return reading date property
     */
    public final Calendar getReadingDate() {
        // Returns the stored Calendar itself, so changing it alters readingDate without updating
        // readingTime. It is null until a setter runs, while readingTime then reads 0.
        return readingDate;
    }

    /**
     * Set method for id.
     * @param id
     *            property value
     */
    public final void setId(final long id) {
        this.id = id;
    }

    /**
     * Set method for meterReadingid.
     * @param meterReadingId
     *            property value
     */
    public final void setMeterReadingId(final long meterReadingId) {
        this.meterReadingId = meterReadingId;
    }

    /**
     * Set method for value.
     * @param value
     *            property value
     */
    public final void setValue(final double value) {
        this.value = value;
    }

    /**
     * Set method for semanticId.
     * @param semanticId
     *            property value
     */
    public final void setSemanticId(final String semanticId) {
        this.semanticId = semanticId;
    }

    /**
     * Set method for acquisition type.
     * @param acquisitionType
     *            property value
     */
    public final void setAcquisitionType(final String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }
    /**
     * Set method for unit.
     * @param unit
     *            property value
     */
    public final void setUnit(final String unit) {
        this.unit = unit;
    }

    /**
     * Set method for reading date; also updates the reading time.
     * @param readingDate
     *            property value
     */
    public final void setReadingDate(final Calendar readingDate) {
        // The caller's Calendar is kept, not copied, so changing it later moves readingDate but
        // not readingTime.
        this.readingDate = readingDate;
        // Both fields must describe the same instant. A null date throws NullPointerException
        // here, after readingDate is already null, with readingTime left at its old value.
        this.readingTime = readingDate.getTimeInMillis();
    }

    /**
     * Get method for reading time.
     * @return reading time property
     */
    public final long getReadingTime() {
        return readingTime;
    }

    /**
     * Set method for reading time; also updates the reading date.
     * @param readingTime
     *            property value
     */
    public final void setReadingTime(final long readingTime) {
        this.readingTime = readingTime;
        // The new Calendar uses the default time zone and locale, so its hour and day fields
        // depend on where the code runs while the instant equals readingTime. For readingTime 0
        // the hour is 0 in UTC but 1 in a UTC+1 zone.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(readingTime);
        // A fresh Calendar is made on each call, so one handed out earlier by getReadingDate is
        // left unchanged.
        this.readingDate = calendar;
    }


}
