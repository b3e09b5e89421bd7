/*
 * Declares lookups over result classes held as key/value pairs, in either direction, as arrays or
 * as one map.
 */
package com.evnevan.edm.replacement.result;

import java.util.HashMap;

/**
 * Replacement result service API
 */
public interface IMeterReplacementResultProvider {
	public String[] getResultClassKeys();
	public String[] getResultClassValues();
	public HashMap getResultClasses();
	public String getResultClassKey(String value);
	public String getResultClassValue(String key);
}
