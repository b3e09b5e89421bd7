/*
 * Holds localized message strings that Eclipse NLS fills at class load from the "lang.tour"
 * bundle.
 */
package com.evnevan.edm.tour.util.internal;

import org.eclipse.osgi.util.NLS;

public final class Messages {
	
	/**
	 * NLS assigns each field the bundle value whose key matches its name.
	 */
	public static String TOUR_EXPORT_DELETE;
	public static String TOUR_IMPORT_STORE;
	public static String TOUR_EXPORT_METER_DATA;
	public static String TOUR_EXPORT_TOUR_DATA;
	
	static {
		// initialize resource bundles
		NLS.initializeMessages("lang.tour", Messages.class); //$NON-NLS-1$
	}

}
