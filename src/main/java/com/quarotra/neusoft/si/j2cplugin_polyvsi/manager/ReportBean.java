/*
 * Immutable record of one playback report: a video id with its current position and duration, set
 * only in the constructor and read through getters.
 */
package com.quarotra.neusoft.si.j2cplugin_polyvsi.manager;

/**
 * 播放进度：视频vid、当前位置和总时长
 */
public class ReportBean {

    private String vid;
    private int curPos;
    private int duration;

    public ReportBean(String vid, int curPos, int duration) {
        this.vid = vid;
        this.curPos = curPos;
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public int getCurPos() {
        return curPos;
    }

    public int getDuration() {
        return duration;
    }
}
