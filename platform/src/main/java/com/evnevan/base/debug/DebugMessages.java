package com.evnevan.base.debug;

import org.eclipse.osgi.util.NLS;

/**
 * debug messages shared by all bundles
 */
public class DebugMessages extends NLS {

	private static final String BUNDLE_NAME = "lang.debug"; //$NON-NLS-1$

	public static String SHOW_VIEW;

	static {
		NLS.initializeMessages(BUNDLE_NAME, DebugMessages.class);
	}
}
