package com.neusoft.gopaycz.base.lbs.base;

/**
 * 说明:周边搜索功能
 *
 */
public class BasePoiSearch {

}
