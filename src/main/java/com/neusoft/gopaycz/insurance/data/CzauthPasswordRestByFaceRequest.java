/*
 * Reuses every PhotoCompareRequest field and adds none of its own.
 */
package com.neusoft.gopaycz.insurance.data;

/**
 * 人脸识别后重置登录密码请求，字段与人脸比对令牌请求相同
 */
public class CzauthPasswordRestByFaceRequest extends PhotoCompareRequest {

	private static final long serialVersionUID = 765235010323863454L;
}
