package com.evnevan.device.module.security;

/**
 * a key held by the key module
 */
public interface IKey {

	byte[] getByteArray();
}
