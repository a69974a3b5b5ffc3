package com.syderio.casino.client.api;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key string's bytes as the key: a 32-character MD5 hex string gives a 256-bit key.
 */
public class AES {

	public static byte[] encrypt(String content, String key) {
		try {
			return run(Cipher.ENCRYPT_MODE, content.getBytes("UTF-8"), key);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Throws IllegalStateException where the data was not made with this key. */
	public static byte[] decrypt(byte[] content, String key) {
		return run(Cipher.DECRYPT_MODE, content, key);
	}

	private static byte[] run(int mode, byte[] data, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return c.doFinal(data);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
