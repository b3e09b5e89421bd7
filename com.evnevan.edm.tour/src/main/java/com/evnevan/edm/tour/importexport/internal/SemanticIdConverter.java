/*
 * Translates measurement type names between two spellings: upper-case, underscore-separated names
 * such as TEMP_FLOW_MAX and lower-case names such as temp.flow.max. The two static methods hold
 * the same 37 pairs in mirrored if-else chains, so a name converted one way and back comes out
 * unchanged apart from letter case. A name that is not listed maps to an empty string rather than
 * an exception. Neither method keeps any state.
 */
package com.evnevan.edm.tour.importexport.internal;

public class SemanticIdConverter {
	/**
	 * Matching ignores case, so "temp_flow_max" and "Temp_Flow_Max" both reach the TEMP_FLOW_MAX
	 * branch and return "temp.flow.max". A null argument throws NullPointerException at the first
	 * comparison, because equalsIgnoreCase is called on the argument itself.
	 */
	public static String getHydroRadioType(String s4Type) {
		if (s4Type.equalsIgnoreCase("ALARM")) {
			return "alarm";
		} else if (s4Type.equalsIgnoreCase("VOLUME_MAIN")) {
			return "volume.main";
		} else if (s4Type.equalsIgnoreCase("VOLUME_TARIF_1")) {
			return "volume.tarif.1";
		} else if (s4Type.equalsIgnoreCase("VOLUME_TARIF_2")) {
			return "volume.tarif.2";
		} else if (s4Type.equalsIgnoreCase("VOLUME_TARIF_3")) {
			return "volume.tarif.3";
		} else if (s4Type.equalsIgnoreCase("ENERGY_MAIN")) {
			return "energy.main";
		} else if (s4Type.equalsIgnoreCase("ENERGY_TARIF_1")) {
			return "energy.tarif.1";
		} else if (s4Type.equalsIgnoreCase("ENERGY_TARIF_2")) {
			return "energy.tarif.2";
		} else if (s4Type.equalsIgnoreCase("POWER")) {
			return "power";
		} else if (s4Type.equalsIgnoreCase("POWER_MIN")) {
			return "power.min";
		} else if (s4Type.equalsIgnoreCase("POWER_MAX")) {
			return "power.max";
		} else if (s4Type.equalsIgnoreCase("FLOW")) {
			return "flow";
		} else if (s4Type.equalsIgnoreCase("FLOW_MIN")) {
			return "flow.min";
		} else if (s4Type.equalsIgnoreCase("FLOW_MAX")) {
			return "flow.max";
		} else if (s4Type.equalsIgnoreCase("TEMP_FLOW")) {
			return "temp.flow";
		} else if (s4Type.equalsIgnoreCase("TEMP_FLOW_MIN")) {
			return "temp.flow.min";
		} else if (s4Type.equalsIgnoreCase("TEMP_FLOW_MAX")) {
			return "temp.flow.max";
		} else if (s4Type.equalsIgnoreCase("TEMP_RETURN")) {
			return "temp.return";
		} else if (s4Type.equalsIgnoreCase("TEMP_RETURN_MIN")) {
			return "temp.return.min";
		} else if (s4Type.equalsIgnoreCase("TEMP_RETURN_MAX")) {
			return "temp.return.max";
		} else if (s4Type.equalsIgnoreCase("TEMP_DIFF")) {
			return "temp.diff";
		} else if (s4Type.equalsIgnoreCase("TEMP")) {
			return "temp";
		} else if (s4Type.equalsIgnoreCase("TEMP_MIN")) {
			return "temp.min";
		} else if (s4Type.equalsIgnoreCase("TEMP_MAX")) {
			return "temp.max";
		} else if (s4Type.equalsIgnoreCase("TEMP_TARIF_1")) {
			return "temp.tarif.1";
		} else if (s4Type.equalsIgnoreCase("TIMESTAMP")) {
			return "timestamp";
		} else if (s4Type.equalsIgnoreCase("TIMESTAMP_FUTURE")) {
			return "timestamp.future";
		} else if (s4Type.equalsIgnoreCase("HOUR_RUN")) {
			return "hour_run";
		} else if (s4Type.equalsIgnoreCase("ERROR_DAY")) {
			return "error_day";
		} else if (s4Type.equalsIgnoreCase("MASS")) {
			return "mass";
		} else if (s4Type.equalsIgnoreCase("INFO_CODE")) {
			return "info_code";
		} else if (s4Type.equalsIgnoreCase("TAG_WITHOUT_UNIT")) {
			return "tag_without_unit";
		} else if (s4Type.equalsIgnoreCase("MODEL_VERSION")) {
			return "model_version";
		} else if (s4Type.equalsIgnoreCase("PRESSURE")) {
			return "pressure";
		} else if (s4Type.equalsIgnoreCase("DIGITAL_OUTPUT")) {
			return "digital_output";
		} else if (s4Type.equalsIgnoreCase("DIGITAL_INPUT")) {
			return "digital_input";
		} else if (s4Type.equalsIgnoreCase("BATTERY_LIFETIME")) {
			return "battery_lifetime";
		} else {
			return "";
		}

	}

	/**
	 * Inverse of getHydroRadioType: for each of the 37 listed names,
	 * getS4Type(getHydroRadioType(x)) returns x in upper case, for example "Volume.Tarif.2" gives
	 * "VOLUME_TARIF_2". A new type needs a branch in both methods, or the round trip ends in an
	 * empty string.
	 */
	public static String getS4Type(String hydroRadiotype) {
		if (hydroRadiotype.equalsIgnoreCase("alarm")) {
			return "ALARM";
		} else if (hydroRadiotype.equalsIgnoreCase("volume.main")) {
			return "VOLUME_MAIN";

		} else if (hydroRadiotype.equalsIgnoreCase("volume.tarif.1")) {
			return "VOLUME_TARIF_1";

		} else if (hydroRadiotype.equalsIgnoreCase("volume.tarif.2")) {
			return "VOLUME_TARIF_2";
		} else if (hydroRadiotype.equalsIgnoreCase("volume.tarif.3")) {
			return "VOLUME_TARIF_3";
		} else if (hydroRadiotype.equalsIgnoreCase("energy.main")) {
			return "ENERGY_MAIN";
		} else if (hydroRadiotype.equalsIgnoreCase("energy.tarif.1")) {
			return "ENERGY_TARIF_1";
		} else if (hydroRadiotype.equalsIgnoreCase("energy.tarif.2")) {
			return "ENERGY_TARIF_2";
		} else if (hydroRadiotype.equalsIgnoreCase("power")) {
			return "POWER";
		} else if (hydroRadiotype.equalsIgnoreCase("power.min")) {
			return "POWER_MIN";
		} else if (hydroRadiotype.equalsIgnoreCase("power.max")) {
			return "POWER_MAX";
		} else if (hydroRadiotype.equalsIgnoreCase("flow")) {
			return "FLOW";
		} else if (hydroRadiotype.equalsIgnoreCase("flow.min")) {
			return "FLOW_MIN";
		} else if (hydroRadiotype.equalsIgnoreCase("flow.max")) {
			return "FLOW_MAX";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.flow")) {
			return "TEMP_FLOW";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.flow.min")) {
			return "TEMP_FLOW_MIN";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.flow.max")) {
			return "TEMP_FLOW_MAX";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.return")) {
			return "TEMP_RETURN";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.return.min")) {
			return "TEMP_RETURN_MIN";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.return.max")) {
			return "TEMP_RETURN_MAX";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.diff")) {
			return "TEMP_DIFF";
		} else if (hydroRadiotype.equalsIgnoreCase("temp")) {
			return "TEMP";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.min")) {
			return "TEMP_MIN";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.max")) {
			return "TEMP_MAX";
		} else if (hydroRadiotype.equalsIgnoreCase("temp.tarif.1")) {
			return "TEMP_TARIF_1";
		} else if (hydroRadiotype.equalsIgnoreCase("timestamp")) {
			return "TIMESTAMP";
		} else if (hydroRadiotype.equalsIgnoreCase("timestamp.future")) {
			return "TIMESTAMP_FUTURE";
		} else if (hydroRadiotype.equalsIgnoreCase("hour_run")) {
			return "HOUR_RUN";
		} else if (hydroRadiotype.equalsIgnoreCase("error_day")) {
			return "ERROR_DAY";
		} else if (hydroRadiotype.equalsIgnoreCase("mass")) {
			return "MASS";
		} else if (hydroRadiotype.equalsIgnoreCase("info_code")) {
			return "INFO_CODE";
		} else if (hydroRadiotype.equalsIgnoreCase("tag_without_unit")) {
			return "TAG_WITHOUT_UNIT";
		} else if (hydroRadiotype.equalsIgnoreCase("model_version")) {
			return "MODEL_VERSION";
		} else if (hydroRadiotype.equalsIgnoreCase("pressure")) {
			return "PRESSURE";
		} else if (hydroRadiotype.equalsIgnoreCase("digital_output")) {
			return "DIGITAL_OUTPUT";
		} else if (hydroRadiotype.equalsIgnoreCase("digital_input")) {
			return "DIGITAL_INPUT";
		} else if (hydroRadiotype.equalsIgnoreCase("battery_lifetime")) {
			return "BATTERY_LIFETIME";
		} else {
			// As in the other direction, unmatched input returns an empty string, while a null
			// argument fails earlier with NullPointerException.
			return "";
		}

	}
}
