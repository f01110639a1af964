/*
 * Holds app-wide constants, currently only the enum of cart operations: add, delete and modify.
 */
package com.neusoft.gopaycz.global;

/**
 * 全局常量
 */
public class Constants {

	/**
	 * 购物车操作类型（请求地址中的 {operate}）
	 */
	public enum CartOperationType {
		add, delete, modify
	}
}
