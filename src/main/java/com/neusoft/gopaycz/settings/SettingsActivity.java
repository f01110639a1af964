/*
 * Shows the settings screen, whose only action is logging out. onCreate wraps the usual initView,
 * initData and initEvent sequence in a performance trace, and each lifecycle override reports to
 * the same monitoring library around its super call. The logout button is shown only if a login
 * exists when the screen is created. Tapping it clears the stored login and closes the screen.
 */
package com.neusoft.gopaycz.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

/**
 * 设置：已登录时可退出登录。
 */
public class SettingsActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;

    private Button buttonLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the recorded span also covers the base class
        // setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        initData();
        initEvent();
        // The end of creation is marked only after all three init steps, so the span includes view
        // lookup and listener setup.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        buttonLogout = (Button) findViewById(R.id.buttonLogout);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The enter and exit calls bracket the handler so the monitor records the
                        // click, and finish() runs between them.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, getString(R.string.settings_title));
        // Visibility is decided once, here. If the login state changes while the screen stays
        // open, the button does not change until the activity is created again.
        buttonLogout.setVisibility(LoginModel.hasLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Uses the application context rather than this activity, which finishes on the
                // next line.
                LoginModel.Instance(getApplicationContext()).clearLoginInfo();
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onRestart() {
        // The restart and resume hooks report a begin before the super call and an end after it,
        // so each measured span covers exactly the base class work.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Start is reported before super.onStart, and stop before super.onStop, so the state
        // monitor sees each change before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
