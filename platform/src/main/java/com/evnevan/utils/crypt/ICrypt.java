package com.evnevan.utils.crypt;

import java.security.GeneralSecurityException;

/**
 * The "aesCbcCryptService": AES in CBC mode with PKCS5 padding. The encrypted
 * data begin with the 16 bytes of the initialisation vector.
 */
public interface ICrypt {

	/**
	 * @param key
	 *            the AES key: 16, 24 or 32 bytes
	 */
	byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException;

	/**
	 * @param key
	 *            the AES key: 16, 24 or 32 bytes
	 */
	byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException;
}
