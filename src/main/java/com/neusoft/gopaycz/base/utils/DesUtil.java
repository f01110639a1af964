/*
 * Each encrypt call draws a new IV, so the same text and key give different output every time.
 * decrypt expects exactly the layout encrypt writes: a 12-byte IV, then the ciphertext with its
 * authentication tag.
 */
package com.neusoft.gopaycz.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密（AES/GCM，密钥为 key 的 SHA-256，每次随机 IV），密文为 Base64 的 IV 加密文
 */
public class DesUtil {

	private static final int IV_LENGTH = 12;

	public static String encrypt(String data, String key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		// GCM appends a 128-bit tag, so 5 bytes of text give 5 + 16 = 21 bytes, and 12 + 21 = 33
		// bytes before Base64.
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[IV_LENGTH + bytes.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(bytes, 0, out, IV_LENGTH, bytes.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String data, String key) throws Exception {
		byte[] in = Base64.decode(data, Base64.NO_WRAP);
		byte[] iv = new byte[IV_LENGTH];
		// Input shorter than 12 bytes throws here; the first 12 bytes must be the IV that encrypt
		// wrote.
		System.arraycopy(in, 0, iv, 0, IV_LENGTH);
		// doFinal checks the tag and throws when the data or the key differ from those used to
		// encrypt.
		byte[] bytes = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// 128 is the tag length in bits; the same key string always yields the same 32-byte key.
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
