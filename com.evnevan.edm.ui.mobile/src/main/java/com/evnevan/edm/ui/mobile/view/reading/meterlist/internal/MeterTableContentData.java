package com.evnevan.edm.ui.mobile.view.reading.meterlist.internal;

import com.evnevan.base.exception.ExceptionMessages;
import com.evnevan.edm.reading.dao.MeterReading;
import com.evnevan.edm.reading.dao.Value;
import com.evnevan.edm.reading.manager.IMeterReadingManager;
import com.evnevan.edm.replacement.dao.MeterReplacement;
import com.evnevan.edm.replacement.manager.IMeterReplacementManager;
import com.evnevan.edm.replacement.result.IMeterReplacementResultProvider;
import com.evnevan.edm.tour.dao.HistoricValue;
import com.evnevan.edm.tour.dao.MeteringPoint;
import com.evnevan.edm.tour.manager.ITourManager;
import com.evnevan.edm.tour.reading.manager.ITourReadingManager;
import com.evnevan.edm.ui.mobile.osgi.internal.Activator;
import com.evnevan.edm.ui.mobile.util.internal.Messages;
import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.alarm.IAlarmProvider;
import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.devicedefinition.IDeviceDefinitionProvider;
import com.evnevan.semantic.medium.IMedium;
import com.evnevan.semantic.medium.IMediumProvider;
import com.evnevan.semantic.unit.IUnit;
import com.evnevan.semantic.unit.IUnitProvider;
import com.evnevan.utils.hex.HexString;
import com.evnevan.utils.hex.HexStringException;
import com.evnevan.utils.locale.S4Locale;
import com.evnevan.utils.value.calculator.IConvertableValue;
import com.evnevan.utils.value.calculator.IConvertedValue;
import com.evnevan.utils.value.calculator.IValueCalculator;
import com.evnevan.utils.value.calculator.SimpleConvertableValue;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.osgi.service.log.LogService;

/**
 * <p>
 * This class is supposed to handle and get all information to display and edit
 * a single line of the Spread/MeterTable. Thus should be used externally to
 * access any information which should be representet in the spread table. It
 * offers various getValues() and setValues() Methods which allow us to build
 * the spread table very easy.
 * </p>
 */
public class MeterTableContentData {

	/**
	 * Selects what getCurrent and getHistoric return for a found value: the formatted number, the
	 * reading date with time, or the date alone. getConsumption always formats a number.
	 */
	private static final int GET_VALUE = 0;
	private static final int GET_DATE_TIME = 1;
	private static final int GET_DATE = 2;

	/**
	 * Services
	 */
	private static IUnitProvider unitManager = null;
	/**
	 * Like every service here, this field is static and shared by all rows. It is fetched on first
	 * need; a null result is logged and fetched again on the next call.
	 */
	private static IDeviceDefinitionProvider deviceDefinitionManager = null;
	private static IMediumProvider mediumManager = null;
	private static IAlarmProvider alarmManager = null;
	private static IValueCalculator valueCalculator;
	private static IMeterReadingManager meterReadingManager = null;
	private static IMeterReplacementManager meterReplacementManager = null;
	private static IMeterReplacementResultProvider meterReplacementResultProvider = null;
	private static ITourReadingManager tourReadingManager = null;

	/**
	 * MeteringPoint reference.
	 */
	private MeteringPoint meteringPoint = null;
	private MeterReading meterReading = null;
	private MeterReplacement meterReplacement = null;

	/**
	 * False until readMeterReading completes or setMeterReading is called. Together with
	 * meterReading it gives three states for the value getters. Not yet read gives "***". Read
	 * with no reading found gives null, or an empty string for RSSI. Read with a reading gives the
	 * formatted value.
	 */
	private boolean isInternalRead = false;
	private boolean isTourRunning = false;

	private static final NumberFormat N_FORMATTER = S4Locale
			.getNumberFormatter(3, 3);
	/**
	 * Shared by all rows. GET_DATE_TIME uses the date-time form and GET_DATE the date form, and
	 * both results pass through reformatDate.
	 */
	private static final DateFormat DATE_TIME_FORMATTER = S4Locale
			.getDateTimeFormatterShort();
	private static final DateFormat DATE_FORMATTER = S4Locale
			.getDateFormatterShort();

	/**
	 * Changed only through setAlert; it is independent of hasAlarm.
	 */
	private boolean alertFlag;

	private static ITourManager tourmanager;

	/**
	 * Returns the meter reading manager service, fetching it on first use.
	 * 
	 * @return the service or null if it is not available.
	 */
	private static IMeterReadingManager getMeterReadingManager() {

		// Kept in a static field shared by all rows. A failed lookup is logged and retried on the
		// next call, so the error can be logged repeatedly.
		if (meterReadingManager == null) {
			meterReadingManager = (IMeterReadingManager) Activator
					.getInstance().getService(IMeterReadingManager.class);

			if (meterReadingManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, MeterTableContentData.class,
						ExceptionMessages.BASE_1,
						IMeterReadingManager.class.getName());
			}
		}

		return meterReadingManager;
	}

	/**
	 * Returns the tour reading manager service, fetching it on first use.
	 * 
	 * @return the service or null if it is not available.
	 */
	private static ITourReadingManager getTourReadingManager() {

		// Same lazy lookup as the reading manager. It is used only during a running tour and for
		// the replacing meter's reading.
		if (tourReadingManager == null) {
			tourReadingManager = (ITourReadingManager) Activator
					.getInstance().getService(ITourReadingManager.class);

			if (tourReadingManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, MeterTableContentData.class,
						ExceptionMessages.BASE_1,
						ITourReadingManager.class.getName());
			}
		}

		return tourReadingManager;
	}

	/**
	 * Only the unit provider and the value calculator are required for formatting. A missing one
	 * makes the caller return before any value is looked up. The unit provider is checked first,
	 * so the calculator is not fetched while the unit provider is missing.
	 */
	private boolean getServices() {

		if (unitManager == null) {
			unitManager = (IUnitProvider) Activator.getInstance()
					.getService(IUnitProvider.class);

			if (unitManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						ExceptionMessages.BASE_1,
						IUnitProvider.class.getName());
				return false;
			}
		}

		if (valueCalculator == null) {
			valueCalculator = (IValueCalculator) Activator.getInstance()
					.getService(IValueCalculator.class);

			if (valueCalculator == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						ExceptionMessages.BASE_1,
						IValueCalculator.class.getName());
				return false;
			}
		}

		return true;

	}

	/**
	 * Constructor.
	 * 
	 * @param meteringPoint
	 *            Meteringpoint of which to show data to.
	 * @param isTourRunning
	 *            Whether a tour is currently running.
	 */
	public MeterTableContentData(MeteringPoint meteringPoint,
			boolean isTourRunning) {
		this.meteringPoint = meteringPoint;
		this.isTourRunning = isTourRunning;

		// The device definition, medium and alarm providers are only logged when missing;
		// construction still succeeds.
		if (deviceDefinitionManager == null) {
			deviceDefinitionManager = (IDeviceDefinitionProvider) Activator
					.getInstance().getService(IDeviceDefinitionProvider.class);

			if (deviceDefinitionManager == null) {
				Activator
						.getInstance()
						.log(
								LogService.LOG_ERROR,
								this,
								ExceptionMessages.BASE_1,
								IDeviceDefinitionProvider.class
										.getName());
			}
		}

		if (mediumManager == null) {
			mediumManager = (IMediumProvider) Activator.getInstance()
					.getService(IMediumProvider.class);
			if (mediumManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						ExceptionMessages.BASE_1,
						IMediumProvider.class.getName());
			}
		}

		if (alarmManager == null) {
			alarmManager = (IAlarmProvider) Activator.getInstance().getService(
					IAlarmProvider.class);
			if (alarmManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						ExceptionMessages.BASE_1,
						IAlarmProvider.class.getName());
			}
		}
	}

	/**
	 * Reads the last meter reading and the meter replacement of the
	 * meteringPoint from the services.
	 */
	public final void readMeterReading() {

		// Any missing service returns early and leaves isInternalRead false, so the value getters
		// keep showing "***".
		if (getMeterReadingManager() == null) {
			return;
		}

		// The replacement manager is required even outside a tour; without it no reading is loaded
		// at all.
		if (meterReplacementManager == null) {
			meterReplacementManager = (IMeterReplacementManager) Activator
					.getInstance().getService(IMeterReplacementManager.class);
			if (meterReplacementManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						ExceptionMessages.BASE_1,
						IMeterReplacementManager.class.getName());
				return;
			}
		}

		try {
			// During a running tour the newest reading comes from the tour reading manager, looked
			// up by device number. Outside a tour it comes from the stored readings, looked up by
			// metering point id.
			if (isTourRunning) {
				if (getTourReadingManager() == null) {
					return;
				}

				this.meterReading = getTourReadingManager()
						.getLastReading(meteringPoint.getMeterDeviceNumber());

				// fall back to the last stored reading of the metering point
				if (meterReading == null && meteringPoint.getId() != 0) {
					meterReading = getMeterReadingManager()
							.getLastReading(meteringPoint.getId());
				}
			} else {
				meterReading = getMeterReadingManager().getLastReading(meteringPoint
						.getId());
			}

			// The replacement is looked up on both paths. It stays null when the meter is not
			// marked for replacement.
			meterReplacement = meterReplacementManager
					.getReplacementByOldMeteringPointId(meteringPoint.getId());

			// Set only after every lookup succeeded. On an exception, isInternalRead keeps its
			// previous value, while meterReading may already hold the newly fetched reading.
			isInternalRead = true;
		} catch (Exception e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
		}
	}

	/**
	 * Set meterreading.
	 * 
	 * @param meterReading
	 */
	public final void setMeterReading(MeterReading meterReading) {
		// Marks the row as read even for a null reading. The value getters then return null
		// instead of "***".
		this.meterReading = meterReading;
		isInternalRead = true;
	}

	/**
	 * Returns the Meter omponent DB-ID.
	 * 
	 * @return
	 */
	public final long getMeteringPointId() {
		// A metering point id of 0 makes readMeterReading skip the stored-reading fallback during
		// a tour.
		return meteringPoint.getId();
	}

	/**
	 * Returns the Components number in tour.
	 * 
	 * @return
	 */
	public final int getTourPosition() {
		// Position 0 on both rows makes MeterTableComparator fall back to reading time.
		return meteringPoint.getTourPosition();
	}

	/**
	 * Returns the Components' meter device number.
	 * 
	 * @return
	 */
	public final String getMeterDeviceNumber() {
		return meteringPoint.getMeterDeviceNumber();
	}

	/**
	 * Returns the Components' meter device ID.
	 * 
	 * @return
	 */
	public final String getMeterDeviceId() {
		return meteringPoint.getMeterDeviceId();
	}

	/**
	 * Returns the Components' meter device key, the read name.
	 * 
	 * @return
	 */
	public final String getMeterDeviceKey() {
		// Returns the name of the device definition for the stored key, or an empty string when
		// the key has no definition.
		IDeviceDefinition deviceDefinition = deviceDefinitionManager
				.getDeviceDefinition(meteringPoint.getMeterDeviceKey());
		if (deviceDefinition != null) {
			return deviceDefinition.getName();
		}
		return "";
	}

	/**
	 * Returns the Components' meter medium.
	 * 
	 * @return
	 */
	public final String getMeterMedium() {

		IMedium medium;

		try {
			// A SemanticsException is logged and shown as an empty string, the same as an unknown
			// medium.
			medium = mediumManager.getMediumByID(meteringPoint.getMeterMedium());
		} catch (SemanticsException e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			return "";
		}

		if (medium != null) {
			return medium.getName();
		}
		return "";
	}

	/**
	 * Returns the Components' meter additional info.
	 * 
	 * @return
	 */
	public final String getMeterAdditionalInfo() {
		return meteringPoint.getMeterAdditionalInfo();
	}

	/**
	 * Returns the Components' location.
	 * 
	 * @return
	 */
	public final String getLocation() {

		// Joins street, number and addon with spaces and appends the city after "; ". Null and
		// empty parts are skipped along with their separator. Example: "Main St", "12", null,
		// "Springfield" gives "Main St 12; Springfield". Only a city gives "Springfield", and
		// nothing set gives "". The postal code is not included.
		String location = "";
		boolean spacer = false;

		if (getLocationStreet() != null && getLocationStreet().length() > 0) {
			location += getLocationStreet();
			spacer = true;
		}

		if (getLocationStreetNumber() != null
				&& getLocationStreetNumber().length() > 0) {
			if (spacer) {
				location += " ";
			}
			location += getLocationStreetNumber();
			spacer = true;
		}

		if (getLocationStreetNumberAddon() != null
				&& getLocationStreetNumberAddon().length() > 0) {
			if (spacer) {
				location += " ";
			}
			location += getLocationStreetNumberAddon();
			spacer = true;
		}

		if (getLocationCity() != null && getLocationCity().length() > 0) {

			if (spacer) {
				location += "; ";
			}
			location += getLocationCity();
			spacer = true;
		}

		return location;
	}

	/**
	 * Returns the Components' location firstname.
	 * 
	 * @return
	 */
	public final String getLocationFirstname() {
		return meteringPoint.getLocationFirstname();
	}

	/**
	 * Returns the Components' location lastname.
	 * 
	 * @return
	 */
	public final String getLocationLastname() {
		return meteringPoint.getLocationLastname();
	}

	/**
	 * Returns the Components' location street.
	 * 
	 * @return
	 */
	public final String getLocationStreet() {
		return meteringPoint.getLocationStreet();
	}

	/**
	 * Returns the Components' location street number.
	 * 
	 * @return
	 */
	public final String getLocationStreetNumber() {
		return meteringPoint.getLocationStreetNumber();
	}

	/**
	 * Returns the Components' location street number addon.
	 * 
	 * @return
	 */
	public final String getLocationStreetNumberAddon() {
		return meteringPoint.getLocationStreetNumberAddon();
	}

	/**
	 * Returns the Components' location postal.
	 * 
	 * @return
	 */
	public final String getLocationPostal() {
		return meteringPoint.getLocationPostal();
	}

	/**
	 * Returns the Components' location city.
	 * 
	 * @return
	 */
	public final String getLocationCity() {
		return meteringPoint.getLocationCity();
	}

	/**
	 * Returns the Components' location phone.
	 * 
	 * @return
	 */
	public final String getLocationPhone() {
		return meteringPoint.getLocationPhone();
	}

	/**
	 * Returns the Components' location digicode.
	 * 
	 * @return
	 */
	public final String getLocationDigiCode() {
		return meteringPoint.getLocationDigiCode();
	}

	/**
	 * Returns the Components' location additional info.
	 * 
	 * @return
	 */
	public final String getLocationAdditionalInfo() {
		return meteringPoint.getLocationAdditionalInfo();
	}

	/**
	 * Returns the Components' customer firstname.
	 * 
	 * @return
	 */
	public final String getCustomerFirstname() {
		return meteringPoint.getCustomerFirstname();
	}

	/**
	 * Returns the Components' customer lastname.
	 * 
	 * @return
	 */
	public final String getCustomerLastname() {
		return meteringPoint.getCustomerLastname();
	}

	/**
	 * Returns the Components' customer street.
	 * 
	 * @return
	 */
	public final String getCustomerStreet() {
		return meteringPoint.getCustomerStreet();
	}

	/**
	 * Returns the Components' customer street number.
	 * 
	 * @return
	 */
	public final String getCustomerStreetNumber() {
		return meteringPoint.getCustomerStreetNumber();
	}

	/**
	 * Returns the Components' customer street number addon.
	 * 
	 * @return
	 */
	public final String getCustomerStreetNumberAddon() {
		return meteringPoint.getCustomerStreetNumberAddon();
	}

	/**
	 * Returns the Components' customer postal.
	 * 
	 * @return
	 */
	public final String getCustomerPostal() {
		return meteringPoint.getCustomerPostal();
	}

	/**
	 * Returns the Components' customer city.
	 * 
	 * @return
	 */
	public final String getCustomerCity() {
		return meteringPoint.getCustomerCity();
	}

	/**
	 * Returns the Components' customer phone.
	 * 
	 * @return
	 */
	public final String getCustomerPhone() {
		return meteringPoint.getCustomerPhone();
	}

	/**
	 * Returns the Components' customer additional info.
	 * 
	 * @return
	 */
	public final String getCustomerAdditionalInfo() {
		return meteringPoint.getCustomerAdditionalInfo();
	}

	/**
	 * Returns the RSSI Reading Reception unit of the meter reading as String.
	 * 
	 * @return RSSI Reading RSSI.
	 */
	public final String getValueRssi() {

		// Read with no reading found gives an empty string here, where the numeric getters give
		// null. Not yet read gives "***".
		if (meterReading == null && isInternalRead == true) {
			return "";
		} else if (isInternalRead == false) {
			return "***";
		}

		return String.valueOf(meterReading.getRssi());
	}

	/**
	 * Returns the formatted string of the last energy value returned by the
	 * device driver.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValueCurrentEnergy() {
		return getCurrent(GET_VALUE,
				"ENERGY_MAIN", "", 1);
	}

	/**
	 * Returns the last consumption energy value returned by the device driver.
	 * 
	 * @return Consumption Energy in kWh.
	 */
	public final String getValueCurrentConsumptionEnergy() {
		return getConsumption("ENERGY_MAIN",
				"", 1);
	}

	/**
	 * Returns the formatted date of the  latest energy reading
	 * returned by the device driver.
	 * 
	 * @return the String representation of the last energy reading date.
	 */
	public final String getValueCurrentDateEnergy() {
		return getCurrent(GET_DATE_TIME,
				"ENERGY_MAIN", "", 1);
	}
	
	/**
	 * Returns the last due date energy value returned by the meter reading/
	 * 
	 * @return Due Date Energy in kWh.
	 */
	public final String getValueCurrentDueDate1Energy() {
		// Due date N is the Nth value with this semantic id and acquisition type "H" in the
		// reading. Its position in the list decides which due date is shown.
		return getCurrent(GET_VALUE,
				"ENERGY_MAIN",
				"H", 1);
	}
	
	/**
	 * Returns the due date of the latest  
	 * returned by the device driver.
	 * 
	 * @return Due date  reading
	 */
	public final String getValueCurrentDueDate1DateEnergy() {
		// GET_DATE formats only the date part of the same value's reading time.
		return getCurrent(GET_DATE,
				"ENERGY_MAIN",
				"H", 1);
	}	

	/**
	 * Returns the last due date energy value returned by the meter reading/
	 * 
	 * @return Due Date Energy in kWh.
	 */
	public final String getValueCurrentDueDate2Energy() {
		return getCurrent(GET_VALUE,
				"ENERGY_MAIN",
				"H", 2);
	}
	
	/**
	 * Returns the due date of the latest  
	 * returned by the device driver.
	 * 
	 * @return Due date  reading
	 */
	public final String getValueCurrentDueDate2DateEnergy() {
		return getCurrent(GET_DATE,
				"ENERGY_MAIN",
				"H", 2);
	}	

	/**
	 * Returns the last consumtion for due date 1 energy value returned by the
	 * meter reading.
	 * 
	 * @return Consumption for Due date 1. An empty string if unknown or there
	 *         is no second value for consumption calulaction.
	 */
	public final String getValueCurrentConsumptionDueDate1Energy() {
		return getConsumption(
				"ENERGY_MAIN",
				"H", 1);
	}

	/**
	 * Returns the last consumtion for due date 2 energy value returned by the
	 * meter reading.
	 * 
	 * @return Consumption for Due date 2. An empty string if unknown or there
	 *         is no second value for consumption calulaction.
	 */
	public final String getValueCurrentConsumptionDueDate2Energy() {
		return getConsumption(
				"ENERGY_MAIN",
				"H", 2);
	}

	/**
	 * Returns the current energy value from tariff 1 returned by the device
	 * driver.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValueCurrentTarif1Energy() {
		// A null acquisition type matches the first value with this semantic id, whatever its
		// acquisition type.
		return getCurrent(GET_VALUE,
				"ENERGY_TARIF_1", null, 1);
	}

	/**
	 * Returns the current energy value from tariff 2 returned by the device
	 * driver.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValueCurrentTarif2Energy() {
		return getCurrent(GET_VALUE,
				"ENERGY_TARIF_2", null, 1);
	}

	/**
	 * Returns the current energy value from tariff 3 returned by the device
	 * driver.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValueCurrentTarif3Energy() {
		return getCurrent(GET_VALUE,
				"ENERGY_TARIF_3", null, 1);
	}

	/**
	 * Returns the current energy value from tariff 4 returned by the device
	 * driver.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValueCurrentTarif4Energy() {
		return getCurrent(GET_VALUE,
				"ENERGY_TARIF_4", null, 1);
	}

	/**
	 * Returns the consumption energy value from tariff 1 returned by the device
	 * driver.
	 * 
	 * @return Consumption Energy in kWh.
	 */
	public final String getValueCurrentConsumptionTarif1Energy() {
		return getConsumption(
				"ENERGY_TARIF_1", null, 1);
	}

	/**
	 * Returns the consumption energy value from tariff 2 returned by the device
	 * driver.
	 * 
	 * @return Consumption Energy in kWh.
	 */
	public final String getValueCurrentConsumptionTarif2Energy() {
		return getConsumption(
				"ENERGY_TARIF_2", null, 1);
	}

	/**
	 * Returns the consumption energy value from tariff 3 returned by the device
	 * driver.
	 * 
	 * @return Consumption Energy in kWh.
	 */
	public final String getValueCurrentConsumptionTarif3Energy() {
		return getConsumption(
				"ENERGY_TARIF_3", null, 1);
	}

	/**
	 * Returns the consumption energy value from tariff 4 returned by the device
	 * driver.
	 * 
	 * @return Consumption Energy in kWh.
	 */
	public final String getValueCurrentConsumptionTarif4Energy() {
		return getConsumption(
				"ENERGY_TARIF_4", null, 1);
	}

	/**
	 * Returns the previous energy reading for the current meteringpoint.
	 * 
	 * The previous energy reading is a MeterTable internal and managed value.
	 * It is not read from meter hardware.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValuePreviousEnergy() {
		// Previous values come from the metering point's historic values and are shown even when
		// no reading exists.
		return getHistoric(GET_VALUE,
				"ENERGY_MAIN", "", 1);
	}

	/**
	 * Returns the previous energy reading date for the current meteringpoint.
	 * 
	 * The previous energy reading date is a MeterTable internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Energy reading date for the current meteringpoint.
	 */
	public final String getValuePreviousDateEnergy() {
		return getHistoric(GET_DATE_TIME,
				"ENERGY_MAIN", "", 1);
	}

	/**
	 * Returns the previous energy reading for the current meteringpoint.
	 * 
	 * The previous energy reading is a MeterTable internal and managed value.
	 * It is not read from meter hardware.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValuePreviousDueDate1Energy() {
		return getHistoric(GET_VALUE,
				"ENERGY_MAIN",
				"H", 1);
	}

	/**
	 * Returns the previous energy reading for the current meteringpoint.
	 * 
	 * The previous energy reading is a MeterTable internal and managed value.
	 * It is not read from meter hardware.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValuePreviousDueDate2Energy() {
		return getHistoric(GET_VALUE,
				"ENERGY_MAIN",
				"H", 2);
	}

	/**
	 * Returns the previous energy value from tariff 1 reading for the current
	 * meteringpoint.
	 * 
	 * The value is a MeterTable internal and managed value. It is not read from
	 * meter hardware.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValuePreviousTarif1Energy() {
		return getHistoric(GET_VALUE,
				"ENERGY_TARIF_1", null, 1);
	}

	/**
	 * Returns the previous energy value from tariff 2 reading for the current
	 * meteringpoint.
	 * 
	 * The value is a MeterTable internal and managed value. It is not read from
	 * meter hardware.
	 * 
	 * @return Energy in kWh.
	 */
	public final String getValuePreviousTarif2Energy() {
		return getHistoric(GET_VALUE,
				"ENERGY_TARIF_2", null, 1);
	}

	/**
	 * Returns the current volume value returned by the device driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentVolume() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN", "", 1);
	}

	/**
	 * Returns the current volume value in base conditions returned by the
	 * device driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentVolumeBaseConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VB", "", 1);
	}

	/**
	 * Returns the current volume value in measurement conditions returned by
	 * the device driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentVolumeMeasurementConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VM", "", 1);
	}

	/**
	 * Returns the current volume consumption value.
	 * 
	 * @return Volume consumption in m^3 or ft^3 depending on the selected
	 *         system.
	 */
	public final String getValueCurrentConsumptionVolume() {
		return getConsumption("VOLUME_MAIN",
				"", 1);
	}

	/**
	 * Returns the current volume consumption value in base conditions.
	 * 
	 * @return Volume consumption in m^3 or ft^3 depending on the selected
	 *         system.
	 */
	public final String getValueCurrentConsumptionVolumeBaseConditions() {
		return getConsumption(
				"VOLUME_MAIN_VB", "", 1);
	}

	/**
	 * Returns the current volume consumption value in measurement conditions.
	 * 
	 * @return Volume consumption in m^3 or ft^3 depending on the selected
	 *         system.
	 */
	public final String getValueCurrentConsumptionVolumeMeasurementConditions() {
		return getConsumption(
				"VOLUME_MAIN_VM", "", 1);
	}

	/**
	 * Returns the formatted string of the last volume reading date returned by
	 * the device driver.
	 * 
	 * @return Volume reading date.
	 */
	public final String getValueCurrentDateVolume() {
		return getCurrent(GET_DATE_TIME,
				"VOLUME_MAIN", "", 1);
	}

	/**
	 * Returns the formatted string of the last volume reading date returned by
	 * the device driver in base conditions.
	 * 
	 * @return Volume reading date
	 */
	public final String getValueCurrentDateVolumeBaseConditions() {
		return getCurrent(GET_DATE_TIME,
				"VOLUME_MAIN_VB", "", 1);
	}

	/**
	 * Returns the formatted string of the last volume reading date returned by
	 * the device driver in measurement conditions.
	 * 
	 * @return Volume reading date
	 */
	public final String getValueCurrentDateVolumeMeasurementConditions() {
		return getCurrent(GET_DATE_TIME,
				"VOLUME_MAIN_VM", "", 1);
	}

	/**
	 * Returns the current volume value in base conditions returned by the meter
	 * reading for due date 1.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate1VolumeBaseConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VB",
				"H", 1);
	}

	/**
	 * Returns the due date 1 of the volume in base conditions returned by the
	 * device driver.
	 * 
	 * @return Due date reading
	 */
	public final String getValueCurrentDueDate1DateVolumeBaseConditions() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN_VB",
				"H", 1);
	}

	/**
	 * Returns the current volume value in base conditions returned by the meter
	 * reading for due date 3.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate3VolumeBaseConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VB",
				"H", 3);
	}

	/**
	 * Returns the current volume value in measurement conditions returned by
	 * the meter reading for due date 3.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate3VolumeMeasurementConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VM",
				"H", 3);
	}

	/**
	 * Returns the due date of the latest  
	 * returned by the device driver.
	 * 
	 * @return Due date  reading
	 */
	public final String getValueCurrentDueDate3DateVolumeBaseConditions() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN_VB",
				"H", 3);
	}

	/**
	 * Returns the current volume value in base conditions returned by the meter
	 * reading for the due date 2.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate2VolumeBaseConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VB",
				"H", 2);
	}

	/**
	 * Returns the due date of the latest  
	 * returned by the device driver.
	 * 
	 * @return Due date  reading
	 */
	public final String getValueCurrentDueDate2DateVolumeBaseConditions() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN_VB",
				"H", 2);
	}

	/**
	 * Returns the current volume value in measurement conditions returned by
	 * the meter reading for the due date 1.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate1VolumeMeasurementConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VM",
				"H", 1);
	}

	/**
	 * Returns the current volume due date returned by
	 * the device driver.
	 * 
	 * @return Due Date
	 */
	public final String getValueCurrentDueDate1DateVolumeMeasurementConditions() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN_VM",
				"H", 1);
	}
	/**
	 * Returns the current volume due date returned by
	 * the device driver.
	 * 
	 * @return Due Date
	 */
	public final String getValueCurrentDueDate3DateVolumeMeasurementConditions() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN_VM",
				"H", 3);
	}

	/**
	 * Returns the current volume value in measurement conditions returned by
	 * the meter reading for the due date 2.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate2VolumeMeasurementConditions() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN_VM",
				"H", 2);
	}

	/**
	 * Returns the current volume due date returned by
	 * the device driver.
	 * 
	 * @return Due Date
	 */
	public final String getValueCurrentDueDate2DateVolumeMeasurementConditions() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN_VM",
				"H", 2);
	}

	/**
	 * Returns the current volume value returned by the meter reading for due
	 * date 1.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate1Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN",
				"H", 1);
	}

	/**
	 * Returns the current volume due date returned by
	 * the device driver.
	 * 
	 * @return Due Date
	 */
	public final String getValueCurrentDueDate1DateVolume() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN",
				"H", 1);
	}

	/**
	 * Returns the current volume value returned by the meter reading for due
	 * date 3.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate3Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN",
				"H", 3);
	}

	/**
	 * Returns the current volume due date 3 returned by the device driver.
	 * 
	 * @return Due Date as String
	 */
	public final String getValueCurrentDueDate3DateVolume() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN",
				"H", 3);
	}

	/**
	 * Returns the current volume value returned by the meter reading for due
	 * date 2.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentDueDate2Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_MAIN",
				"H", 2);
	}

	/**
	 * Returns the current volume due date returned by
	 * the device driver.
	 * 
	 * @return Due Date
	 */
	public final String getValueCurrentDueDate2DateVolume() {
		return getCurrent(GET_DATE,
				"VOLUME_MAIN",
				"H", 2);
	}

	/**
	 * Returns the last consumtion for due date 1 volume value returned by the
	 * meter reading.
	 * 
	 * @return Consumption for due date 1 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate1Volume() {
		return getConsumption(
				"VOLUME_MAIN",
				"H", 1);
	}

	/**
	 * Returns the last consumtion for due date 3 volume value returned by the
	 * meter reading.
	 * 
	 * @return Consumption for due date 3 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate3Volume() {
		return getConsumption(
				"VOLUME_MAIN",
				"H", 3);
	}

	/**
	 * Returns the last consumtion for due date 1 volume value returned by the
	 * meter reading in base conditions.
	 * 
	 * @return Consumption for due date 1 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate1VolumeBaseConditions() {
		return getConsumption(
				"VOLUME_MAIN_VB",
				"H", 1);
	}

	/**
	 * Returns the last consumtion for due date 1 volume value returned by the
	 * meter reading in measurement conditions.
	 * 
	 * @return Consumption for due date 1 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate1VolumeMeasurementConditions() {
		return getConsumption(
				"VOLUME_MAIN_VM",
				"H", 1);
	}

	/**
	 * Returns the last consumtion for due date 2 volume value returned by the
	 * meter reading.
	 * 
	 * @return Consumption for due date 2 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate2Volume() {
		return getConsumption(
				"VOLUME_MAIN",
				"H", 2);
	}

	/**
	 * Returns the last consumtion for due date 2 volume value returned by the
	 * meter reading in base conditions.
	 * 
	 * @return Consumption for due date 2 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate2VolumeBaseConditions() {
		return getConsumption(
				"VOLUME_MAIN_VB",
				"H", 2);
	}

	/**
	 * Returns the last consumtion for due date 2 volume value returned by the
	 * meter reading in measurement conditions.
	 * 
	 * @return Consumption for due date 2 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate2VolumeMeasurementConditions() {
		return getConsumption(
				"VOLUME_MAIN_VM",
				"H", 2);
	}

	/**
	 * Returns the last consumtion for due date 3 volume value returned by the
	 * meter reading in base conditions.
	 * 
	 * @return Consumption for due date 3 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate3VolumeBaseConditions() {
		return getConsumption(
				"VOLUME_MAIN_VB",
				"H", 3);
	}

	/**
	 * Returns the last consumtion for due date 3 volume value returned by the
	 * meter reading in measurement conditions.
	 * 
	 * @return Consumption for due date 3 in m^3 or ft^3 depending on the
	 *         selected system. An empty string if unknown or there is no
	 *         second value for consumption calculation.
	 */
	public final String getValueCurrentConsumptionDueDate3VolumeMeasurementConditions() {
		return getConsumption(
				"VOLUME_MAIN_VM",
				"H", 3);
	}

	/**
	 * Returns the current volume value from tariff 1 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentTarif1Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_TARIF_1", null, 1);
	}

	/**
	 * Returns the current volume value from tariff 2 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentTarif2Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_TARIF_2", null, 1);
	}

	/**
	 * Returns the current volume value from tariff 3 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentTarif3Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_TARIF_3", null, 1);
	}

	/**
	 * Returns the current volume value from tariff 4 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentTarif4Volume() {
		return getCurrent(GET_VALUE,
				"VOLUME_TARIF_4", null, 1);
	}

	/**
	 * Returns the consumption value from tariff 1 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentConsumptionTarif1Volume() {
		return getConsumption(
				"VOLUME_TARIF_1", null, 1);
	}

	/**
	 * Returns the consumption value from tariff 2 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentConsumptionTarif2Volume() {
		return getConsumption(
				"VOLUME_TARIF_2", null, 1);
	}

	/**
	 * Returns the consumption value from tariff 3 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentConsumptionTarif3Volume() {
		return getConsumption(
				"VOLUME_TARIF_3", null, 1);
	}

	/**
	 * Returns the consumption value from tariff 4 returned by the device
	 * driver.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValueCurrentConsumptionTarif4Volume() {
		return getConsumption(
				"VOLUME_TARIF_4", null, 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint.
	 * 
	 * The previous volume reading is a MeterTable internal and managed value.
	 * It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousVolume() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN", "", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint in base
	 * conditions.
	 * 
	 * The previous volume reading is a MeterTable internal and managed value.
	 * It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousVolumeBaseConditions() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN_VB", "", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint in
	 * measurement conditions.
	 * 
	 * The previous volume reading is a MeterTable internal and managed value.
	 * It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousVolumeMeasurementConditions() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN_VM", "", 1);
	}

	/**
	 * Returns the previous volume reading date for the current meteringpoint.
	 * 
	 * The previous volume reading date is a MeterTable internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Reading date of the previous volume.
	 */
	public final String getValuePreviousDateVolume() {
		return getHistoric(GET_DATE_TIME,
				"VOLUME_MAIN", "", 1);
	}

	/**
	 * Returns the previous volume reading date for the current meteringpoint in
	 * base conditions.
	 * 
	 * The previous volume reading date is a MeterTable internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Reading date of the previous volume.
	 */
	public final String getValuePreviousDateVolumeBaseConditions() {
		return getHistoric(GET_DATE_TIME,
				"VOLUME_MAIN_VB", "", 1);
	}

	/**
	 * Returns the previous volume reading date for the current meteringpoint in
	 * measurement conditions.
	 * 
	 * The previous volume reading date is a MeterTable internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Reading date of the previous volume.
	 */
	public final String getValuePreviousDateVolumeMeasurementConditions() {
		return getHistoric(GET_DATE_TIME,
				"VOLUME_MAIN_VM", "", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousDueDate1Volume() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN",
				"H", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousDueDate2Volume() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN",
				"H", 2);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint in
	 * base conditions.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousDueDate1VolumeBaseConditions() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN_VB",
				"H", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint in
	 * base conditions.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousDueDate2VolumeBaseConditions() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN_VB",
				"H", 2);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint in
	 * measurement conditions.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousDueDate1VolumeMeasurementConditions() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN_VM",
				"H", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint in
	 * measurement conditions.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousDueDate2VolumeMeasurementConditions() {
		return getHistoric(GET_VALUE,
				"VOLUME_MAIN_VM",
				"H", 2);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint for
	 * tariff 1.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousTarif1Volume() {
		return getHistoric(GET_VALUE,
				"VOLUME_TARIF_1", "", 1);
	}

	/**
	 * Returns the previous volume reading for the current meteringpoint for
	 * tariff 2.
	 * 
	 * The previous volume reading is a meteringpoint internal and managed
	 * value. It is not read from meter hardware.
	 * 
	 * @return Volume in m^3 or ft^3 depending on the selected system.
	 */
	public final String getValuePreviousTarif2Volume() {
		return getHistoric(GET_VALUE,
				"VOLUME_TARIF_2", "", 1);
	}

	/**
	 * Returns the return temperature returned by the device driver.
	 * 
	 * @return Temperature in Degrees Celcius or Fahrenheit.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueReturnTemperature() {
		return getCurrent(GET_VALUE,
				"TEMP_RETURN", null, 1);
	}

	/**
	 * Returns the flow temperature returned by the device driver.
	 * 
	 * @return Temperature in Degrees Celcius or Fahrenheit.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueFlowTemperature() {
		return getCurrent(GET_VALUE,
				"TEMP_FLOW", null, 1);
	}

	/**
	 * Returns the mean flow temperature returned by the device driver.
	 * 
	 * @return Temperature in Degrees Celcius or Fahrenheit.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueFlowTemperatureMean() {
		return getCurrent(GET_VALUE,
				"TEMP_FLOW_MEAN", null, 1);
	}

	/**
	 * Returns the temperature difference returned by the device driver.
	 * 
	 * @return Temperature in Degrees Celcius or Fahrenheit.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueTemperatureDifference() {
		return getCurrent(GET_VALUE,
				"TEMP_DIFF", null, 1);
	}

	/**
	 * Returns the mean temperature returned by the device driver.
	 * 
	 * @return Temperature in Degrees Celcius or Fahrenheit.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueTemperatureMean() {
		return getCurrent(GET_VALUE,
				"TEMP_MEAN", null, 1);
	}

	/**
	 * Returns the mean return temperature returned by the device driver.
	 * 
	 * @return Temperature in Degrees Celcius or Fahrenheit.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueReturnTemperatureMean() {
		return getCurrent(GET_VALUE,
				"TEMP_RETURN_MEAN", null, 1);
	}

	/**
	 * Returns the current flow returned by the device driver.
	 * 
	 * @return Flow in m^3/s or ft^3/s depending on unit system.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueFlow() {
		return getCurrent(GET_VALUE,
				"FLOW", null, 1);
	}

	/**
	 * Returns the flow leakage returned by the device driver.
	 * 
	 * @return Flow in m^3/s or ft^3/s depending on unit system.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueFlowLeakage() {
		return getCurrent(GET_VALUE,
				"FLOW_LEAKAGE", null, 1);
	}

	/**
	 * Returns the flow in base condition returned by the device driver.
	 * 
	 * @return Flow in m^3/s or ft^3/s depending on unit system.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueFlowBaseCondition() {
		return getCurrent(GET_VALUE,
				"FLOW_VB", null, 1);
	}

	/**
	 * Returns the flow in measurement condition returned by the device driver.
	 * 
	 * @return Flow in m^3/s or ft^3/s depending on unit system.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueFlowMeasurementCondition() {
		return getCurrent(GET_VALUE,
				"FLOW_VM", null, 1);
	}

	/**
	 * Returns the power returned by the device driver.
	 * 
	 * @return Power in Wh, kWh, MWh, ...
	 * 
	 * @see IValueCalculator
	 */
	public final String getValuePower() {
		return getCurrent(GET_VALUE,
				"POWER", null, 1);
	}

	/**
	 * Returns the humidity returned by the device driver.
	 * 
	 * @return Humidity in Percent.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueHumidity() {
		return getCurrent(GET_VALUE,
				"HUMIDITY", null, 1);
	}

	/**
	 * Returns the maximum humidity returned by the device driver.
	 * 
	 * @return Humidity in Percent.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueHumidityMax() {
		return getCurrent(GET_VALUE,
				"HUMIDITY_MAX", null, 1);
	}

	/**
	 * Returns the minimum humidity returned by the device driver.
	 * 
	 * @return Humidity in Percent.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueHumidityMin() {
		return getCurrent(GET_VALUE,
				"HUMIDITY_MIN", null, 1);
	}

	/**
	 * Returns the current returned by the device driver.
	 * 
	 * @return Current in Ampere, mA, ...
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueCurrent() {
		return getCurrent(GET_VALUE,
				"CURRENT", null, 1);
	}

	/**
	 * Returns the hour run counter returned by the device driver.
	 * 
	 * @return Hour run in hours, minutes, ...
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueHourRunCounter() {
		return getCurrent(GET_VALUE,
				"HOUR_RUN", null, 1);
	}

	/**
	 * Returns the errors day counter returned by the device driver.
	 * 
	 * @return Errors till now.
	 * 
	 * @see IValueCalculator
	 */
	public final String getValueErrorsDayCounter() {
		return getCurrent(GET_VALUE,
				"ERROR_DAY", null, 1);
	}

	/**
	 * Returns the errors status the meter is currently in if there is one
	 * 
	 * @return First alarm of this meter point.
	 * 
	 * @see IAlarm
	 */
	public final String getValueError() {

		String strAlarm = "";

		IAlarm[] alarm = null;

		// Only the first alarm returned is shown. An alarm byte of "00", an unknown device
		// definition, or a byte that is not valid hex all give an empty string.
		if ((meterReading != null) && (meterReading.getAlarmByte() != null)) {

			IDeviceDefinition deviceDefinition = deviceDefinitionManager
					.getDeviceDefinition(meteringPoint.getMeterDeviceKey());

			String alarmByte = meterReading.getAlarmByte();

			if (alarmByte.equals("00") == false && deviceDefinition != null) {
				try {
					alarm = alarmManager.getAlarm(deviceDefinition
							.getAlarmSet(), new HexString(alarmByte));

					if (alarm != null) {
						if (alarm.length >= 1) {
							strAlarm = alarm[0].toString();
						}
					}
				} catch (HexStringException e) {
				}
			}
		}

		if (strAlarm != null) {
			return strAlarm;
		}

		return "";
	}

	/**
	 * Returns the errors status the meter is currently in
	 * 
	 * @return Array of <code>IAlarm</code> with the alarms the meter is in, if any alarm is present
	 * otherwise it returns null
	 * 
	 * @see IAlarm
	 */
	public final IAlarm[] getValueErrors() {

		IAlarm[] alarm = null;

		// Returns null, not an empty array, when there is no alarm byte, when the byte is "00",
		// when the device definition is unknown, or when the byte is not valid hex. Otherwise the
		// alarm provider's result is returned as it is.
		if (meterReading != null && meterReading.getAlarmByte() != null) {

			IDeviceDefinition deviceDefinition = deviceDefinitionManager
					.getDeviceDefinition(meteringPoint.getMeterDeviceKey());

			String alarmByte = meterReading.getAlarmByte();

			if (alarmByte.equals("00") == false && deviceDefinition != null) {
				try {
					alarm = alarmManager.getAlarm(deviceDefinition
							.getAlarmSet(), new HexString(alarmByte));
				} catch (HexStringException e) {
				}
			}
		}

		return alarm;
	}

	/**
	 * Set Meteringpoint-ID.
	 * 
	 * @param meteringPointId
	 */
	public final void setMeteringPointId(long meteringPointId) {
		// Setters change the MeteringPoint passed to the constructor in place.
		meteringPoint.setId(meteringPointId);
	}

	/**
	 * Set Components Position number.
	 * 
	 * @param tourPosition
	 */
	public final void setTourPosition(int tourPosition) {
		meteringPoint.setTourPosition(tourPosition);
	}

	/**
	 * Set the meter device number of the given meteringpoint.
	 * 
	 * @param meterDeviceNumber
	 */
	public final void setMeterDeviceNumber(String meterDeviceNumber) {
		meteringPoint.setMeterDeviceNumber(meterDeviceNumber);
	}

	/**
	 * Set the meterDeviceId of the given meteringpoint.
	 * 
	 * @param meterDeviceId
	 */
	public final void setMeterDeviceId(String meterDeviceId) {
		meteringPoint.setMeterDeviceId(meterDeviceId);
	}

	/**
	 * Set the meterDeviceKey of the given meteringpoint.
	 * 
	 * @param meterDeviceKey
	 */
	public final void setMeterDeviceKey(String meterDeviceKey) {
		meteringPoint.setMeterDeviceKey(meterDeviceKey);
	}

	/**
	 * Set the meter medium of the given meteringpoint.
	 * 
	 * @param meterMedium
	 */
	public final void setMeterMedium(String meterMedium) {
		meteringPoint.setMeterMedium(meterMedium);
	}

	/**
	 * Set Meteringpoint's additional info.
	 * 
	 * @param meterAdditionalInfo
	 */
	public final void setMeterAdditionalInfo(String meterAdditionalInfo) {
		meteringPoint.setMeterAdditionalInfo(meterAdditionalInfo);
	}

	/**
	 * Set the Locations firstname.
	 * 
	 * @param locationFirstname
	 */
	public final void setLocationFirstname(String locationFirstname) {
		meteringPoint.setLocationFirstname(locationFirstname);
	}

	/**
	 * Set the Locations lastname.
	 * 
	 * @param locationLastname
	 */
	public final void setLocationLastname(String locationLastname) {
		meteringPoint.setLocationLastname(locationLastname);
	}

	/**
	 * Set the Locations street.
	 * 
	 * @param locationStreet
	 */
	public final void setLocationStreet(String locationStreet) {
		meteringPoint.setLocationStreet(locationStreet);
	}

	/**
	 * Set the Locations street number.
	 * 
	 * @param locationStreetNumber
	 */
	public final void setLocationStreetNumber(String locationStreetNumber) {
		meteringPoint.setLocationStreetNumber(locationStreetNumber);
	}

	/**
	 * Set the Locations street number addon.
	 * 
	 * @param locationStreetNumberAddon
	 */
	public final void setLocationStreetNumberAddon(
			String locationStreetNumberAddon) {
		meteringPoint.setLocationStreetNumberAddon(locationStreetNumberAddon);
	}

	/**
	 * Set the Locations postal.
	 * 
	 * @param locationPostal
	 */
	public final void setLocationPostal(String locationPostal) {
		meteringPoint.setLocationPostal(locationPostal);
	}

	/**
	 * Set the Locations city.
	 * 
	 * @param locationCity
	 */
	public final void setLocationCity(String locationCity) {
		meteringPoint.setLocationCity(locationCity);
	}

	/**
	 * Set the Locations phone.
	 * 
	 * @param locationPhone
	 */
	public final void setLocationPhone(String locationPhone) {
		meteringPoint.setLocationPhone(locationPhone);
	}

	/**
	 * Set the Locations digi-code.
	 * 
	 * @param locationDigiCode
	 */
	public final void setLocationDigiCode(String locationDigiCode) {
		meteringPoint.setLocationDigiCode(locationDigiCode);
	}

	/**
	 * Set the Locations additional info.
	 * 
	 * @param locationAdditionalInfo
	 */
	public final void setLocationAdditionalInfo(String locationAdditionalInfo) {
		meteringPoint.setLocationAdditionalInfo(locationAdditionalInfo);
	}

	/**
	 * Set the Customers firstname.
	 * 
	 * @param customerFirstname
	 */
	public final void setCustomerFirstname(String customerFirstname) {
		meteringPoint.setCustomerFirstname(customerFirstname);
	}

	/**
	 * Set the Customers lastname.
	 * 
	 * @param customerLastname
	 */
	public final void setCustomerLastname(String customerLastname) {
		meteringPoint.setCustomerLastname(customerLastname);
	}

	/**
	 * Set the Customers street.
	 * 
	 * @param customerStreet
	 */
	public final void setCustomerStreet(String customerStreet) {
		meteringPoint.setCustomerStreet(customerStreet);
	}

	/**
	 * Set the Customers street number.
	 * 
	 * @param customerStreetNumber
	 */
	public final void setCustomerStreetNumber(String customerStreetNumber) {
		meteringPoint.setCustomerStreetNumber(customerStreetNumber);
	}

	/**
	 * Set the Customers street number addon.
	 * 
	 * @param customerStreetNumberAddon
	 */
	public final void setCustomerStreetNumberAddon(
			String customerStreetNumberAddon) {
		meteringPoint.setCustomerStreetNumberAddon(customerStreetNumberAddon);
	}

	/**
	 * Set the Customers postal.
	 * 
	 * @param customerPostal
	 */
	public final void setCustomerPostal(String customerPostal) {
		meteringPoint.setCustomerPostal(customerPostal);
	}

	/**
	 * Set the Customers city.
	 * 
	 * @param customerCity
	 */
	public final void setCustomerCity(String customerCity) {
		meteringPoint.setCustomerCity(customerCity);
	}

	/**
	 * Set the Customers phone.
	 * 
	 * @param customerPhone
	 */
	public final void setCustomerPhone(String customerPhone) {
		meteringPoint.setCustomerPhone(customerPhone);
	}

	/**
	 * Set the Customers additional info.
	 * 
	 * @param customerAdditionalInfo
	 */
	public final void setCustomerAdditionalInfo(String customerAdditionalInfo) {
		meteringPoint.setCustomerAdditionalInfo(customerAdditionalInfo);
	}

	/**
	 * Returns the formatted string of searched historical value.
	 * 
	 * @param resultType
	 *            Type of result.
	 * @param semanticId
	 *            Semantic ID to look for.
	 * @param acquisitionType
	 *            Acquisition type to look for.
	 * @param valueOrder
	 *            Nth value to be returned
	 * @return Formatted string.
	 * 
	 * @see GET_VALUE
	 * @see GET_DATE_TIME
	 */
	private String getHistoric(int resultType, String semanticId,
			String acquisitionType, int valueOrder) {

		// Historic values belong to the metering point, not the reading. So this works before any
		// reading is loaded and never returns "***". Missing services give an empty string.
		if (getServices() == false) {
			return "";
		}

		HistoricValue value = (HistoricValue) getValue(meteringPoint.getHistoricValue(), semanticId,
				acquisitionType, valueOrder);

		String returnValue = "";

		if (value != null) {

			if (resultType == GET_VALUE) {
				try {
					double dValue = value.getValue();
					// A unit not found by ID is looked up again with the same key through getUnit.
					IUnit unit = unitManager
							.getUnitByID(value.getUnit());
					if (unit == null) {
						unit = unitManager
								.getUnit(value.getUnit());
					}
					IConvertableValue convertableValue = new SimpleConvertableValue(
							unit, dValue, 0);
					IConvertedValue convertedValue = valueCalculator.format(
							convertableValue, 0);
					// Same layout as getCurrent. For example, "12.5", "k" and "Wh" give "12.5
					// kWh". A failure is logged and leaves the empty string.
					returnValue = convertedValue.getValueStr() + ' '
							+ convertedValue.getPrefixStr()
							+ convertedValue.getUnitStr();
				} catch (Exception e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}
			} else if (resultType == GET_DATE_TIME) {
				returnValue = reformatDate(DATE_TIME_FORMATTER
						.format(value.getReadingDate()
								.getTime()));
			} else if (resultType == GET_DATE) {
				returnValue = reformatDate(DATE_FORMATTER
						.format(value.getReadingDate()
								.getTime()));
			}
		}

		return returnValue;
	}

	/**
	 * Returns the formatted string of searched current value.
	 * 
	 * @param resultType
	 *            Type of result.
	 * @param semanticId
	 *            Semantic ID to look for.
	 * @param acquisitionType
	 *            Acquisition type to look for.
	 * @param valueOrder
	 *            Nth value to be returned.
	 * @return Formatted string or an empty string.
	 * 
	 * @see GET_VALUE
	 * @see GET_DATE_TIME
	 */
	private String getCurrent(int resultType, String semanticId,
			String acquisitionType, int valueOrder) {

		// Unlike getHistoric, a missing unit provider or value calculator gives null here, not an
		// empty string. Callers must accept null.
		if (getServices() == false) {
			return null;
		}

		// a reading was looked up but none was found
		if (meterReading == null && isInternalRead == true) {
			return null;
		}
		// no reading has been read or set yet
		else if (isInternalRead == false) {
			return "***";
		}

		// From here on meterReading is non-null: isInternalRead is true, and the null case
		// returned above.
		Value value = (Value) getValue(meterReading.getValue(), semanticId,
				acquisitionType, valueOrder);

		// Stays empty when no value matches, or when resultType is none of the three constants.
		String returnValue = "";

		if (value != null) {

			if (resultType == GET_VALUE) {
				try {
					double dValue = value.getValue();
					// The unit is looked up by ID only.
					IUnit unit = unitManager.getUnitByID(value
							.getUnit());

					IConvertableValue convertableValue = new SimpleConvertableValue(
							unit, dValue, 0);
					IConvertedValue convertedValue = valueCalculator.format(
							convertableValue, 0);
					// The result is the value, a space, then prefix and unit joined. For example,
					// "12.5", "k" and "Wh" give "12.5 kWh". Any failure while converting is logged
					// and leaves the empty string.
					returnValue = convertedValue.getValueStr() + ' '
							+ convertedValue.getPrefixStr()
							+ convertedValue.getUnitStr();

				} catch (Exception e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}
			} else if (resultType == GET_DATE_TIME) {
				// The reading time is used as milliseconds since the epoch for java.util.Date.
				returnValue = reformatDate(DATE_TIME_FORMATTER
						.format(new Date(value.getReadingTime())));
			} else if (resultType == GET_DATE) {
				returnValue = reformatDate(DATE_FORMATTER
						.format(new Date(value.getReadingTime())));
			}
		}

		return returnValue;
	}

	/**
	 * Returns the formatted consumption string of searched meter table internal
	 * values.
	 * 
	 * @param semanticId
	 *            Semantic ID to look for.
	 * @param acquisitionType
	 *            Acquisition type to look for.
	 * @param valueOrder
	 *            Nth value to be returned
	 * @return
	 */
	private String getConsumption(String semanticId, String acquisitionType,
			int valueOrder) {

		// As in getCurrent, a missing unit provider or value calculator gives null.
		if (getServices() == false) {
			return null;
		}

		// a reading was looked up but none was found
		if (meterReading == null && isInternalRead == true) {
			return null;
		}
		// no reading has been read or set yet
		else if (isInternalRead == false) {
			return "***";
		}

		// Both lookups use the same semantic id, acquisition type and order. So due date 2 of the
		// reading is paired with due date 2 of the metering point's historic values.
		Value currentValue = (Value) getValue(meterReading.getValue(),
				semanticId, acquisitionType, valueOrder);
		HistoricValue previousValue = (HistoricValue) getValue(meteringPoint
				.getHistoricValue(), semanticId, acquisitionType, valueOrder);

		String returnValue = "";

		// Consumption needs both values; if either is missing, the result is the empty string.
		// Example: current 1250.0 minus previous 1200.5 gives 49.5. It is formatted in the current
		// value's unit; the historic value's unit is not consulted.
		if (currentValue != null && previousValue != null) {
			double consumption = currentValue.getValue()
					- previousValue.getValue();

			try {
				IUnit unit = unitManager.getUnitByID(currentValue.getUnit());

				IConvertableValue convertableValue = new SimpleConvertableValue(
						unit, consumption, 0);
				IConvertedValue convertedValue = valueCalculator.format(
						convertableValue, 0);
				// Formatted like a current value: number, space, prefix and unit. A conversion
				// failure is logged and the empty string returned.
				returnValue = convertedValue.getValueStr() + ' '
						+ convertedValue.getPrefixStr()
						+ convertedValue.getUnitStr();
			} catch (Exception e) {
				Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			}
		}
		return returnValue;
	}

	/**
	 * Returns the nth(valueOrder) value of a given searched value type.
	 * 
	 * @param values
	 *            The values to look in.
	 * @param semanticId
	 *            Semantic ID to look for.
	 * @param acquisitionType
	 *            Acquisition type to look for.
	 * @param valueOrder
	 *            Nth value to be returned
	 * @return Object of searched value. Null if value was not found, or types
	 *         were not recognised.
	 */
	@SuppressWarnings("unchecked")
	private Object getValue(List values, String semanticId,
			String acquisitionType, int valueOrder) {

		// Walks the list in order and returns the valueOrder-th entry that matches, where 1 is the
		// first match. Example: for entries (ENERGY_MAIN, H), (VOLUME_MAIN, H), (ENERGY_MAIN, H),
		// asking for ENERGY_MAIN, "H", 2 skips the volume entry and returns the third entry. A
		// valueOrder of 0 or less never reaches 1, so the result is null.
		Iterator valuesIterator = values.iterator();

		// Counts down with each match. The entry that matches while the counter is 1 is returned.
		int order = valueOrder;

		while (valuesIterator.hasNext()) {

			Object value = valuesIterator.next();
			String valueSemanticId = null;
			String valueAcquisitionType = null;

			// get searched infos of this value
			if (value instanceof Value) {
				valueSemanticId = ((Value) value).getSemanticId();
				valueAcquisitionType = ((Value) value).getAcquisitionType();
			} else if (value instanceof HistoricValue) {
				valueSemanticId = ((HistoricValue) value).getSemanticId();
				valueAcquisitionType = ((HistoricValue) value)
						.getAcquisitionType();
			} else {
				// The first entry that is neither a Value nor a HistoricValue ends the search with
				// null, even if a matching entry follows it.
				return null;
			}

			// A null filter acts as a wildcard. A null acquisition type matches on semantic id
			// alone, and a null semantic id matches on acquisition type alone. If both are null,
			// no entry matches and the result is null. An empty string is not a wildcard; it is
			// compared with equals like any other value.
			if ((semanticId != null) && (acquisitionType != null)) {
				if (valueSemanticId.equals(semanticId)
						&& valueAcquisitionType.equals(acquisitionType)) {
					if (order == 1) {
						return value;
					} else {
						order--;
					}
				}
			} else if ((semanticId == null) && (acquisitionType != null)) {
				if (valueAcquisitionType.equals(acquisitionType)) {
					if (order == 1) {
						return value;
					} else {
						order--;
					}
				}
			} else if ((semanticId != null) && (acquisitionType == null)) {
				if (valueSemanticId.equals(semanticId)) {
					if (order == 1) {
						return value;
					} else {
						order--;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the metering point replacing this one.
	 * 
	 * @return the replacing metering point or null if there is none.
	 */
	private MeteringPoint getReplacementMeteringPoint() {
		// The new metering point is fetched from the tour manager on every call and not kept. A
		// missing tour manager, a replacement without a new id, or a failed lookup all give null.
		if (meterReplacement != null) {
			if (tourmanager == null) {
				tourmanager = (ITourManager) Activator.getInstance()
						.getService(ITourManager.class);

				if (tourmanager == null) {
					Activator.getInstance().log(LogService.LOG_ERROR, this,
							ExceptionMessages.BASE_1);
					return null;
				}
			}

			Long newmeteringpointid = meterReplacement
					.getNewMeteringpointID();
			if (newmeteringpointid != null) {
				try {
					return tourmanager
							.getMeteringPoint(newmeteringpointid);
				} catch (Exception e) {
					Activator.getInstance().log(LogService.LOG_ERROR, this, e);
				}
			}

		}
		return null;
	}

	/**
	 * @return true if the meter has alarm
	 */
	public final boolean hasAlarm() {

		try {
			// get last reading for replacing meter!
			MeterReading meterReading = null;
			// The last tour reading of the replacing meter takes precedence. The row's own reading
			// is used when there is no replacement, when the new metering point cannot be fetched,
			// or when it has no tour reading.
			if (meterReplacement != null
					&& meterReplacement
							.getNewMeteringpointID() != null) {

				MeteringPoint replacementmeter = this.getReplacementMeteringPoint();
				if (replacementmeter != null && getTourReadingManager() != null) {
					meterReading = getTourReadingManager()
							.getLastReading(replacementmeter
									.getMeterDeviceNumber());
				}

			}

			if (meterReading == null) {
				meterReading = this.meterReading;
			}

			if (meterReading == null || meterReading.getAlarmByte() == null) {
				return false;
			}

			// The alarm set always comes from this row's own device definition, even when the
			// reading belongs to the replacing meter.
			IDeviceDefinition deviceDefinition = deviceDefinitionManager
					.getDeviceDefinition(meteringPoint.getMeterDeviceKey());

			if (deviceDefinition == null) {
				return false;
			}

			// An alarm byte of "00" is passed to the alarm provider like any other; only the
			// provider's result decides. An invalid hex byte is logged and counts as no alarm.
			IAlarm[] alarms = alarmManager.getAlarm(deviceDefinition
					.getAlarmSet(), new HexString(meterReading.getAlarmByte()));

			if (alarms != null && alarms.length > 0) {
				return true;
			} else {
				return false;
			}
		} catch (HexStringException e) {
			Activator.getInstance().log(LogService.LOG_ERROR, this, e);
			return false;
		}
	}

	/**
	 * @return the alert flag
	 */
	public final boolean isAlert() {
		return alertFlag;
	}

	public final void setAlert(boolean alertFlag) {
		this.alertFlag = alertFlag;
	}

	/**
	 * @return true if there is a meterReading
	 */
	public final boolean isRead() {
		// True for any reading object, even one without values. getState reports such a reading as
		// encrypted.
		if (meterReading != null) {
			return true;
		}
		return false;
	}

	/** 
	 * @return true if the device key is manual
	 */
	public final boolean isManual() {

		MeteringPoint meteringPoint;
		// Uses the device key of the replacing metering point when one is linked and can be
		// fetched, otherwise this row's own key. The comparison ignores case, so "Manual" and
		// "MANUAL" both count.
		if (meterReplacement != null
				&& meterReplacement.getNewMeteringpointID() != null) {
			meteringPoint = this.getReplacementMeteringPoint();
			if (meteringPoint == null) { // the new metering point could not be fetched
				meteringPoint = this.meteringPoint;
			}
		} else {
			meteringPoint = this.meteringPoint;
		}
		return meteringPoint.getMeterDeviceKey().equalsIgnoreCase("manual");

	}

	/**
	 * @return true if the device is not manual
	 */
	public final boolean isAuto() {
		// The inverse of isManual, including its use of the replacing meter's key.
		return !this.isManual();
	}

	/**
	 * @return true if the meter is marked for replacement
	 */
	public final boolean isMarkedForReplacement() {
		if (meterReplacement != null) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if the meter is marked for replacement and replacement
	 *         meterpoint is imported
	 */
	public final boolean isReplaced() {
		// A replacement without a new metering point id counts as marked but not replaced.
		if (meterReplacement != null
				&& meterReplacement.getNewMeteringpointID() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the MeterpointObject of this meter
	 * @return Meteringpoint dao object
	 */
	public final MeteringPoint getMeteringPoint() {
		// Returns the instance this row works on, so changes made through it affect this row.
		return meteringPoint;
	}

	/**
	 * Returns the Reading time of this meter
	 * @return time of reading
	 */
	public final long getReadingTime() {

		// 0 means no reading. MeterTableComparator relies on this when it orders rows by reading
		// time.
		if (meterReading == null) {
			return 0;
		}
		return meterReading.getReadingTime();
	}

	/**
	 * Returns the State of readings,
	 * @return state of reading
	 */
	public final String getState() {
		if (isRead()) {
			// A reading whose value list is empty is reported as encrypted, not as read.
			if (meterReading.getValue().isEmpty()) {
				return Messages.READING_STATE_READ_ENCRYPTED;
			}
			return Messages.READING_STATE_READ;
		} else {
			return Messages.READING_STATE_NOT_READ;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final boolean equals(Object o) {

		// Rows are equal when their meter device numbers are equal, whatever their metering point
		// ids or readings. hashCode uses the same number, so the two stay consistent. Any other
		// type falls back to Object.equals.
		if (o instanceof MeterTableContentData) {
			MeterTableContentData compareTo = (MeterTableContentData) o;

			if (compareTo.getMeterDeviceNumber().equals(
					this.getMeterDeviceNumber()))
				return true;
			else
				return false;

		}
		return super.equals(o);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public final int hashCode() {
	
		return this.getMeterDeviceNumber().hashCode();
	}

	/**
	 * @return the replacing meter number as string
	 */
	public final String getReplacementMeterNumber() {
		// Empty when there is no replacement or the replacing metering point cannot be fetched.
		if (meterReplacement != null) {
			MeteringPoint replacementmeteringpoint = getReplacementMeteringPoint();
			if (replacementmeteringpoint != null) {
				return replacementmeteringpoint.getMeterDeviceNumber();
			}
		}
		return "";
	}

	/**
	 * @return the result of the replacement action as string
	 */
	public final String getReplacementResult() {
		// Returns null, not an empty string, when the replacement manager service cannot be
		// obtained.
		if (meterReplacementManager == null) {
			meterReplacementManager = (IMeterReplacementManager) Activator
					.getInstance().getService(IMeterReplacementManager.class);
			if (meterReplacementManager == null) {
				Activator.getInstance().log(LogService.LOG_ERROR, this,
						ExceptionMessages.BASE_1,
						IMeterReplacementManager.class.getName());
				return null;
			}
		}
		if (meterReplacementResultProvider == null) {
			meterReplacementResultProvider = (IMeterReplacementResultProvider) Activator
					.getInstance().getService(
							IMeterReplacementResultProvider.class);

			if (meterReplacementResultProvider == null) {
				Activator
						.getInstance()
						.log(
								LogService.LOG_ERROR,
								this,
								ExceptionMessages.BASE_1,
								IMeterReplacementResultProvider.class.getName());
			}

		}

		String[] keys;
		String[] values = null;

		// Keys and values are parallel arrays: the status text is the value at the index of the
		// matching key. Without the result provider there are no values, so the result is always
		// the empty string.
		if (meterReplacementResultProvider != null) {
			keys = meterReplacementResultProvider.getResultClassKeys();
			values = meterReplacementResultProvider.getResultClassValues();
		} else {
			keys = new String[] { "ERROR" };

		}
		if (meterReplacement != null && meterReplacement.getResult() != null) {
			String status = meterReplacement.getResult();
			String statusString = null;
			if (status != null) {
				boolean found = false;
				int i = 0;
				for (; i < keys.length; i++) {
					// Status keys are compared exactly, including case. An unknown status gives
					// the empty string.
					if (keys[i].equals(status)) {
						found = true;
						break;
					}
				}
				if (found && values != null) {
					statusString = values[i];
				}

				if (statusString != null) {
					return statusString;
				}
			}

		}
		return "";
	}

	/**
	 * @return the further information of the replacement
	 */
	public final String getReplacementResultFurtherInformation() {
		// Returns null if the replacement manager cannot be obtained, and the empty string when
		// there is no replacement.
		if (meterReplacementManager == null) {
			meterReplacementManager = (IMeterReplacementManager) Activator
			.getInstance().getService(IMeterReplacementManager.class);
	if (meterReplacementManager == null) {
		Activator.getInstance().log(LogService.LOG_ERROR, this,
				ExceptionMessages.BASE_1,
				IMeterReplacementManager.class.getName());
		return null;
	}
	}
		return meterReplacement == null ? "" : meterReplacement.getFurtherInfo();
	}
	
	/**
	 * Removes the first occurrence of each of the characters U+4E0A and
	 * U+5348 from the date string.
	 * 
	 * @param datestring
	 */
	private String reformatDate(String datestring) {
		// The second search runs on the string already shortened by the first removal.
		int index = datestring.indexOf('\u4E0A');
		if (index > -1) {
			datestring = datestring.substring(0, index)
					+ datestring.substring(index + 1);
		}
		index = datestring.indexOf('\u5348');
		if (index > -1) {
			datestring = datestring.substring(0, index)
					+ datestring.substring(index + 1);
		}
		return datestring;
	}
	
	/**
	 * @return the formatted replacement date
	 */
	public final String getReplacementDate() {
		if(meterReplacement != null){
			// The replacement date is used as milliseconds since the epoch. No replacement or no
			// date gives an empty string.
			Long value = meterReplacement.getReplacementDate();
			if(value!=null){
				Date date = new Date(value);
				return 	reformatDate(DATE_TIME_FORMATTER.format(date));
			}
		}
	
		
		return "";
	}
}
