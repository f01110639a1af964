package com.neusoft.gopaycz.base.lbs.base;

import com.neusoft.gopaycz.base.lbs.data.LocationData;

/**
 * 说明:地图定位结果基础类
 *
 */
public interface LocationResultListener {

    /**
     * 定位成功
     */
    void onLocationSuccess(LocationData data);

    /**
     * 定位失败
     */
    void onLocationFailed();

}
