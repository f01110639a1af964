/*
 * Callback that receives the clicked map info window as an untyped object.
 */
package com.neusoft.gopaycz.base.lbs.base;

/**
 * 说明:地图弹窗点击事件回调
 *
 */
public interface InfoWindowOnClickListener {

    void OnInfoWindowClick(Object infoWindow);
}
