/*
 * Collects the fields of one HTTP call at construction, sets sn later, and renders everything as
 * one text line.
 */
package com.neusoft.si.base.core.logger.data;

import android.content.Context;

/**
 * 一次 HTTP 请求的日志：地址、开始和结束时间、方法、状态码、消息、版本和设备标识
 */
public class LoggerData {

    private String url;
    private long startTime;
    private long endTime;
    private String method;
    private int status;
    private String msg;
    private String version;
    private String sn;

    public LoggerData(Context context, String url, Long startTime, long endTime, String method, int status, String msg, String version) {
        this.url = url;
        // A missing start time falls back to the end time, so the logged duration is zero; for
        // example, a null start with end 1500 gives 0ms.
        this.startTime = startTime == null ? endTime : startTime;
        this.endTime = endTime;
        this.method = method;
        this.status = status;
        this.msg = msg;
        this.version = version;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Duration is endTime minus startTime, and sn prints as null until setSn is called.
        return method + " " + url + " " + status + " " + (endTime - startTime) + "ms sn=" + sn + " v" + version + " " + msg;
    }
}
