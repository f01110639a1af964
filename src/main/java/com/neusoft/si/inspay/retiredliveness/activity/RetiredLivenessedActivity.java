/*
 * Shows the outcome of a retired-person liveness authentication. It reads a "datamap" from the
 * intent extras and fills four text views with name, ID number, business year and next time. It
 * offers two buttons: one downloads a PDF receipt and one starts another authentication. onCreate
 * must register with EventBus, read the extras and then call initView, initData and initEvent in
 * that order, because initData writes to the views that initView looks up. The help-other button
 * and the back key both post a WithdrawRipEvent of type "FinishAll". Every subscribed screen of
 * the flow, this one included, finishes when it receives that event.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.dl.impl.PdfDownloadManager;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.config.proxy.RipConfigProxy;
import com.neusoft.si.lvrip.lib.event.WithdrawRipEvent;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.lvrip.lib.manager.activity.RipActivityManager;
import com.neusoft.si.lvrip.lib.util.EnumUtils;
import com.neusoft.si.mobile.android.module.lvrip.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 离退休活体认证-认证结果-展示PDF回执
 */
@NBSInstrumented
public class RetiredLivenessedActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Raw map from the "datamap" extra. Its "thissn", "name", "idcard", "bussyear" and "next"
     * entries feed the fields below.
     */
    private Map map;
    private RipRunConfig config;
    private RipAgent ripAgent;
    /**
     * Serial number taken from the map and used as the last part of the PDF receipt file name.
     */
    private String thisSn;

    private TextView tv_name, tv_idNo,tv_bussYear,tv_nextTime;
    private String name,idno,bussyear,nextTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_lvrip_activity_retired_livenessed);

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fetched once here and used later by the help-other button and by onBackPressed.
        ripAgent = RipManager.getAgent();

        //设置页面顶部标题
        ActionBar actionBar = getActionBar();
        // The close button only finishes this screen. It does not notify the agent or post
        // FinishAll, unlike the back key.
        SiActionBar.getHomeAndTextActionBar(actionBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //点击关闭按钮
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
                                            }, "认证结果", "关闭"
        );

        //获取传入的数据map
        config = RipConfigProxy.getInstance().getRunConfig();
        Bundle bundle = getIntent().getExtras();
        // With no extras, every field stays null and the text views show empty text, since
        // TextView.setText(null) clears the view.
        if (bundle != null) {
            //将extra中的datamap转换为map对象
            map =(Map) bundle.get("datamap");

            // Each value is cast to String, so an entry of any other type throws
            // ClassCastException here.
            thisSn = (String) map.get("thissn");
            name=(String) map.get("name");
            idno=(String) map.get("idcard");
            bussyear=(String) map.get("bussyear");
            nextTime=(String) map.get("next");
        }

        // initView must come before initData, which uses the views it looks up. Otherwise setText
        // would be called on null fields.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
	    // Runs on every start, including a return from another screen, so the manager always
	    // points at this screen while it is visible.
	    RipActivityManager.getInstance().setCurrentActivity(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void initView() {
        tv_name=findViewById(R.id.tv_name);
        tv_idNo=findViewById(R.id.tv_idNo);
        tv_bussYear=findViewById(R.id.tv_bussYear);
        tv_nextTime=findViewById(R.id.tv_nextTime);
    }

    @Override
    public void initData() {
        //回显数据
        tv_bussYear.setText(bussyear);
        tv_idNo.setText(idno);
        tv_name.setText(name);
        tv_nextTime.setText(nextTime);

    }

    @Override
    public void initEvent() {
        //查看PDF按钮事件
        findViewById(R.id.btn_status_pdf).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                //《PDF回执单查询》 调独立的网络接口进行下载操作。
                String pdfName = config.getRegion()
                        + EnumUtils.InsuranceType.endowmentAuth.getCode()
                        + thisSn
                        + ".pdf";

                PdfDownloadManager pdfDownloadManager = new PdfDownloadManager(RetiredLivenessedActivity.this, config, true);
                pdfDownloadManager.downloadFile_checkpdf(pdfName, config.getRegion());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        //帮别人认证 按钮事件
        findViewById(R.id.btn_helpother).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //退出当前离退休认证流程
                config.getStorageFactory().resetSingleton(RetiredLivenessedActivity.this);
                WithdrawRipEvent unlockEvent = new WithdrawRipEvent();
                unlockEvent.setType("FinishAll");
                EventBus.getDefault().post(unlockEvent);
                ripAgent.onTurntoNextRip();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Tells the agent the flow has ended and then closes every flow screen.
        // super.onBackPressed finishes this screen as well.
        ripAgent.onRipDone();

        WithdrawRipEvent unlockEvent = new WithdrawRipEvent();
        unlockEvent.setType("FinishAll");
        EventBus.getDefault().post(unlockEvent);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering only here keeps this screen subscribed while it is stopped, so a FinishAll
        // posted from elsewhere still closes it.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawRipEvent(WithdrawRipEvent event) {
        // Events of any other type are ignored.
        if ("FinishAll".equals(event.getType())) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
