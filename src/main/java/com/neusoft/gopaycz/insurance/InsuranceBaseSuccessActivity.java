/*
 * Shows a success screen whose single button forwards the received person record and direct-select
 * flag to InsuranceAuthInfoActivity for a result, then relays that outcome to this screen's own
 * caller. onCreate runs initView, initData and initEvent in that order, so buttonAuth exists and
 * personInfo and directSelect are read from the intent before the click listener can use them.
 * Back navigation and a returned result both set a result and finish this screen.
 */
package com.neusoft.gopaycz.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

public class InsuranceBaseSuccessActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;

    private Button buttonAuth;
    private PersonInfoEntity personInfo;
    /**
     * Defaults to false and is overwritten from the "directSelect" extra, which also yields false
     * when the extra is absent.
     */
    private boolean directSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_base_success);

        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        buttonAuth = (Button)findViewById(R.id.buttonAuth);
    }

    @Override
    protected void initData() {

        // Extras are read before the toolbar is set up, so personInfo is populated before any
        // click or back action can reach it.
        getIntentData();
        Toolbar toolBar=(Toolbar)findViewById(R.id.toolbar);
        // The toolbar's back action goes through onBackPressed, so it returns the same RESULT_OK
        // payload as the back key.
        SiToolBar.getTitleAndBackToolBar(toolBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InsuranceBaseSuccessActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.insurance_addmod_auth));
    }

    @Override
    protected void initEvent() {
        buttonAuth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(InsuranceBaseSuccessActivity.this, InsuranceAuthInfoActivity.class);
                Bundle bundle = new Bundle();
                // Forwarded under the lowercase "personInfoEntity" key, while getIntentData reads
                // the incoming record from the capitalized "PersonInfoEntity" extra.
                bundle.putSerializable("personInfoEntity", personInfo);
                bundle.putBoolean("directSelect", directSelect);
                intent.putExtras(bundle);
                // onActivityResult compares against this same request code to decide whether to
                // pass the reply upward.
                startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        directSelect = intent.getBooleanExtra("directSelect", false);
        // A missing extra gives null, which leads to the finish call below.
        personInfo = (PersonInfoEntity)intent.getSerializableExtra("PersonInfoEntity");
        if (personInfo == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any reply to the authorization request, whatever its resultCode, is passed upward as
        // RESULT_OK with the returned Intent. Other request codes report RESULT_CANCELED. Either
        // way this screen then closes.
        if (requestCode == InsuranceAuthInfoActivity.REQUEST_CODE_AUTH) {
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The current record is returned to the caller under the lowercase key, whether or not it
        // was changed here.
        intent.putExtra("personInfoEntity", personInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps its super call in the NBS begin and end calls. Keep the
        // super call between them when editing these methods.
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
