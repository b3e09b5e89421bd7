/*
 * Holds the user-facing texts of the mobile UI as public static String fields that Eclipse NLS
 * fills from a properties bundle. The static initializer runs once, when the JVM first initializes
 * the class, which is usually on the first read of any field. NLS.initializeMessages then sets
 * each field to the value whose key equals the field name. Callers simply read fields such as
 * Messages.ACTION_OK: nothing has to be called first, and no field is filled lazily after that
 * point.
 */
package com.evnevan.edm.ui.mobile.util.internal;

import org.eclipse.osgi.util.NLS;

/**
 * The class has no methods. NLS reflects over its declared fields, so every text must be a public
 * static non-final String field, because reflection cannot assign a static final field.
 */
public final class Messages {

    /**
     * This field sits above the static block but, like every field here, has no initializer, so
     * the value loaded by the block is kept. Java runs static initializers in textual order, so an
     * initializer added to a field declared below the block would overwrite the loaded text with
     * its own value.
     */
    public static String SERIAL_PORT;

    static {
        // "lang.edm" names the bundle base, resolved through this class's class loader as
        // lang/edm.properties plus locale variants such as lang/edm_de.properties. For each key,
        // the most specific file for the active locale wins. Because the block runs only once, the
        // locale in effect when the class is initialized fixes the language for the rest of the
        // run. A key absent from every file does not leave its field null: NLS stores a
        // placeholder text naming the missing key and logs a warning.
        NLS.initializeMessages("lang.edm", Messages.class); //$NON-NLS-1$
    }

    /**
     * Fields are matched to keys by exact, case-sensitive name. Renaming a field such as
     * ACTION_CANCEL therefore means renaming its key in every properties file; otherwise the field
     * falls back to the missing-message placeholder.
     */
    public static String ACTION_CANCEL;

    public static String ACTION_OK;

    /**
     * Texts are stored exactly as loaded. Any {0}-style argument markers stay in the string until
     * a caller formats it, for example with NLS.bind.
     */
    public static String NR_OF_NR;

    public static String ACTION_START_READINGTOURLISTVIEW;

    public static String ACTION_START_TOURREADINGOPTIONSVIEW;

    public static String ACTION_START_TOURFILTEROPTIONSVIEW;

    public static String ACTION_START_TOURFILTERNEW;

    public static String ACTION_START_TOURFILTERSAVE;

    public static String ACTION_START_TOURFILTERSAVEAS;

    public static String ACTION_START_TOURFILTERDELETE;

    public static String ACTION_START_GPSOPTIONSVIEW;

    public static String FILTER_FILTER_NAME;

    public static String FILTER_SUBJECT;

    public static String FILTER_PREDICATE;

    public static String FILTER_OBJECT;

    public static String SUBJECT_METER_DEVICE_ID;

    public static String SUBJECT_METER_DEVICE_NUMBER;

    public static String FILTER_ERROR_SAVE;

    public static String FILTER_ERROR_SAVE_AS;

    public static String FILTER_ERROR_DELETE;

    public static String FILTER_ERROR_CREATE;

    public static String FILTER_ERROR_NO_FILTER;

    public static String FILTER_ERROR_SYSTEM_FILTER;

    public static String READING_LOCATION;

    public static String READING_LOCATION_STREET;

    public static String READING_LOCATION_STREET_NUMBER;

    public static String READING_LOCATION_STREET_NUMBER_ADDON;

    public static String READING_LOCATION_ADDITIONAL_INFO;

    public static String READING_LOCATION_POSTAL;

    public static String READING_LOCATION_CITY;

    public static String READING_LOCATION_DIGICODE;

    public static String READING_LOCATION_PHONE;

    public static String READING_LOCATION_FIRSTNAME;

    public static String READING_LOCATION_LASTNAME;

    public static String READING_CUSTOMER_STREET;

    public static String READING_CUSTOMER_STREET_NUMBER;

    public static String READING_CUSTOMER_STREET_NUMBER_ADDON;

    public static String READING_CUSTOMER_ADDITIONAL_INFO;

    public static String READING_CUSTOMER_POSTAL;

    public static String READING_CUSTOMER_CITY;

    public static String READING_CUSTOMER_PHONE;

    public static String READING_CUSTOMER_FIRSTNAME;

    public static String READING_CUSTOMER_LASTNAME;

    public static String READING_METER_DEVICE_ID;

    public static String READING_METER_KEY;

    public static String READING_METER_DEVICE_NUMBER;

    public static String READING_METER_DEVICE_KEY;

    public static String READING_METER_MEDIUM;

    public static String READING_METER_ADDITIONAL_INFO;

    /**
     * The properties files must carry the key READING_REPLACMENT_METER_NUMBER spelled exactly as
     * this field is named, or the field gets the placeholder.
     */
    public static String READING_REPLACMENT_METER_NUMBER;

    public static String READING_REPLACEMENT_DATE;

    public static String REPLACEMENT_METER_INDEX;

    public static String REPLACEMENT_STATUS;

    /**
     * These three readout-status fields are separate keys with no shared lookup. A key missing
     * from a locale file falls back to the base file's text for that language, and only a key
     * missing from every file gets the placeholder.
     */
    public static String REPLACEMENT_READOUT_STATUS_UNREAD;

    public static String REPLACEMENT_READOUT_STATUS_REPLACED;

    public static String REPLACEMENT_READOUT_STATUS_READ_NOT_REPLACED;

    public static String TOUR_TYPE_NORMAL;

    public static String TOUR_TYPE_ADHOC;

    public static String TOUR_TYPE_REPLACEMENT;

    public static String TOUR_NO_SELECTION;

    public static String TOUR_NO_MULTIPLE_TOURS;

    public static String TOUR_DELETE_ERROR;

    public static String TOUR_PURGE_ERROR;

    public static String TOUR_START_ERROR;

    public static String TOUR_START_ERROR_RECEIVER;

    public static String TOUR_STOP_ERROR_RECEIVER;

    public static String TOUR_ERROR_RECEIVER_LOST;

    public static String READING_TABLE_TOUR_NAME;

    public static String READING_TABLE_TOUR_STATE;

    public static String READING_TABLE_TOUR_TYPE;

    public static String READING_TABLE_TOUR_CONTENT;

    public static String READING_TABLE_ALARMS;

    public static String ACTION_START_READINGMETERLISTVIEW;

    public static String ACTION_START_READINGMETERDETAILVIEW;

    public static String ACTION_START_READING_TOUR;

    public static String ACTION_START_READING_TOUR_AD_HOC;

    public static String ACTION_STOP_READING_TOUR;

    public static String READING_TOUR_START_TASK;

    public static String NAVIGATION_VIEW;

    public static String NAVIGATION_SELECT_PREVIOUS;

    public static String NAVIGATION_SELECT_NEXT;

    public static String NAVIGATION_ERROR_NOT_POSSIBLE_ON_ADHOC_TOUR;

    public static String ACTION_REPLACEMENT_REPLACE_NOW;

    public static String ACTION_REPLACEMENT_TRY_READOUT;

    public static String ACTION_REPLACEMENT_CONFIGURE_DEVICE;

    public static String ACTION_REPLACEMENT_ENTER_NEW_METER_DATA;

    public static String ACTION_REPLACEMENT_NO_REPLACEMENT_TOUR;

    public static String ACTION_REPLACEMENT_OLD_METER_ALREADY_REPLACED;

    public static String ACTION_REPLACEMENT_ALLOW_OLD_VALUE_ACCESS;

    public static String ACTION_REPLACEMENT_ENTER_NEW_METER_NUMBER;

    public static String ACTION_DELETE_READING_TOUR;

    public static String ACTION_PURGE_READING_TOUR;

    public static String TOUR_MAX_DETAILED_READ;

    public static String ACTION_START_MANUAL_INPUT_POPUP;

    public static String READING_PURGE_TOUR_CONFIRM_TEXT;

    public static String READING_DELETE_TOUR_CONFIRM_TEXT;

    public static String READING_PURGE_TASK;

    public static String READING_DELETE_TASK;

    public static String ACTION_START_SAVE;

    public static String READING_ERROR_SAVE;

    public static String FILTER_DELETE_CONFIRM;

    public static String ACTIVE_FILTER;

    public static String PRIVILEGE_IMPORT_TASK;

    public static String LICENSE_IMPORT_TASK;

    public static String ERROR_MESSAGE;

    public static String METER_NO_SELECTION;

    public static String ACTION_EXPORT_READING_TOUR;

    public static String ACTION_IMPORT_READING_TOUR;

    public static String READING_EXPORT_SELECT_TARGET;

    public static String READING_EXPORT_SELECT_TARGET_FILE;

    public static String READING_EXPORT_CONNECT_ERROR;

    public static String READING_IMPORT_CONNECT_ERROR;

    public static String READING_EXPORT_CANNOT_EXPORT_RUNNING_TOUR;

    public static String READING_EXPORT_ERROR;
    
    public static String READING_IMPORT_ERROR;

    public static String READING_EXPORT_TASK;

    public static String READING_IMPORT_TASK;

    public static String GPS_RECEIVER_ENABLE;

    public static String READING_METER_TYPE_MANUAL;

    public static String READING_METER_TYPE_RADIO;

    public static String READING_STATE;

    public static String READING_STATE_READ;

    public static String READING_STATE_READ_ENCRYPTED;

    public static String READING_STATE_NOT_READ;

    public static String READING_AD_HOC_NAME;

    public static String READING_AD_HOC_MODE_DETAILED;

    public static String READING_AD_HOC_MODE_FAST;

    public static String TOUR_START_ERROR_GPS;

    public static String TOUR_STOP_ERROR;

    public static String METER_VALUE_DIALOG_TITLE;

    public static String METER_VALUE_ERROR;

    public static String READING_METER_DETAIL_OVERVIEW;

    public static String READING_METER_DETAIL_METER;

    public static String READING_METER_DETAIL_CUSTOMER;

    public static String READING_METER_DETAIL_LOCATION;

    public static String READING_METER_DETAIL_READING;

    public static String READING_METER_DETAIL_ALARMS;

    /**
     * The fields are plain mutable statics. Any code that assigns one changes the text for every
     * later reader in the process, and NLS never restores it, since loading happens only once.
     */
    public static String READING_VALUE_FLOW;

    public static String READING_VALUE_POWER;

    public static String READING_VALUE_CURRENT_ENERGY;

    public static String READING_VALUE_CURRENT_VOLUME;

    public static String READING_VALUE_CURRENT_DATE_VOLUME;

    public static String READING_VALUE_CURRENT_DATE_ENERGY;

    public static String READING_VALUE_CURRENT_DUE_DATE1_VOLUME;

    public static String READING_VALUE_CURRENT_DUE_DATE1_ENERGY;

    public static String READING_VALUE_CURRENT_DUE_DATE2_VOLUME;

    public static String READING_VALUE_CURRENT_DUE_DATE2_ENERGY;

    public static String READING_VALUE_CURRENT_DUE_DATE3_VOLUME;

    public static String READING_VALUE_CURRENT_CONSUMPTION_ENERGY;

    public static String READING_VALUE_CURRENT_CONSUMPTION_VOLUME;

    public static String READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_ENERGY;

    public static String READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE1_VOLUME;

    public static String READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_ENERGY;

    public static String READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE2_VOLUME;

    public static String READING_VALUE_CURRENT_CONSUMPTION_DUE_DATE3_VOLUME;

    public static String READING_VALUE_CURRENT_DUE_DATE1_DATE_VOLUME;

    public static String READING_VALUE_CURRENT_DUE_DATE1_DATE_ENERGY;

    public static String READING_VALUE_CURRENT_DUE_DATE2_DATE_VOLUME;

    public static String READING_VALUE_CURRENT_DUE_DATE2_DATE_ENERGY;

    public static String READING_VALUE_CURRENT_DUE_DATE3_DATE_VOLUME;

    public static String READING_VALUE_ALARM;

    public static String READING_VALUE_HOUR_RUN_COUNTER;

    public static String READING_VALUE_PREVIOUS_DATE_VOLUME;

    public static String READING_VALUE_PREVIOUS_DATE_ENERGY;

    public static String READING_VALUE_PREVIOUS_DUE_DATE1_VOLUME;

    public static String READING_VALUE_PREVIOUS_DUE_DATE1_ENERGY;

    public static String READING_VALUE_PREVIOUS_DUE_DATE2_VOLUME;

    public static String READING_VALUE_PREVIOUS_DUE_DATE2_ENERGY;

    public static String READING_VALUE_PREVIOUS_DUE_DATE3_VOLUME;

    public static String READING_VALUE_CURRENT_TARIF1_ENERGY;

    public static String READING_VALUE_CURRENT_TARIF1_VOLUME;

    public static String READING_VALUE_CURRENT_TARIF2_ENERGY;

    public static String READING_VALUE_CURRENT_TARIF2_VOLUME;

    public static String READING_VALUE_CURRENT_CONSUMPTION_TARIF1_ENERGY;

    public static String READING_VALUE_CURRENT_CONSUMPTION_TARIF1_VOLUME;

    public static String READING_VALUE_CURRENT_CONSUMPTION_TARIF2_ENERGY;

    public static String READING_VALUE_CURRENT_CONSUMPTION_TARIF2_VOLUME;

    public static String READING_VALUE_PREVIOUS_TARIF1_ENERGY;

    public static String READING_VALUE_PREVIOUS_TARIF1_VOLUME;

    public static String READING_VALUE_PREVIOUS_TARIF2_ENERGY;

    public static String READING_VALUE_PREVIOUS_TARIF2_VOLUME;

    public static String READING_VALUE_PREVIOUS_ENERGY;

    public static String READING_VALUE_PREVIOUS_VOLUME;

    public static String READING_VALUE_FLOW_TEMPERATURE;

    public static String READING_VALUE_RETURN_TEMPERATURE;

    public static String READING_VALUE_TEMPERATURE_DIFFERENCE;

    public static String READING_VALUE_RSSI;

    public static String READING_VALUE_ERRORS_DAY_COUNTER;
    
    public static String WARNING_STRING_WAS_CUTTED;

    public static String ACTION_LEAVE_READING;

    public static String ACTION_LEAVE_READING_CONFIRM;

    public static String ACTION_LEAVE_READING_CONFIRM_TEXT;

    public static String READING_IMPORT_SELECT_TARGET;

    public static String READING_IMPORT_SELECT_TARGET_FILE;

    public static String ACTION_MANUAL_INPUT_POPUP_REPLACEMENT_METER;

    public static String ACTION_MANUAL_INPUT_POPUP_NO_TOUR_RUNNING;

    public static String ACTION_MANUAL_INPUT_POPUP_NO_MANUAL_METER;

    public static String READING_DETERMINE_BEST_READING;

    /**
     * As with every field, the key must match ACTION_REPLACEMET_NO_TOUR_RUNNING character for
     * character, including the name exactly as written here.
     */
    public static String ACTION_REPLACEMET_NO_TOUR_RUNNING;

	public static String METERS_REPLACED;

	public static String METERS_READ;

	public static String ENABLE_SOUND;

	public static String ACTION_REPLACEMENT_ESTABLISH_BT_CONNECTION;

	public static String ACTION_REPLACEMENT_READ_AGAIN;

	public static String ACTION_REPLACEMENT_READOUT_FINISHED;
	
	public static String ACTION_REPLACEMENT_NEW_METER_TEXT;
	public static String ACTION_REPLACEMENT_OLD_METER_TEXT;
	
	public static String ACTION_REPLACEMENT_NEW_METER_TITLE;
	public static String ACTION_REPLACEMENT_OLD_METER_TITLE;
	public static String ACTION_REPLACEMENT_NEW_METER_NUMBER_TEXT;
	public static String ACTION_REPLACEMENT_NEW_METER_NUMBER_TITLE;

	/**
	 * Adding a text means adding a public static String field here and a key of the same name, at
	 * least in the base lang/edm.properties. The position of the field in the class does not
	 * affect loading, since NLS matches fields by name, not by order.
	 */
	public static String METERS_LIST;
}
