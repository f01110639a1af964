/*
 * Holds one otto Bus created when the class loads and returns it to every caller, so all posts and
 * subscribers share it.
 */
package com.neusoft.gopaycz.base.utils;

import com.squareup.otto.Bus;

/**
 * 全局事件总线（otto）
 */
public class BusProvider {

	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}
}
