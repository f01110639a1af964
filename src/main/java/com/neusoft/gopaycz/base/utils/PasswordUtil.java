/*
 * Encrypts a string with an embedded RSA public key and returns Base64 text, and checks a password
 * against a length and character rule; the two methods are independent.
 */
package com.neusoft.gopaycz.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码工具：密码以服务器公钥 RSA 加密后传输
 */
public class PasswordUtil {

	/**
	 * Must be Base64 of an X.509-encoded RSA public key, because encryptByRSA parses it with
	 * X509EncodedKeySpec on every call.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDebUSQSDYJbgdXthG4vqLcj4eQxDyYSlweZn7rBLyQeC+8A8OFnffmGb0e/vcIYgMbbycJbHJH0j9q/mvLseZXO6Srpp61YfjvmTmNnNRUBANbvkYqVLQgNBzoyUxJvU6V1HNdlifyxyfTm4OHX7QIdcQL82p67ETu04pc7OqJewIDAQAB";

	/**
	 * RSA/ECB/PKCS1Padding 加密，返回 Base64；失败时返回 null
	 */
	public static String encryptByRSA(String data) {
		if (data == null) {
			return null;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 padding limits input to the key size in bytes minus 11; longer UTF-8
			// input makes doFinal throw, and the method returns null. Random padding means the
			// same input gives different output each time.
			return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.e(PasswordUtil.class, e.getMessage());
			return null;
		}
	}

	/**
	 * 密码规则：8-20位，同时包含字母和数字
	 */
	public static boolean isPasswordSafe(String pwd) {
		// Length 8 to 20 inclusive, only printable ASCII 0x21–0x7E, at least one digit and one
		// letter: "abc12345" passes, "abcdefgh" fails for lack of a digit, and any space fails.
		return pwd != null && pwd.matches("(?=.*[0-9])(?=.*[A-Za-z])[\\x21-\\x7e]{8,20}");
	}
}
