package com.evnevan.edm.reading.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistent object for MeterReading.
 * A MeterReading contains one or more values at a certain point in time, for a
 * specific MeteringPoint.
 */
public class MeterReading implements IS4DatabasePersistentObject {

    /**
     * Value identifier of meter reading.
     */
    private long id = 0;
    /**
     * Value meteringpointid of meter reading.
     */
    private long meteringPointId = 0;
    /**
     * Value textual representation of the meter reading.
     */
    private String rawData = null;
    /**
     * Value RSSI - Receive Signal Strength Indication.
     */
    private int rssi = 0;
    /**
     * Value Binary representation of the alarmbyte.
     */
    private String alarmByte = null;
    /**
     * Value Timestamp for the meter reading in ms since 01.01.1970 00:00:00.
     */
    private long readingTime = 0;

    /**
     * List of up to n values of a meter reading.
     */
    private List value = new ArrayList();

    /**
     * Get method for id.
     * @return id property
     */
    public final long getId() {
        return id;
    }

    /**
     * Get method for meteringpointid.
     * @return meteringpointid property
     */
    public final long getMeteringPointId() {
        return meteringPointId;
    }

    /**
     * Get method for raw data.
     * @return raw data property
     */
    public final String getRawData() {
        return rawData;
    }

    /**
     * Get method for RSSI.
     * @return RSSI property
     */
    public final int getRssi() {
        return rssi;
    }

    /**
     * Get method for alarm byte.
     * @return alarm byte property
     */
    public final String getAlarmByte() {
        return alarmByte;
    }

    /**
     * Get method for values of the meter readings.
     * @return values property
     */
    public final List getValue() {
        // Returns the stored list itself, so adding or removing entries through the result changes
        // this reading. Until setValue is called it is an empty list, never null.
        return value;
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
     * Set method for meteringpointid.
     * @param meteringPointId
     *            property value
     */
    public final void setMeteringPointId(final long meteringPointId) {
        this.meteringPointId = meteringPointId;
    }

    /**
     * Set method for raw data.
     * @param rawData
     *            property value
     */
    public final void setRawData(final String rawData) {
        this.rawData = rawData;
    }

    /**
     * Set method for RSSI.
     * @param rssi
     *            property value
     */
    public final void setRssi(final int rssi) {
        this.rssi = rssi;
    }

    /**
     * Set method for alarm byte.
     * @param alarmByte
     *            property value
     */
    public final void setAlarmByte(final String alarmByte) {
        this.alarmByte = alarmByte;
    }

    /**
     * Set method for values of the meter reading.
     * @param value
     *              property value
     */
    public final void setValue(final List value) {
        // Keeps the given list by reference and replaces the default empty list; passing null
        // makes getValue return null.
        this.value = value;
    }

    /**
     * Get method for reading time.
     * @return reading time property
     */
    public final long getReadingTime() {
        return readingTime;
    }

    /**
     * Set method for reading time.
     * @param readingTime
     *            property value
     */
    public final void setReadingTime(final long readingTime) {
        // Stored as given; unlike Value, no date object is kept alongside, so nothing else needs
        // updating.
        this.readingTime = readingTime;
    }

    @Override
    public final String toString() {

        // Only id, metering point, reading time and raw data are printed; rssi, alarm byte and
        // values are left out. A reading with id 5, metering point 7, time 0 and no raw data
        // prints "ID:5, MeteringPointID:7, ReadingTime:0, RawData:null".
        StringBuffer toStr = new StringBuffer();
        toStr.append("ID:");
        toStr.append(getId());
        toStr.append(", MeteringPointID:");
        toStr.append(getMeteringPointId());
        toStr.append(", ReadingTime:");
        toStr.append(getReadingTime());
        toStr.append(", RawData:");
        toStr.append(getRawData());

        return toStr.toString();
    }
}
