package com.evnevan.configuration.preference;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The "configurationService": preference sets stored in the data folder.
 */
public interface IS4PreferenceStore {

	/**
	 * @return the set: its stored values over its shipped defaults
	 */
	IPreferenceStore load(IS4PreferenceContext context) throws IOException, GeneralSecurityException;

	/**
	 * stores the values of a set got from {@link #load(IS4PreferenceContext)}
	 */
	void save(IPreferenceStore store, IS4PreferenceContext context) throws IOException, GeneralSecurityException;
}
