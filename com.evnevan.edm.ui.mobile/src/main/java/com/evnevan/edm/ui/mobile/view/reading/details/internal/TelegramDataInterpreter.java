package com.evnevan.edm.ui.mobile.view.reading.details.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.configuration.preference.IS4PreferenceContext;
import com.evnevan.configuration.preference.IS4PreferenceStore;
import com.evnevan.configuration.preference.impl.S4PreferenceContext;
import com.evnevan.connect.application.radio.IRadioTelegram;
import com.evnevan.connect.application.radio.IRadioTelegramInterpreter;
import com.evnevan.connect.application.radio.RadioKey;
import com.evnevan.device.module.security.IDeviceSecurityManager;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.tour.dao.ReadingTour;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.view.reading.meterlist.internal.MeterTableContentData;
import com.evnevan.semantic.meteringpoint.IMeteringPoint;
import com.evnevan.semantic.meteringpoint.IMeteringPointProvider;
import com.evnevan.semantic.semanticvalue.ISemanticValue;
import com.evnevan.utils.hex.HexString;
import com.evnevan.utils.hex.HexStringException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.log.LogService;

/**
 * Interpreter for meter telegram data.
 */
 public class TelegramDataInterpreter {
	 
	/** Data of the selected meter. */
	private MeterTableContentData data = null;
	
	/** Selected reading tour. */
	private ReadingTour tour = null;
	
	/**
	 * Constructor.
	 * @param data Data of the selected meter.
	 * @param tour Selected reading tour.
	 */
	public TelegramDataInterpreter(final MeterTableContentData data, 
					final ReadingTour tour) {
		
		this.data = data;
		this.tour = tour;
		
	}

	/**
	 * Interpretes the meter telegrams.
	 * 
	 * @return Meter data with semantic interpreted telegram values.
	 */
	public final MeterTableContentData interpretData() {
		
		// get the last meter reading
		final MeterReading meterReading = getMeterReading();	
		// Every early exit returns the same data object with no reading set, so callers never get
		// null back.
		if (meterReading == null) {
			
			return data;
			
		}

		// interpreting the radio telegram
		IRadioTelegram radioTelegram = null;
		try {
			
			// Malformed hex in the raw data is only logged and leaves the telegram null, which
			// ends the method below.
			radioTelegram = getRadioTelegram(HexString.getByteArray(meterReading.getRawData()));
			
		} catch (HexStringException e) {
			
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			
		}
		if (radioTelegram == null) {

			return data; 
			
		}
		
		// get the metering point object
		final IMeteringPoint meteringPoint = getMeteringPoint(radioTelegram);
		if (meteringPoint == null) {
			
			return data; 
			
		}
		
		// fill the reading with VIT readings
		meterReading.setValue(getValues(meterReading, meteringPoint));
		
		// add to GUI data
		data.setMeterReading(meterReading);

		return data;
		
	}
	
	/**
	 * Gets the last meter reading of the tour.
	 * 
	 * @return The last meter reading of the tour.
	 */
	private MeterReading getMeterReading() {

		// getting the tour reading manager from the OSGi framework
		final ITourReadingManager tourReadingManager = (ITourReadingManager) 
										 Activator.getInstance()
										.getService(ITourReadingManager.class);
		
		if (tourReadingManager == null) {
        	
        	Activator.getInstance().log(LogService.LOG_ERROR, this, 
        	        ExceptionMessages.BASE_1 , 
        	        ITourReadingManager.class.getName()
    		    );
        	
        	return null;
       
        }
		
		// getting the meter reading manager from the OSGi framework
		final IMeterReadingManager meterManager = (IMeterReadingManager) 
		 Activator.getInstance()
		.getService(IMeterReadingManager.class);

		if (meterManager == null) {
			
			Activator.getInstance().log(LogService.LOG_ERROR, this, 
					ExceptionMessages.BASE_1 , 
					IMeterReadingManager.class.getName()
					);
			
			return null;

		}
		
		MeterReading reading = null;
      
		// Any exception from either manager, including one from a null tour, is logged and treated
		// the same as finding no reading.
		try {
     
			// Has the reading tour been started?
			if (tourReadingManager.isTourRunning(tour.getId())) {
				
				/** 
				 * Look for the last reading of the running tour by device number;
				 * fall back to the stored reading only if the metering point id
				 * is known. */ 
				reading = tourReadingManager.getLastReading(data.getMeterDeviceNumber());
				
				// A metering point id of 0 counts as unknown, so the stored reading is tried only
				// for a nonzero id.
				if ((reading == null) && (data.getMeteringPointId() != 0)) {
					
					reading = meterManager.getLastReading(data.getMeteringPointId());
				
				}
			
			} else {
				
				reading = meterManager.getLastReading(data.getMeteringPointId());
			
			}

		} catch (Exception e) {

			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			
			return null;
			
		}

		return reading;
		
	}

	/**
	 * Interpretes the meter telegrams.
	 * 
	 * @param array The meter telegram as byte array.
	 * 
	 * @return Telegram payload as object.
	 */
	@SuppressWarnings("unchecked")
	private IRadioTelegram getRadioTelegram(byte [] array) {
		
		// getting the telegram interpreter from the OSGi framework
		final IRadioTelegramInterpreter interpreter = (IRadioTelegramInterpreter) 
															Activator.getInstance()
														   .getService(IRadioTelegramInterpreter.class);

		if (interpreter == null) {
			
			Activator.getInstance().log(LogService.LOG_ERROR, this, 
					ExceptionMessages.BASE_1 , 
					IRadioTelegramInterpreter.class.getName()
					);
			
			return null;

		}
		
		// getting the possible meter radio keys
		List keys = new ArrayList();
		
		// getting the possible keys from the security manager
		final IDeviceSecurityManager security = (IDeviceSecurityManager) 
												 Activator.getInstance()
												.getService(IDeviceSecurityManager.class);
		
		// Without a security manager its keys are skipped and interpretation goes on with the
		// rest.
		if (security != null) {
			
			// get key 1 of the security manager, if it can be used
			if (security.isOpenMeteringKeySettable()) {
				
				keys.add(new RadioKey(security.getOpenMeteringKey().getByteArray()));
			
			}
			
			// get key 2 of the security manager, if it can be used
			if (security.isPriosRealdataKeySettable()) {
				
				keys.add(new RadioKey(security.getPriosRealdataKey().getByteArray()));
			
			}
			
		}
		
		// add the meter password key of the current metering point
		if ((data.getMeteringPoint().getMeterPassword() != null) &&
		     (data.getMeteringPoint().getMeterPassword().length() > 0)) {

			// key 3 with meter password from metering point
			keys.add(new RadioKey(data.getMeteringPoint().getMeterPassword().getBytes()));
			
		}
		
		// getting the preference store from the OSGi framework
		final IS4PreferenceStore store = (IS4PreferenceStore) 
				 										 Activator.getInstance()
				 										 .getService(IS4PreferenceStore.class);

		// A missing preference store aborts interpretation even though keys were already
		// collected.
		if (store == null) {
			
			Activator.getInstance().log(LogService.LOG_ERROR, this, 
					ExceptionMessages.BASE_1 , 
					IS4PreferenceStore.class.getName()
					);
			
			return null;

		}
		
		// define the encrypted reading preference context
		final IS4PreferenceContext context = new S4PreferenceContext();
		context.setScope(0);
		context.setName("reading");
		context.setEncrypted(true);
		   	
		// load the reading preferences
		IPreferenceStore configuration = null;
		try {
			
			configuration = store.load(context);
			
		} catch (Exception e) {

		   Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		   
		   return null;
		
		}
		
		// add the default keys
		final List defaultKeys = RadioKey.getDefaultKeys();
		RadioKey defaultKey;
		byte [] key;
		for (Iterator iterator = defaultKeys.iterator(); iterator.hasNext(); ) {
			
			defaultKey = (RadioKey)iterator.next();
			keys.add(defaultKey);
		
			// combine the first 8 bytes of the configured default meter key with the first 8 bytes of the default key
			if (configuration.getString("defaultMeterKey").length() == 16) {
				
				key = new byte[16];
				System.arraycopy(configuration.getString("defaultMeterKey").getBytes(), 0, key, 0, 8);
				System.arraycopy(defaultKey.getKey(), 0, key, 8, 8);
				
				keys.add(new RadioKey(key));
			
			}
			
		}

		try {
		
			// An IOException is logged and returns null, so interpretData returns the data
			// unchanged.
			return interpreter.interpret(array, keys);
		
		} catch (IOException e) {

			  Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			
			return null;
		
		}
		
	}
	
	/**
	 * Gets the metering point of the selected meter.
	 * 
	 * @return The metering point of the selected meter.
	 */
	private IMeteringPoint getMeteringPoint(final IRadioTelegram radioTelegram) {

		// getting the metering point provider from the OSGi framework
		final IMeteringPointProvider meteringPointProvider = (IMeteringPointProvider) 
															 Activator.getInstance()
															.getService(IMeteringPointProvider.class);

		if (meteringPointProvider == null) {
			
			Activator.getInstance().log(LogService.LOG_ERROR, this, 
					ExceptionMessages.BASE_1 , 
					IMeteringPointProvider.class.getName()
					);
			
			return null;

		}
		
		// Fast mode is switched off on the provider service before each lookup.
		meteringPointProvider.setFastMode(false);
		
		return meteringPointProvider.getMeteringPoint(radioTelegram);
		
	}
	

	/**
	 * Interprets all values included in the given reading with the given
	 * metering point.
	 * 
	 * @param reading Meter reading.
	 * @param meteringPoint Metering point.
	 * @return List of interpreted values.
	 */
	private List getValues(final MeterReading reading, 
							final IMeteringPoint meteringPoint) { 

		// Only the first device is read. getDevices() must return at least one device, or this
		// throws.
		final ISemanticValue[] values = meteringPoint.getDevices()[0].getValues();
		Value value;
		Double valueDouble;
		Calendar readingDate;
		
		List valueList = new ArrayList();
		
		// A null value array yields an empty list, never null.
		if (values != null) {

			for (int i = 0; i < values.length; i++) {
				
				value = new Value();
				value.setMeterReadingId(reading.getId());
				
				// Value of semantic value
				if (values[i].getValue() instanceof Double) {
					
					valueDouble = ((Double) values[i].getValue());
					value.setValue(valueDouble.doubleValue());	

				} else {
					
					value.setValue(0.0);
					
				}
				
				// semantic id
				value.setSemanticId(values[i].getSemanticID().getID());
				
				// unit id
				value.setUnit(values[i].getUnit().getID());
				
				// acquisition type id
				if (values[i].getDueDateFlag().intValue() > 0) {
					
					value.setAcquisitionType("H");
		
				} else {
					
					value.setAcquisitionType("");
				
				}
				
				// reading date
				readingDate = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				readingDate.setTime(values[i].getDate());
				value.setReadingDate(readingDate);
				
				valueList.add(value);
				
			}
			
			return valueList;
			
		} else {
			
			return valueList;
			
		}

	}
	
}
