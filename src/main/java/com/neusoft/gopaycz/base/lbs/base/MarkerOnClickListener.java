/*
 * Callback that receives the clicked map marker as an untyped object.
 */
package com.neusoft.gopaycz.base.lbs.base;

/**
 * 说明:地图标识点击事件回调
 *
 */
public interface MarkerOnClickListener {

    void OnMarkerClick(Object marker);
}
