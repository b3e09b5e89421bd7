package com.evnevan.license;

/**
 * imports the licence profile, before a tour import
 */
public interface ILicenseProfileManager {

	/**
	 * imports the profile from the import folder
	 */
	void importProfileFromFile() throws Exception;

	/**
	 * imports the profile from the FTP configuration with the number
	 */
	void importProfileFromFtp(int configuration) throws Exception;
}
