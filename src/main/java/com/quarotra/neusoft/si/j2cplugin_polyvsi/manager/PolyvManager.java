/*
 * Launches the player activity for one video and keeps the caller's PolyvAgent in a static field,
 * which getAgent exposes and cancel clears.
 */
package com.quarotra.neusoft.si.j2cplugin_polyvsi.manager;

import android.content.Context;
import android.content.Intent;

import com.easefun.polyvsdk.PolyvBitRate;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk.activity.PolyvPlayerActivity;

/**
 * 调用保利威播放器管理类
 *
 */
public class PolyvManager {

    /**
     * Only one agent is held at a time, and each run replaces the previous one.
     */
    private static PolyvAgent staticAgent;

    /**
     * @param agent    监听回调回放
     * @param position 启动回放的place
     * @param title    视频文件名
     * @param vid      视频的vid
     * @param isplayed 是否上次看过
     */
    public static void run(Context context, PolyvAgent agent, int position, String title, String vid, boolean isplayed) {
        // A null context returns before the agent is stored, so any earlier agent stays in place.
        if (context == null) return;
        staticAgent = agent;

        Intent intent = PolyvPlayerActivity.newIntent(isplayed, position, title, context, PolyvPlayerActivity.PlayMode.portrait, vid, PolyvBitRate.ziDong.getNum(), true);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity, such as an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static PolyvAgent getAgent() {
        return staticAgent;
    }

    public static void cancel() {
        staticAgent = null;
    }
}
