/*
 * Event wrapping one JSONObject signal addressed to other container pages; the object is stored as
 * given, not copied.
 */
package com.neusoft.si.j2clib.base.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 发给其他容器页面的结果
 */
public class J2CSendSignalEvent {

    private JSONObject signal;

    public J2CSendSignalEvent(JSONObject signal) {
        this.signal = signal;
    }

    public JSONObject getSignal() {
        return signal;
    }
}
