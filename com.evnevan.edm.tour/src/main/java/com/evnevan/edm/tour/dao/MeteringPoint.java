/*
 * Holds one metering point of a reading tour as a mutable record: meter data, the location where
 * it sits, the customer, two sets of GPS strings and a raw list of historic values. Each value
 * sits behind a final getter and setter that store or return the reference as given, with no
 * checks. The dirty and dataChanged flags change only through their own setters or the copy
 * constructor, so code that edits fields must set them itself. The copy constructor duplicates
 * most fields, and equality is object identity.
 */
package com.evnevan.edm.tour.dao;

import com.evnevan.persistency.dao.IS4DatabasePersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no superclass, so the super calls in equals and hashCode resolve to Object; every
 * accessor is final, so a subclass cannot change how a field is read or written.
 */
public class MeteringPoint
        implements
            IS4DatabasePersistentObject {

    /**
     * Starts at 0 and stays at 0 after the copy constructor, so a copy has no id until setId is
     * called.
     */
    private long     id                             = 0;
    /**
     * Written only by setDataChanged and the copy constructor; no setter for a data field raises
     * it.
     */
    private boolean  dataChanged                    = false;

    /**
     * A second flag, independent of dataChanged: setting one never touches the other, and the copy
     * constructor carries both over.
     */
    private boolean  dirty                          = false;

    /**
     * Tour key held as a long, starting at 0; the copy constructor carries it over, and nothing
     * here checks it against any tour.
     */
    private long     readingTourId                  = 0;
    /**
     * Plain int with no range check; toString prints it, and it stays 0 until setTourPosition is
     * called.
     */
    private int      tourPosition                   = 0;

    /**
     * Not carried over by the copy constructor, so a copy always starts with false here.
     */
    private boolean  markedForReplacement           = false;
    private String   meterId                        = null;
    private String   meterPassword                  = null;
    private String   meterDeviceId                  = null;
    private String   meterDeviceNumber              = null;
    /**
     * One of only two String fields with a non-null default; a copy takes the source's value,
     * which is null if setMeterDeviceKey(null) was called on the source.
     */
    private String   meterDeviceKey                 = "UNDEF";
    /**
     * Defaults to this marker text rather than null, so a fresh object reports a non-null medium
     * until it is overwritten.
     */
    private String   meterMedium                    = "UNKNOWN_MEDIUM";
    private String   meterAdditionalInfo            = null;

    private String   locationId                     = null;
    private String   locationFirstname              = null;
    private String   locationLastname               = null;
    private String   locationStreet                 = null;
    private String   locationStreetNumber           = null;
    private String   locationStreetNumberAddon      = null;
    private String   locationPostal                 = null;
    private String   locationCity                   = null;
    private String   locationPhone                  = null;
    private String   locationFax                    = null;
    private String   locationEmail                  = null;
    private String   locationDigiCode               = null;

    /**
     * Coordinates are kept as text; nothing in this class parses or range-checks them, so any
     * string, including an empty one, is stored as is.
     */
    private String   locationGpsLongitude           = null;
    private String   locationGpsLatitude            = null;
    private String   locationGpsAltitude            = null;

    /**
     * A second, separate set of coordinates; no method derives it from the plain GPS fields above
     * or compares it with them, so the two sets can differ freely.
     */
    private String   locationGpsLongitudeBestReading    = null;
    private String   locationGpsLatitudeBestReading     = null;
    private String   locationGpsAltitudeBestReading     = null;

    private String   locationPicture                = null;
    private String   locationAdditionalInfo         = null;

    private String   customerId                     = null;
    private String   customerNumber                 = null;
    private String   customerFirstname              = null;
    private String   customerLastname               = null;
    private String   customerStreet                 = null;
    private String   customerStreetNumber           = null;
    private String   customerStreetNumberAddon      = null;
    private String   customerPostal                 = null;
    private String   customerCity                   = null;
    private String   customerPhone                  = null;
    private String   customerFax                    = null;
    private String   customerEmail                  = null;
    private String   customerAdditionalInfo         = null;

    /**
     * Raw List whose element type is not fixed here; each new instance gets its own empty
     * ArrayList, but setHistoricValue and the copy constructor can make instances share one list.
     */
    private List     historicValue                  = new ArrayList();

    /**
     * Like id and markedForReplacement, not copied by the copy constructor, so a copy keeps null
     * here.
     */
    private String   manualSemanticId               = null;

    // constructor
    public MeteringPoint() {
        // do nothing
    }

    // copy constructor
    public MeteringPoint(final MeteringPoint meteringpoint) {
        // Copies field by field; passing null throws NullPointerException at this first read. The
        // id, markedForReplacement and manualSemanticId fields are skipped and keep their initial
        // values 0, false and null.
        this.customerAdditionalInfo = meteringpoint.customerAdditionalInfo;
        this.customerCity = meteringpoint.customerCity;
        this.customerEmail = meteringpoint.customerEmail;
        this.customerFax = meteringpoint.customerFax;
        this.customerFirstname = meteringpoint.customerFirstname;
        this.customerId = meteringpoint.customerId;
        this.customerLastname = meteringpoint.customerLastname;
        this.customerNumber = meteringpoint.customerNumber;
        this.customerPhone = meteringpoint.customerPhone;
        this.customerPostal = meteringpoint.customerPostal;
        this.customerStreet = meteringpoint.customerStreet;
        this.customerStreetNumber = meteringpoint.customerStreetNumber;
        this.customerStreetNumberAddon = meteringpoint.customerStreetNumberAddon;
        this.dataChanged = meteringpoint.dataChanged;
        this.dirty = meteringpoint.dirty;
        // Copies the reference, not the contents: after new MeteringPoint(a), adding an entry
        // through getHistoricValue() on either object shows up in both.
        this.historicValue = meteringpoint.historicValue;
        this.locationAdditionalInfo = meteringpoint.locationAdditionalInfo;
        this.locationCity = meteringpoint.locationCity;
        this.locationDigiCode = meteringpoint.locationDigiCode;
        this.locationEmail = meteringpoint.locationEmail;
        this.locationFax = meteringpoint.locationFax;
        this.locationFirstname = meteringpoint.locationFirstname;
        this.locationGpsAltitude = meteringpoint.locationGpsAltitude;
        this.locationGpsAltitudeBestReading = meteringpoint.locationGpsAltitudeBestReading;
        this.locationGpsLatitude = meteringpoint.locationGpsLatitude;
        this.locationGpsLatitudeBestReading = meteringpoint.locationGpsLatitudeBestReading;
        this.locationGpsLongitude = meteringpoint.locationGpsLongitude;
        this.locationGpsLongitudeBestReading = meteringpoint.locationGpsLongitudeBestReading;
        this.locationId = meteringpoint.locationId;
        this.locationLastname = meteringpoint.locationLastname;
        this.locationPhone = meteringpoint.locationPhone;
        this.locationPicture = meteringpoint.locationPicture;
        this.locationPostal = meteringpoint.locationPostal;
        this.locationStreet = meteringpoint.locationStreet;
        this.locationStreetNumber = meteringpoint.locationStreetNumber;
        this.locationStreetNumberAddon = meteringpoint.locationStreetNumberAddon;
        this.meterAdditionalInfo = meteringpoint.meterAdditionalInfo;
        this.meterDeviceId = meteringpoint.meterDeviceId;
        // Overwrites the UNDEF default with whatever the source holds, so a source whose key was
        // set to null yields a copy with null here too.
        this.meterDeviceKey = meteringpoint.meterDeviceKey;
        this.meterDeviceNumber = meteringpoint.meterDeviceNumber;
        this.meterId = meteringpoint.meterId;
        this.meterMedium = meteringpoint.meterMedium;
        this.meterPassword = meteringpoint.meterPassword;
        this.readingTourId = meteringpoint.readingTourId;
        this.tourPosition = meteringpoint.tourPosition;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean isDataChanged() {
        return this.dataChanged;
    }

    public final long getReadingTourId() {
        return this.readingTourId;
    }

    public final int getTourPosition() {
        return this.tourPosition;
    }

    public final String getMeterId() {
        return this.meterId;
    }

    /**
     * Returned exactly as stored; toString leaves it out, as it leaves out every meter and
     * customer field.
     */
    public final String getMeterPassword() {
        return this.meterPassword;
    }

    public final String getMeterDeviceId() {
        return this.meterDeviceId;
    }

    public final String getMeterDeviceNumber() {
        return this.meterDeviceNumber;
    }

    public final String getMeterDeviceKey() {
        return this.meterDeviceKey;
    }

    public final String getMeterMedium() {
        return this.meterMedium;
    }

    public final String getMeterAdditionalInfo() {
        return this.meterAdditionalInfo;
    }

    public final String getLocationId() {
        return this.locationId;
    }

    public final String getLocationFirstname() {
        return this.locationFirstname;
    }

    public final String getLocationLastname() {
        return this.locationLastname;
    }

    public final String getLocationStreet() {
        return this.locationStreet;
    }

    public final String getLocationStreetNumber() {
        return this.locationStreetNumber;
    }

    public final String getLocationStreetNumberAddon() {
        return this.locationStreetNumberAddon;
    }

    public final String getLocationPostal() {
        return this.locationPostal;
    }

    public final String getLocationCity() {
        return this.locationCity;
    }

    public final String getLocationDigiCode() {
        return this.locationDigiCode;
    }

    public final String getLocationPhone() {
        return this.locationPhone;
    }

    public final String getLocationFax() {
        return this.locationFax;
    }

    public final String getLocationEmail() {
        return this.locationEmail;
    }

    public final String getLocationGpsLongitude() {
        return this.locationGpsLongitude;
    }

    public final String getLocationGpsLatitude() {
        return this.locationGpsLatitude;
    }

    public final String getLocationGpsAltitude() {
        return this.locationGpsAltitude;
    }

    public final String getLocationGpsLongitudeBestReading() {
        return this.locationGpsLongitudeBestReading;
    }

    public final String getLocationGpsLatitudeBestReading() {
        return this.locationGpsLatitudeBestReading;
    }

    public final String getLocationGpsAltitudeBestReading() {
        return this.locationGpsAltitudeBestReading;
    }

    public final String getLocationPicture() {
        return this.locationPicture;
    }

    public final String getLocationAdditionalInfo() {
        return this.locationAdditionalInfo;
    }

    public final String getCustomerId() {
        return this.customerId;
    }

    public final String getCustomerNumber() {
        return this.customerNumber;
    }

    public final String getCustomerFirstname() {
        return this.customerFirstname;
    }

    public final String getCustomerLastname() {
        return this.customerLastname;
    }

    public final String getCustomerStreet() {
        return this.customerStreet;
    }

    public final String getCustomerStreetNumber() {
        return this.customerStreetNumber;
    }

    public final String getCustomerStreetNumberAddon() {
        return this.customerStreetNumberAddon;
    }

    public final String getCustomerPostal() {
        return this.customerPostal;
    }

    public final String getCustomerCity() {
        return this.customerCity;
    }

    public final String getCustomerPhone() {
        return this.customerPhone;
    }

    public final String getCustomerFax() {
        return this.customerFax;
    }

    public final String getCustomerEmail() {
        return this.customerEmail;
    }

    public final String getCustomerAdditionalInfo() {
        return this.customerAdditionalInfo;
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this object's
     * history directly; returns null if setHistoricValue(null) was called.
     */
    public final List getHistoricValue() {
        return this.historicValue;
    }

    /**
     * A copy needs this call to get an id, because the copy constructor leaves id at 0.
     */
    public final void setId(final long id) {
        this.id = id;
    }

    /**
     * The only method that changes dataChanged after construction; callers that edit fields must
     * call it themselves if they rely on the flag.
     */
    public final void setDataChanged(final boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public final void setReadingTourId(final long readingTourId) {
        this.readingTourId = readingTourId;
    }

    public final void setTourPosition(final int tourPosition) {
        this.tourPosition = tourPosition;
    }

    public final void setMeterId(final String meterId) {
        this.meterId = meterId;
    }

    public final void setMeterPassword(final String meterPassword) {
        this.meterPassword = meterPassword;
    }

    public final void setMeterDeviceId(final String meterDeviceId) {
        this.meterDeviceId = meterDeviceId;
    }

    public final void setMeterDeviceNumber(final String meterDeviceNumber) {
        this.meterDeviceNumber = meterDeviceNumber;
    }

    /**
     * Accepts null, which replaces the UNDEF default; no method restores the default afterwards.
     */
    public final void setMeterDeviceKey(final String meterDeviceKey) {
        this.meterDeviceKey = meterDeviceKey;
    }

    public final void setMeterMedium(final String meterMedium) {
        this.meterMedium = meterMedium;
    }

    public final void setMeterAdditionalInfo(final String meterAdditionalInfo) {
        this.meterAdditionalInfo = meterAdditionalInfo;
    }

    public final void setLocationId(final String locationId) {
        this.locationId = locationId;
    }

    public final void setLocationFirstname(final String locationFirstname) {
        this.locationFirstname = locationFirstname;
    }

    public final void setLocationLastname(final String locationLastname) {
        this.locationLastname = locationLastname;
    }

    public final void setLocationStreet(final String locationStreet) {
        this.locationStreet = locationStreet;
    }

    public final void setLocationStreetNumber(final String locationStreetNumber) {
        this.locationStreetNumber = locationStreetNumber;
    }

    public final void setLocationStreetNumberAddon(final String locationStreetNumberAddon) {
        this.locationStreetNumberAddon = locationStreetNumberAddon;
    }

    public final void setLocationPostal(final String locationPostal) {
        this.locationPostal = locationPostal;
    }

    public final void setLocationCity(final String locationCity) {
        this.locationCity = locationCity;
    }

    public final void setLocationDigiCode(final String locationDigiCode) {
        this.locationDigiCode = locationDigiCode;
    }

    public final void setLocationPhone(final String locationPhone) {
        this.locationPhone = locationPhone;
    }

    public final void setLocationFax(final String locationFax) {
        this.locationFax = locationFax;
    }

    public final void setLocationEmail(final String locationEmail) {
        this.locationEmail = locationEmail;
    }

    public final void setLocationGpsLongitude(final String locationGpsLongitude) {
        this.locationGpsLongitude = locationGpsLongitude;
    }

    public final void setLocationGpsLatitude(final String locationGpsLatitude) {
        this.locationGpsLatitude = locationGpsLatitude;
    }

    public final void setLocationGpsAltitude(final String locationGpsAltitude) {
        this.locationGpsAltitude = locationGpsAltitude;
    }

    public final void setLocationGpsLongitudeBestReading(final String locationGpsLongitudeBestReading) {
        this.locationGpsLongitudeBestReading = locationGpsLongitudeBestReading;
    }

    public final void setLocationGpsLatitudeBestReading(final String locationGpsLatitudeBestReading) {
        this.locationGpsLatitudeBestReading = locationGpsLatitudeBestReading;
    }

    public final void setLocationGpsAltitudeBestReading(final String locationGpsAltitudeBestReading) {
        this.locationGpsAltitudeBestReading = locationGpsAltitudeBestReading;
    }

    public final void setLocationPicture(final String locationPicture) {
        this.locationPicture = locationPicture;
    }

    public final void setLocationAdditionalInfo(final String locationAdditionalInfo) {
        this.locationAdditionalInfo = locationAdditionalInfo;
    }

    /**
     * Customer fields are kept apart from the location fields; no method copies one group into the
     * other, so a location name can differ from the customer name.
     */
    public final void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public final void setCustomerNumber(final String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public final void setCustomerFirstname(final String customerFirstname) {
        this.customerFirstname = customerFirstname;
    }

    public final void setCustomerLastname(final String customerLastname) {
        this.customerLastname = customerLastname;
    }

    public final void setCustomerStreet(final String customerStreet) {
        this.customerStreet = customerStreet;
    }

    public final void setCustomerStreetNumber(final String customerStreetNumber) {
        this.customerStreetNumber = customerStreetNumber;
    }

    public final void setCustomerStreetNumberAddon(final String customerStreetNumberAddon) {
        this.customerStreetNumberAddon = customerStreetNumberAddon;
    }

    public final void setCustomerPostal(final String customerPostal) {
        this.customerPostal = customerPostal;
    }

    public final void setCustomerCity(final String customerCity) {
        this.customerCity = customerCity;
    }

    public final void setCustomerPhone(final String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public final void setCustomerFax(final String customerFax) {
        this.customerFax = customerFax;
    }

    public final void setCustomerEmail(final String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public final void setCustomerAdditionalInfo(final String customerAdditionalInfo) {
        this.customerAdditionalInfo = customerAdditionalInfo;
    }

    /**
     * Stores the given reference, so the caller keeps access to the same list; passing null makes
     * getHistoricValue return null.
     */
    public final void setHistoricValue(final List historicValue) {
        this.historicValue = historicValue;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    /**
     * Like setDataChanged, this is the only writer of its flag after construction; no other setter
     * marks the object dirty.
     */
    public final void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public final String toString() {
        // Builds a one-line summary in which the number after DeviceID= is the id field, not
        // meterDeviceId. For example, id 7, position 2 and location fields L, F, S, 12, no addon
        // and C give DeviceID=7; TourPosition=2; Location=L,F,S,12,null,C.
        final StringBuffer objectString = new StringBuffer();
        objectString.append("DeviceID=");
        objectString.append(this.getId());
        objectString.append("; TourPosition=");
        objectString.append(this.getTourPosition());
        objectString.append("; Location=");
        objectString.append(this.getLocationLastname());
        objectString.append(",");
        objectString.append(this.getLocationFirstname());
        objectString.append(",");
        objectString.append(this.getLocationStreet());
        objectString.append(",");
        objectString.append(this.getLocationStreetNumber());
        objectString.append(",");
        // A null field is appended as the text null, as in the example above; no separator is
        // dropped for missing parts, so the location part always has five commas.
        objectString.append(this.getLocationStreetNumberAddon());
        objectString.append(",");
        objectString.append(this.getLocationCity());
        return objectString.toString();
    }

    @Override
    public final boolean equals(final Object o) {
        // Fast path for the same reference; the super call below also returns true only in this
        // case.
        if (this == o) {
            return true;
        }
        // Object.equals compares references, so two instances with the same id and field values
        // are still unequal, and a copy made by the copy constructor never equals its source.
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        // Identity hash, consistent with the identity equals above; in hash-based sets and maps an
        // instance is found only through the same reference.
        return super.hashCode();
    }

    /**
     * Stores the flag with no effect on dirty or dataChanged; the copy constructor does not carry
     * it over.
     */
    public final void setMarkedForReplacement(boolean markedForReplacement) {
        this.markedForReplacement = markedForReplacement;
    }

    public final boolean isMarkedForReplacement() {
        return this.markedForReplacement;
    }

    /**
     * Accepts null or any text unchecked; the value is lost when the object is copied with the
     * copy constructor.
     */
    public final void setManualSemanticId(String manualSemanticId) {
        this.manualSemanticId = manualSemanticId;
    }

    public final String getManualSemanticId() {
        return this.manualSemanticId;
    }
}
