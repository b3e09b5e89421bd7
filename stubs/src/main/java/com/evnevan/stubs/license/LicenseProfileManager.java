package com.evnevan.stubs.license;

import com.evnevan.license.ILicenseProfileManager;

/**
 * Stand-in for the licence module (ILicenseProfileManager): there is no
 * licence profile, so every import refuses. The tour import stops here.
 */
public class LicenseProfileManager implements ILicenseProfileManager {

	private static final String REFUSED = "no licence profile: the licence check refuses the import"; //$NON-NLS-1$

	public void importProfileFromFile() throws Exception {
		throw new Exception(REFUSED);
	}

	public void importProfileFromFtp(final int configuration) throws Exception {
		throw new Exception(REFUSED);
	}
}
