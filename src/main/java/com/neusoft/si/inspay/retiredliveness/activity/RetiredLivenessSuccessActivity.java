/*
 * Screen that closes a successful check, reading "dataMap" and "result" from the intent and taking
 * the sequence number from the map's "sn" entry. The download row builds a PDF name from the
 * region, the endowmentAuth code and that number, then passes them to PdfDownloadManager. The
 * help-other button clears the stored singleton, broadcasts FinishAll and asks the agent for the
 * next run. Hardware back also broadcasts FinishAll after reporting completion. The screen listens
 * for that event between onCreate and onDestroy.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.dl.impl.PdfDownloadManager;
import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;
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

@NBSInstrumented
public class RetiredLivenessSuccessActivity extends SiActivity {

	Button btn_helpothercerti;
	PensqfyInfoDTO infoDTO;
	/**
	 * Raw map from the "dataMap" extra; only its "sn" entry is read here.
	 */
	Map map;
	private RipRunConfig config;
	final String TAG = this.getClass().getSimpleName();
	/**
	 * Sequence number used both inside the PDF file name and as a separate download argument; it
	 * stays null when the intent has no extras.
	 */
	private String thisSn;
	private RipAgent ripAgent;
	LinearLayout llayout_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_lvrip_activity_retired_success);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ripAgent = RipManager.getAgent();
		// The action bar close button only finishes this screen, with no agent callback and no
		// event.
		SiActionBar.getHomeAndTextActionBar(getActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, "认证结果", "关闭");
		config = RipConfigProxy.getInstance().getRunConfig();
		Bundle bundle = getIntent().getExtras();
		// Whenever extras exist, they must carry "dataMap", because its "sn" entry is read right
		// away.
		if (bundle != null) {
			map = (Map) bundle.get("dataMap");
			infoDTO = (PensqfyInfoDTO) bundle.get("result");
			thisSn = (String) map.get("sn");
		}
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		// Each start marks this screen as the current activity in RipActivityManager.
		RipActivityManager.getInstance().setCurrentActivity(this);
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWithdrawRipEvent(WithdrawRipEvent withdrawRipEvent) {
		if ("FinishAll".equals(withdrawRipEvent.getType())) {
			finish();
		}
	}

	@Override
	public void initView() {
		btn_helpothercerti = (Button) findViewById(R.id.btn_helpothercerti);
		llayout_download = (LinearLayout) findViewById(R.id.llayout_download);

	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		llayout_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Parts are joined with no separator. Example: region "210100", code 5 and sn
				// "123" give "2101005123.pdf".
				String str = config.getRegion() + EnumUtils.InsuranceType.endowmentAuth.getCode() + thisSn + ".pdf";
				PdfDownloadManager manager = new PdfDownloadManager(RetiredLivenessSuccessActivity.this, config,
						true);
				// Besides the file name, the manager receives the region, the code as a string and
				// the sequence number separately.
				manager.downloadFile(str, config.getRegion(),
						String.valueOf(EnumUtils.InsuranceType.endowmentAuth.getCode()), thisSn);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		btn_helpothercerti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The singleton is reset before the broadcast and before the next-run request, so
				// the next run starts from fresh storage.
				config.getStorageFactory().resetSingleton(RetiredLivenessSuccessActivity.this);
				WithdrawRipEvent withdrawRipEvent = new WithdrawRipEvent();
				withdrawRipEvent.setType("FinishAll");
				// FinishAll closes every subscribed screen of the flow, this one included.
				EventBus.getDefault().post(withdrawRipEvent);
				ripAgent.onTurntoNextRip();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Unlike the first screen, super is also called, so this activity finishes even before its
		// own FinishAll subscriber runs.
		ripAgent.onRipDone();
		WithdrawRipEvent withdrawRipEvent = new WithdrawRipEvent();
		withdrawRipEvent.setType("FinishAll");
		EventBus.getDefault().post(withdrawRipEvent);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	public NBSTraceUnit _nbs_trace;

	/**
	 * The remaining lifecycle overrides only bracket the superclass calls with tracing hooks.
	 */
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
