/*
 * Event wrapping one JSONObject signal meant for every container page; the object is stored as
 * given, not copied.
 */
package com.neusoft.si.j2clib.base.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 发给所有容器页面的广播
 */
public class J2CBroadcastSignalEvent {

    private JSONObject signal;

    public J2CBroadcastSignalEvent(JSONObject signal) {
        this.signal = signal;
    }

    public JSONObject getSignal() {
        return signal;
    }
}
