/*
 * Shows a layout with one button that opens the player activity in portrait mode for a fixed video
 * id and start position. onCreate finds the button first and only then attaches its click
 * listener. Each lifecycle override wraps its superclass call in NBS calls that mark when that
 * stage begins and ends.
 */
package com.quarotra.neusoft.si.j2cplugin_polyvsi.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.easefun.polyvsdk.PolyvBitRate;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.R;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.polyvsdk.activity.PolyvPlayerActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.j2clib.base.activitys.v7.J2CSiAppCompatActivity;

public class TestActivity extends J2CSiAppCompatActivity {


    Button btn_test;

    /**
     * Passed as the position argument of the player intent; its unit is set by the player
     * activity.
     */
    public final static int continuePos = 18000;

    public static final String vid = "9851d479502050e1f79c8abc8620a36f_9";

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so layout inflation and setup also fall inside the
        // trace that activityCreateEndIns closes.
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.polyv_activity_test);

        // initView must run before initEvent, or btn_test would still be null when the listener is
        // set.
        initView();
        initDate();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        btn_test = (Button) findViewById(R.id.btn_test);
    }

    private void initEvent() {
        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // The player activity defines what the two booleans mean; the bit rate passed is
                // the number of the automatic setting.
                Intent intent = PolyvPlayerActivity.newIntent(false, continuePos, "测试视频", TestActivity.this, PolyvPlayerActivity.PlayMode.portrait, vid, PolyvBitRate.ziDong.getNum(), true);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void initDate() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRestart() {
    	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor hears of the start before the superclass runs, and the stop in onStop
        // is reported the same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
