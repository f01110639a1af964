package com.neusoft.si.base.core.helper;

/**
 * 全局配置存储，与应用的 AppGlobalHelper 是同一份数据
 */
public class AppGlobalHelper extends com.neusoft.gopaycz.core.helper.AppGlobalHelper {
}
