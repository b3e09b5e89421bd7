/*
 * Encrypts with AES in CBC mode with PKCS5 padding, using a fresh random 16-byte IV on each call
 * and writing it before the ciphertext; decrypt reads the IV back from those first 16 bytes.
 */
package com.evnevan.utils.crypt.internal;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.evnevan.utils.crypt.ICrypt;

/**
 * The "aesCbcCryptService" on javax.crypto.
 */
public class AesCbcCrypt implements ICrypt {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; //$NON-NLS-1$

	private static final int IV_LENGTH = 16;

	private final SecureRandom random = new SecureRandom();

	public final byte[] encrypt(final byte[] data, final byte[] key) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		random.nextBytes(iv);
		// Padding fills whole 16-byte blocks, so 20 bytes of data give 32 bytes of ciphertext and
		// 48 bytes in all with the IV.
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return result;
	}

	public final byte[] decrypt(final byte[] data, final byte[] key) throws GeneralSecurityException {
		// Input shorter than 16 bytes cannot even hold the IV.
		if (data.length < IV_LENGTH) {
			throw new GeneralSecurityException("no initialisation vector"); //$NON-NLS-1$
		}
		byte[] iv = new byte[IV_LENGTH];
		System.arraycopy(data, 0, iv, 0, IV_LENGTH);
		return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}

	private Cipher cipher(final int mode, final byte[] key, final byte[] iv) throws GeneralSecurityException {
		// A new Cipher is built on each call, since a Cipher keeps state between calls and is not
		// meant to be shared across threads.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv)); //$NON-NLS-1$
		return cipher;
	}
}
