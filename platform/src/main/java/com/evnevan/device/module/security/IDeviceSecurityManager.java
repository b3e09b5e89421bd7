/*
 * Reports, for each of two keys, whether it can be set and returns it.
 */
package com.evnevan.device.module.security;

/**
 * the handheld's key module
 */
public interface IDeviceSecurityManager {

	boolean isOpenMeteringKeySettable();

	IKey getOpenMeteringKey();

	boolean isPriosRealdataKeySettable();

	IKey getPriosRealdataKey();
}
