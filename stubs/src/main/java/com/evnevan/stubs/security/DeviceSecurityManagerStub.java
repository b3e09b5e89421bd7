package com.evnevan.stubs.security;

import com.evnevan.device.module.security.IDeviceSecurityManager;
import com.evnevan.device.module.security.IKey;

/**
 * Stand-in for the handheld's key module: it holds no key, so none can be set
 * as a radio key.
 */
public class DeviceSecurityManagerStub implements IDeviceSecurityManager {

	public boolean isOpenMeteringKeySettable() {
		return false;
	}

	public IKey getOpenMeteringKey() {
		return null;
	}

	public boolean isPriosRealdataKeySettable() {
		return false;
	}

	public IKey getPriosRealdataKey() {
		return null;
	}
}
