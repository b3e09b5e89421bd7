package com.evnevan.privilege;

/**
 * imports the privilege (rights) profile, before a tour import
 */
public interface IPrivilegeProfileManager {

	/**
	 * imports the profile from the import folder
	 */
	void importProfileFromFile() throws Exception;

	/**
	 * imports the profile from the FTP configuration with the number
	 */
	void importProfileFromFtp(int configuration) throws Exception;
}
