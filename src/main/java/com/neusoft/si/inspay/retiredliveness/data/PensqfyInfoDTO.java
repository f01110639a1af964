/*
 * Serializable holder for one certification-status response. All values are raw strings, so status
 * is matched as text and the time fields are unparsed text that any reader must parse itself.
 */
package com.neusoft.si.inspay.retiredliveness.data;

import java.io.Serializable;
import java.util.Map;

/**
 * 养老待遇资格认证信息：status 为 "1" 本期已认证（sn 认证流水号，next 下次认证时间），
 * 否则 ext 中 businesstime 为上次认证时间；认证期间为 timeStart 至 timeEnd
 */
public class PensqfyInfoDTO implements Serializable {

    private String status;
    private String sn;
    private String next;
    private String timeStart;
    private String timeEnd;
    private String timeFormat;
    private String timeBetween;
    /**
     * Free-form string map; a missing businesstime key reads as null, and ext itself stays null
     * until setExt is called.
     */
    private Map<String, String> ext;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimeBetween() {
        return timeBetween;
    }

    public void setTimeBetween(String timeBetween) {
        this.timeBetween = timeBetween;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
