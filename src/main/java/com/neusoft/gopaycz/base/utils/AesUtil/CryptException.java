/*
 * Checked exception whose message carries a numeric code; code 3 gives "crypt error 3".
 */
package com.neusoft.gopaycz.base.utils.AesUtil;

/**
 * 加解密异常，消息中带错误码
 */
public class CryptException extends Exception {

	public CryptException(int code) {
		super("crypt error " + code);
	}
}
