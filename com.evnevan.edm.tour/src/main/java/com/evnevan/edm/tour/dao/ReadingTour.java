/*
 * Holds one reading tour: identity and name, planned and last reading times, access privileges,
 * raw lists of users, groups, table layout entries and metering points, and counters stored apart
 * from those lists. A static block fixes per-tour meter limits once, at class load, from the
 * platform's processor architecture. Every accessor is a final getter or setter that stores or
 * returns references as given, so callers share the lists and Calendar values.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.core.runtime.Platform;

public class ReadingTour
        implements
            IS4DatabasePersistentObject {

    /**
     * Public and not final, so any code can reassign them after the static block below has set
     * them; no method of this class reads them.
     */
    public static int   MAX_METERS_DETAILED_TOUR = 0;
    public static int   MAX_METERS_TOUR          = 0;

    /**
     * Values for tourMode, which starts as TOUR_MODE_DETAILED; setTourMode does not restrict its
     * argument to these two.
     */
    public static final int TOUR_MODE_DETAILED   = 0;
    public static final int TOUR_MODE_FAST       = 1;

    // Smaller limits on ARM devices; defaults when the platform is not running
    static {
        // Assumes the platform is running until getOSArch fails with a NullPointerException; the
        // same catch covers a null result, because equals is then called on null.
        boolean platformRunning = true;
        boolean armArchitecture = false;
        try {
            final String osarch = Platform.getOSArch();
            // Exact, case-sensitive match, so an arch string such as aarch64 is not arm and gets
            // the larger limits of 3000 and 5000.
            armArchitecture = osarch.equals("arm");
        } catch (NullPointerException npe) {
            platformRunning = false;
        }

        if (platformRunning) {
            // Worked values: on arm the limits are 1000 detailed and 2000 overall; on any other
            // arch they are 3000 and 5000.
            MAX_METERS_DETAILED_TOUR = (armArchitecture) ? 1000 : 3000;
            MAX_METERS_TOUR = (armArchitecture) ? 2000 : 5000;
        } else {
            // Same values as the non-arm branch, so a failed lookup behaves like a non-arm system.
            MAX_METERS_DETAILED_TOUR = 3000;
            MAX_METERS_TOUR = 5000;
        }
    }

    private long     id                          = 0;
    private String   tourId                      = null;
    private String   tourName                    = null;
    private boolean  adHocTour                   = false;
    private int      tourMode                    = TOUR_MODE_DETAILED;
    /**
     * Calendar objects are mutable and stored by reference, so changing a returned Calendar also
     * changes this tour's value.
     */
    private Calendar plannedReading              = null;
    private Calendar lastReading                 = null;
    private long     lastReader                  = 0;
    /**
     * Each list starts empty and belongs to its own instance; the setters replace the reference
     * and accept null, after which the getter returns null.
     */
    private List     user                        = new ArrayList();
    private List     group                       = new ArrayList();
    private List     tableLayout                 = new ArrayList();
    /**
     * All privileges default to true, so a tour whose privileges are never set grants every one.
     */
    private boolean  privilegeShowAlarm          = true;
    private boolean  privilegeShowReading        = true;
    private boolean  privilegeModifyReading      = true;
    private boolean  privilegeShowCustomer       = true;
    private boolean  privilegeShowLocation       = true;
    private boolean  privilegeShowMap            = true;
    private List     meteringPoint               = new ArrayList();
    /**
     * These counters are plain ints set only by their setters; none is derived from or updated
     * with the size of meteringPoint, so they can disagree with the list.
     */
    private int      meteringPointCounter        = 0;
    private int      readMeteringPointCounter    = 0;
    private int      alarmCounter                = 0;
    /**
     * active defaults to true and replacementTour to false; each changes only through its own
     * setter.
     */
    private boolean  active                      = true;
    private boolean  replacementTour             = false;

    public final void setReplacementTour(final boolean isReplacementTour) {
        this.replacementTour = isReplacementTour;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(final long id) {
        this.id = id;
    }

    public final void setPrivilegeShowAlarm(final boolean privilegeShowAlarm) {
        this.privilegeShowAlarm = privilegeShowAlarm;
    }

    public final void setPrivilegeShowReading(final boolean privilegeShowReading) {
        this.privilegeShowReading = privilegeShowReading;
    }

    public final void setPrivilegeModifyReading(final boolean privilegeModifyReading) {
        this.privilegeModifyReading = privilegeModifyReading;
    }

    public final void setPrivilegeShowCustomer(final boolean privilegeShowCustomer) {
        this.privilegeShowCustomer = privilegeShowCustomer;
    }

    public final void setPrivilegeShowLocation(final boolean privilegeShowLocation) {
        this.privilegeShowLocation = privilegeShowLocation;
    }

    public final void setPrivilegeShowMap(final boolean privilegeShowMap) {
        this.privilegeShowMap = privilegeShowMap;
    }

    public final List getGroup() {
        return this.group;
    }

    public final List getTableLayout() {
        return this.tableLayout;
    }

    public final String getTourId() {
        return this.tourId;
    }

    public final String getTourName() {
        return this.tourName;
    }

    public final boolean isAdHocTour() {
        return this.adHocTour;
    }

    public final Calendar getPlannedReading() {
        return this.plannedReading;
    }

    public final Calendar getLastReading() {
        return this.lastReading;
    }

    public final long getLastReader() {
        return this.lastReader;
    }

    public final List getUser() {
        return this.user;
    }

    /**
     * Returns the live list; adding points through it leaves meteringPointCounter unchanged.
     */
    public final List getMeteringPoint() {
        return this.meteringPoint;
    }

    public final int getMeteringPointCounter() {
        return this.meteringPointCounter;
    }

    public final int getReadMeteringPointCounter() {
        return this.readMeteringPointCounter;
    }

    public final int getAlarmCounter() {
        return this.alarmCounter;
    }

    public final void setGroup(final List group) {
        this.group = group;
    }

    public final void setTableLayout(final List tableLayout) {
        this.tableLayout = tableLayout;
    }

    public final void setTourId(final String tourId) {
        this.tourId = tourId;
    }

    public final void setTourName(final String tourName) {
        this.tourName = tourName;
    }

    public final void setAdHocTour(final boolean isAdHocTour) {
        this.adHocTour = isAdHocTour;
    }

    public final void setPlannedReading(final Calendar plannedReading) {
        this.plannedReading = plannedReading;
    }

    public final void setLastReading(final Calendar lastReading) {
        this.lastReading = lastReading;
    }

    public final void setLastReader(final long lastReader) {
        this.lastReader = lastReader;
    }

    public final void setUser(final List user) {
        this.user = user;
    }

    public final boolean isPrivilegeShowAlarm() {
        return this.privilegeShowAlarm;
    }

    public final boolean isPrivilegeShowReading() {
        return this.privilegeShowReading;
    }

    public final boolean isPrivilegeModifyReading() {
        return this.privilegeModifyReading;
    }

    public final boolean isPrivilegeShowCustomer() {
        return this.privilegeShowCustomer;
    }

    public final boolean isPrivilegeShowLocation() {
        return this.privilegeShowLocation;
    }

    public final boolean isPrivilegeShowMap() {
        return this.privilegeShowMap;
    }

    public final boolean isReplacementTour() {
        return this.replacementTour;
    }

    public final void setMeteringPoint(final List meteringPoint) {
        this.meteringPoint = meteringPoint;
    }

    public final void setMeteringPointCounter(final int meteringPointCounter) {
        this.meteringPointCounter = meteringPointCounter;
    }

    public final void setReadMeteringPointCounter(final int readMeteringPointCounter) {
        this.readMeteringPointCounter = readMeteringPointCounter;
    }

    public final void setAlarmCounter(final int alarmCounter) {
        this.alarmCounter = alarmCounter;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Stores any int, including values other than the two TOUR_MODE constants.
     */
    public final void setTourMode(final int tourMode) {
        this.tourMode = tourMode;
    }
    
    public final int getTourMode() {
        return this.tourMode;
    }
}
