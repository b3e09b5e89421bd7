package com.evnevan.stubs.privilege;

import com.evnevan.privilege.IPrivilegeProfileManager;

/**
 * Stand-in for the privilege module (IPrivilegeProfileManager): the rights
 * come from the settings (see the IRights stand-in), so importing a privilege
 * profile does nothing.
 */
public class PrivilegeProfileManager implements IPrivilegeProfileManager {

	public void importProfileFromFile() {
	}

	public void importProfileFromFtp(final int configuration) {
	}
}
