/*
 * Encrypts a string with AES under a key derived as the MD5 digest of the key text, and returns
 * the ciphertext as lowercase hex.
 */
package com.neusoft.gopaycz.base.utils.AesUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	private static final String CHARSET="utf-8";


	public static final String aesKey = "AES_KEY_PLACEHOLDER";

	/**
	 * AES加密
	 *
	 * @param value
	 * @param key
	 * @return
	 * @throws CryptException
	 */
	public static String encrypt(String value, String key)
			throws CryptException {
		try {
			// MD5 always yields 16 bytes, so any key string becomes a 128-bit AES key.
			byte[] passwordByte = MessageDigest.getInstance("MD5").digest(
					key.getBytes(CHARSET));

			Cipher cipher = Cipher.getInstance("AES");
			SecretKeySpec keySpec = new SecretKeySpec(passwordByte, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);

			byte[] data = cipher.doFinal(value.getBytes(CHARSET));
			return BytesHexStringUtil.bytesToHexString(data);
		} catch (Exception e) {
			// Any failure, including a null value or key, becomes a CryptException.
			throw new CryptException(-40006);
		}
	}




}
