/*
 * Fills the public static String fields from the "lang.exception" message bundle when the class is
 * first used, matching each field to the bundle key of the same name.
 */
package com.evnevan.base.exception;

import org.eclipse.osgi.util.NLS;

/**
 * error messages shared by all bundles
 */
public class ExceptionMessages extends NLS {

	private static final String BUNDLE_NAME = "lang.exception"; //$NON-NLS-1$

	public static String BASE_1;
	public static String DATABASE_4;
	public static String DATABASE_7;
	public static String DATABASE_8;
	public static String DATABASE_9;
	public static String DATABASE_10;
	public static String DATABASE_15;
	public static String DCM_6;
	public static String DCM_7;
	public static String UI_4;
	public static String UI_5;

	static {
		// Must stay after the field declarations so NLS can find every field to fill.
		NLS.initializeMessages(BUNDLE_NAME, ExceptionMessages.class);
	}
}
