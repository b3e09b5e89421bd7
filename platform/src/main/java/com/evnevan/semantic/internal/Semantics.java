/*
 * Answers unit, semantic id, alarm and device definition queries from two property files in this
 * bundle, loaded once into static tables. DATA holds prefixed keys such as "unit.", "semanticid.",
 * "medium.", "alarm." and "alarmset.<set>.<bit>"; DEVICES maps a meter device key to
 * semicolon-separated fields. Each query builds new SemanticEntry or DeviceDefinition objects from
 * those strings. No state changes after loading, so instances share the same data.
 */
package com.evnevan.semantic.internal;

import com.evnevan.base.osgi.internal.Activator;
import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.alarm.IAlarm;
import com.evnevan.semantic.alarm.IAlarmProvider;
import com.evnevan.semantic.devicedefinition.IDeviceDefinition;
import com.evnevan.semantic.devicedefinition.IDeviceDefinitionProvider;
import com.evnevan.semantic.deviceid.IDeviceID;
import com.evnevan.semantic.mbus.deviceid.IMBusDeviceIDMapper;
import com.evnevan.semantic.medium.IMedium;
import com.evnevan.semantic.medium.IMediumProvider;
import com.evnevan.semantic.semanticid.ISemanticID;
import com.evnevan.semantic.semanticid.ISemanticIDProvider;
import com.evnevan.semantic.unit.IUnit;
import com.evnevan.semantic.unit.IUnitProvider;
import com.evnevan.utils.hex.HexString;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * the platform's meter semantics service (units, semantic ids, alarms, device
 * definitions, device ids), read from semantic/semantics.properties and
 * semantic/devicedefinitions.properties of this bundle
 */
public class Semantics implements IUnitProvider, ISemanticIDProvider, IAlarmProvider, IDeviceDefinitionProvider,
		IMBusDeviceIDMapper {

	/** the definition of meters no other one fits */
	public static final String GENERIC_DEVICE = "MBUS"; //$NON-NLS-1$

	/**
	 * Loaded when the class initializes; an IOException while reading fails that initialization
	 * with an IllegalStateException.
	 */
	private static final Properties DATA = load("semantics.properties"); //$NON-NLS-1$

	private static final Properties DEVICES = load("devicedefinitions.properties"); //$NON-NLS-1$

	private static Properties load(final String name) {
		Properties properties = new Properties();
		try (InputStream in = Semantics.class.getResourceAsStream("/semantic/" + name)) { //$NON-NLS-1$
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return properties;
	}

	/**
	 * @return the value of the key in the semantics data, or null
	 */
	public static String get(final String prefix, final String key) {
		// A null key returns null rather than looking up the prefix followed by "null".
		return key == null ? null : DATA.getProperty(prefix + key);
	}

	public IUnit getUnitByID(final String id) throws SemanticsException {
		if (id == null) {
			throw new SemanticsException("no unit id"); //$NON-NLS-1$
		}
		String name = get("unit.", id); //$NON-NLS-1$
		return name == null ? null : new SemanticEntry(id, name, null);
	}

	public IUnit getUnit(final String text) {
		// Scans every key, matching either the text after the first dot or the display name,
		// ignoring case; a null text matches nothing. With several matches, the hash order of the
		// keys decides which is returned.
		for (Iterator it = DATA.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String id = key.substring(key.indexOf('.') + 1);
			if (key.startsWith("unit.") && (id.equalsIgnoreCase(text) || DATA.getProperty(key).equalsIgnoreCase(text))) { //$NON-NLS-1$
				return new SemanticEntry(id, DATA.getProperty(key), null);
			}
		}
		return null;
	}

	public IUnit getUnit(final ISemanticID semanticId) {
		// The semantic id's value is a unit id, whose name is then looked up; that name may be
		// null.
		String unit = semanticId == null ? null : get("semanticid.", semanticId.getID()); //$NON-NLS-1$
		return unit == null ? null : new SemanticEntry(unit, get("unit.", unit), null); //$NON-NLS-1$
	}

	public ISemanticID getSemanticID(final String id) {
		return get("semanticid.", id) == null ? null : new SemanticEntry(id, id, null); //$NON-NLS-1$
	}

	public ISemanticID getSemanticID(final IMedium medium) {
		// The medium's value is a semantic id, which must itself be a known key.
		return medium == null ? null : getSemanticID(get("medium.", medium.getID())); //$NON-NLS-1$
	}

	public IAlarm[] getAlarm(final String alarmSet, final HexString alarmBytes) {
		List alarms = new ArrayList();
		try {
			// Signum 1 reads the bytes as an unsigned big-endian number, so bit 0 is the lowest
			// bit of the last byte. Example: bytes 01 02 give 258, bitLength 9, and bits 1 and 8
			// set.
			BigInteger bits = new BigInteger(1, alarmBytes.getByteArray());
			for (int bit = 0; bit < bits.bitLength(); bit++) {
				String alarm = get("alarmset." + alarmSet + '.', String.valueOf(bit)); //$NON-NLS-1$
				if (bits.testBit(bit) && alarm != null) {
					// The value is split into at most three parts: alarm id, normalized alarm id,
					// and a name that may contain spaces.
					String[] fields = alarm.split(" ", 3); //$NON-NLS-1$
					alarms.add(new SemanticEntry(fields[0], fields.length > 2 ? fields[2] : null,
							new SemanticEntry(fields[1], get("alarm.", fields[1]), null))); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			// Any failure, such as null bytes or a value with only one word, ends the loop; the
			// alarms collected up to then are still returned.
			Activator.getInstance().log(1, this, e);
		}
		return (IAlarm[]) alarms.toArray(new IAlarm[alarms.size()]);
	}

	public IDeviceDefinition getDeviceDefinition(final String meterDeviceKey) {
		String fields = meterDeviceKey == null ? null : DEVICES.getProperty(meterDeviceKey);
		// Limit -1 keeps trailing empty fields, so a line with an empty alarm set still yields the
		// four fields DeviceDefinition indexes.
		return fields == null ? null : new DeviceDefinition(meterDeviceKey, fields.split(";", -1)); //$NON-NLS-1$
	}

	/**
	 * @return the definition a meter of the manufacturer and version is of: one
	 *         of its version before one of any version
	 */
	public IDeviceDefinition getDeviceDefinition(final String manufacturer, final String version) {
		// Starts from the generic definition, replaces it with any definition that fits every
		// version, and returns the first one that names this exact version. Among several
		// any-version fits, the last in hash order wins.
		IDeviceDefinition anyVersion = getDeviceDefinition(GENERIC_DEVICE);
		for (Iterator it = DEVICES.keySet().iterator(); it.hasNext();) {
			DeviceDefinition definition = (DeviceDefinition) getDeviceDefinition((String) it.next());
			if (definition.fits(manufacturer, version)) {
				if (definition.getIdentification() != null) {
					return definition;
				}
				anyVersion = definition;
			}
		}
		return anyVersion;
	}

	public IDeviceID getDeviceID(final String manufacturer, final String identification, final String medium,
			final String serialNumber) {
		IMedium known = null;
		// The medium provider is looked up on each call; when it is absent, or the medium is null
		// or unknown, the id gets a null medium.
		IMediumProvider media = (IMediumProvider) Activator.getInstance().getService(IMediumProvider.class);
		if (medium != null && media != null) {
			try {
				known = media.getMediumByID(medium);
			} catch (SemanticsException e) {
				Activator.getInstance().log(1, this, e);
			}
		}
		return new MBusDeviceID(serialNumber, known);
	}
}
