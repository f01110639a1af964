package com.neusoft.gopaycz.base.lbs.base;

import android.content.Context;

/**
 * 说明:地图定位基础类
 *
 */
public abstract class BaseLocation {

    /**
     * Both fields are set only by the constructor. Subclasses report every result through
     * mLocationListener, either as success or as failure.
     */
    protected Context context;
    protected LocationResultListener mLocationListener;    // 定位结果监听器

    /**
     *
     * @param context  当前上下文
     * @param locationListener  定位结果监听器
     */
    public BaseLocation(Context context, LocationResultListener locationListener){

        this.context = context;
        this.mLocationListener = locationListener;
    }

    /**
     * 初始化定位相关对象
     */
    abstract public void initLocation();

    /**
     * 配置定位相关参数
     * @param highAccuracy  是否设置为高精度定位
     * @param loctime 定位频度
     */
    abstract public void configLocation(boolean highAccuracy, int loctime, int optMode);

    /**
     * 开始定位
     */
    abstract public void startLocation();

    /**
     * 结束定位
     */
    abstract public void finishLocation();
}
