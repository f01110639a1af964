/*
 * Shows a retiree's not-yet-certified details from the datamap Intent extra and ties its lifetime
 * to the shared RipAgent and an EventBus signal. onCreate registers for events, wires the
 * title-bar back arrow to ripAgent.onCancel, then reads the map and fills four TextViews. System
 * back instead reports onRipDone and posts a FinishAll WithdrawRipEvent, which this page and any
 * other subscriber handle by finishing. onDestroy unregisters.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lvrip.lib.event.WithdrawRipEvent;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.lvrip.lib.manager.activity.RipActivityManager;
import com.neusoft.si.mobile.android.module.lvrip.R;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 离退休活体认证-本期未认证：显示认证人、认证期间和上次认证时间（datamap）
 */
@NBSInstrumented
public class RetiredCertiActivity extends SiActivity {

	/**
	 * Fetched from RipManager in onCreate and null before then.
	 */
	private RipAgent ripAgent;
	private Map map;
	private TextView tv_name, tv_idNo, tv_bussYear, tv_lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_lvrip_activity_retired_certi);
		// The guard keeps register from throwing if this instance is already subscribed.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ripAgent = RipManager.getAgent();
		// The back arrow cancels the flow, while system back completes it.
		SiActionBar.getTitleAndBackActionBar(getActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				ripAgent.onCancel();
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getString(R.string.module_lvrip_title_activity_retired_liveness));
		// Raw Map cast. initData reads the values as Strings, so a non-String value would throw
		// ClassCastException.
		map = (Map) getIntent().getSerializableExtra("datamap");
		// initView must come before initData, which writes into the views that initView finds.
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the shared manager tracks this page as current whenever it
		// returns to the foreground.
		RipActivityManager.getInstance().setCurrentActivity(this);
	}

	@Override
	public void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_idNo = (TextView) findViewById(R.id.tv_idNo);
		tv_bussYear = (TextView) findViewById(R.id.tv_bussYear);
		tv_lastTime = (TextView) findViewById(R.id.tv_lastTime);
	}

	@Override
	public void initData() {
		// Without the extra, the labels keep their layout defaults.
		if (map == null) {
			return;
		}
		tv_name.setText((String) map.get("name"));
		tv_idNo.setText((String) map.get("idcard"));
		tv_bussYear.setText((String) map.get("bussyear"));
		tv_lastTime.setText((String) map.get("time"));
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void onBackPressed() {
		// Does not call super.onBackPressed; the page closes only when its own FinishAll event
		// arrives.
		ripAgent.onRipDone();
		WithdrawRipEvent withdrawRipEvent = new WithdrawRipEvent();
		withdrawRipEvent.setType("FinishAll");
		EventBus.getDefault().post(withdrawRipEvent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWithdrawRipEvent(WithdrawRipEvent withdrawRipEvent) {
		// Events of any other type are ignored.
		if ("FinishAll".equals(withdrawRipEvent.getType())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the guard in onCreate, so unregister is never called for a page that is not
		// registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
