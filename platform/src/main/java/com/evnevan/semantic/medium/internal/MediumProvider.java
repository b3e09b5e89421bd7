package com.evnevan.semantic.medium.internal;

import com.evnevan.semantic.SemanticsException;
import com.evnevan.semantic.mbus.medium.IMBusMediumMapper;
import com.evnevan.semantic.medium.IMedium;
import com.evnevan.semantic.medium.IMediumProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The "mbusMediumMapper" and IMediumProvider service: the media of the M-Bus
 * device types (EN 13757-3).
 */
public class MediumProvider implements IMediumProvider, IMBusMediumMapper {

	/** device type byte, id, name */
	private static final Object[][] MEDIA = { { 0x00, "OTHER", "Other" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x01, "OIL", "Oil" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x02, "ELECTRICITY", "Electricity" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x03, "GAS", "Gas" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x04, "HEAT", "Heat" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x05, "STEAM", "Steam" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x06, "WARM_WATER", "Warm water" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x07, "WATER", "Water" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x08, "HEAT_COST_ALLOCATOR", "Heat cost allocator" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x09, "COMPRESSED_AIR", "Compressed air" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x0A, "COOLING_OUTLET", "Cooling (outlet)" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x0B, "COOLING_INLET", "Cooling (inlet)" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x0C, "HEAT_INLET", "Heat (inlet)" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x0D, "HEAT_COOLING", "Heat and cooling" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x15, "HOT_WATER", "Hot water" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x16, "COLD_WATER", "Cold water" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ 0x1A, "SMOKE_DETECTOR", "Smoke detector" } }; //$NON-NLS-1$ //$NON-NLS-2$

	private final Map byType = new HashMap();

	private final Map byID = new HashMap();

	public MediumProvider() {
		for (int i = 0; i < MEDIA.length; i++) {
			final String id = (String) MEDIA[i][1];
			final String name = (String) MEDIA[i][2];
			IMedium medium = new IMedium() {

				public String getID() {
					return id;
				}

				public String getName() {
					return name;
				}
			};
			byType.put(MEDIA[i][0], medium);
			byID.put(id, medium);
		}
	}

	public IMedium getMediumByID(final String id) throws SemanticsException {
		return found(byID.get(id), id);
	}

	public IMedium getMedium(final byte mbusMedium) throws SemanticsException {
		return found(byType.get(Integer.valueOf(mbusMedium & 0xFF)), String.valueOf(mbusMedium & 0xFF));
	}

	private IMedium found(final Object medium, final String key) throws SemanticsException {
		if (medium == null) {
			throw new SemanticsException("unknown medium " + key); //$NON-NLS-1$
		}
		return (IMedium) medium;
	}
}
