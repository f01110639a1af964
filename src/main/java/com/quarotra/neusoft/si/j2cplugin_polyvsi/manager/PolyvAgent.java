package com.quarotra.neusoft.si.j2cplugin_polyvsi.manager;

/**
 * 回调方法
 *
 */
public abstract class PolyvAgent {

    /**
     * 回放中回调
     */
    public abstract void onReported(ReportBean data);

    /**
     * 播放结束
     */
    public abstract void onFinished();
}
