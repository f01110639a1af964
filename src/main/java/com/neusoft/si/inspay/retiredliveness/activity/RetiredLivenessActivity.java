/*
 * Screen that opens a retirement liveness check by running two authenticated requests in a row
 * behind one progress dialog. First it calls exist(region) to get the user info. Only when that
 * reply's aac084 is "1" does it call getPensqfyInfo(region). The second reply's status decides the
 * next screen: "1" opens RetiredLivenessedActivity, and any other status opens
 * RetiredCertiActivity, each with a "datamap" bundle. Failures and unexpected replies show the
 * error layout, whose refresh button reruns the chain. RipSingleton carries the token, name and id
 * card between steps, and a "FinishAll" WithdrawRipEvent on EventBus closes this screen.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.net.error.NetErrorKind;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.global.ISCallback;
import com.neusoft.si.global.ISRestAdapter2;
import com.neusoft.si.inspay.retiredliveness.data.PensqfyInfoDTO;
import com.neusoft.si.inspay.retiredliveness.net.InfoNetInf;
import com.neusoft.si.inspay.retiredliveness.net.LivenessRegisterInfoInterface;
import com.neusoft.si.lib.lvrip.base.actionbar.SiActionBar;
import com.neusoft.si.lib.lvrip.base.netCtrl.helper.AuthTokenHelper;
import com.neusoft.si.lib.lvrip.base.view.ui.dialog.CustomPD;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.config.proxy.RipConfigProxy;
import com.neusoft.si.lvrip.lib.event.WithdrawRipEvent;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.lvrip.lib.util.TimeUtils;
import com.neusoft.si.mobile.android.module.lvrip.R;
import com.neusoft.si.singleton.RipSingleton;
import com.neusoft.si.singleton.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class RetiredLivenessActivity extends SiActivity {

	/**
	 * Run configuration read in onCreate; it supplies the region sent with both requests and the
	 * storage factory that yields ripSingleton.
	 */
	private RipRunConfig config;
	private String title;
	/**
	 * Shared store from the config's storage factory; its auth token builds the cookie for both
	 * requests, and its name and id card fill the map handed to the next screen.
	 */
	private RipSingleton ripSingleton;
	private RipAgent ripAgent;
	final String TAG = this.getClass().getSimpleName();
	private RelativeLayout rlayout_error;
	private TextView textview_error;
	private Button btn_refresh;
	/**
	 * Progress dialog created in initView, shown by refreshData and kept open into the second
	 * request; the result callbacks dismiss it.
	 */
	private CustomPD cpd;
	/**
	 * Wraps processNormalBackPress behind the single-method CrossRoadInterface.
	 */
	private CrossRoadInterface backPressWalk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_lvrip_activity_retired_liveness);
		title = getResources().getString(R.string.module_lvrip_title_activity_retired_liveness);
		ripAgent = RipManager.getAgent();
		// The action bar back button reports onCancel to the agent and finishes, whereas the
		// hardware back key reports onRipDone and broadcasts FinishAll.
		SiActionBar.getTitleAndBackActionBar(getActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				ripAgent.onCancel();
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, title);

		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// 获取单例
		config = RipConfigProxy.getInstance().getRunConfig();
		// Must be set before initData, because refreshData reads the auth token from ripSingleton.
		ripSingleton = config.getStorageFactory().getSingleton(RetiredLivenessActivity.this, RipSingleton.class);
		backPressWalk = new CrossRoadInterface() {
			@Override
			public void walk() {
				processNormalBackPress();
			}
		};
		// initView must run before initData, since refreshData shows the dialog that initView
		// creates.
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	public void initView() {
		cpd = new CustomPD(this);
		rlayout_error = (RelativeLayout) findViewById(R.id.layout_error);
		textview_error = (TextView) findViewById(R.id.textview_error);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
	}

	@Override
	public void initData() {
		refreshData();

	}

	@Override
	public void initEvent() {
		// Refresh restarts the whole chain from the first request, not just the failed step.
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				refreshData();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Shows the dialog and starts step one of the chain; on success with aac084 "1" it stores the
	 * user info and name, then hands over to refreshPenSqfyData without dismissing the dialog.
	 */
	private void refreshData() {
		cpd.show();
		// 接口1
		InfoNetInf infoNetInf = new ISRestAdapter2<InfoNetInf>(RetiredLivenessActivity.this, "service.example",
				InfoNetInf.class)
						.setCookie(AuthTokenHelper.loadHttpCookie("access", ripSingleton.getAuthToken().getToken(),
								"service.example"))
						.create();
		infoNetInf.exist(config.getRegion()).enqueue(new ISCallback<UserInfo>(RetiredLivenessActivity.this, UserInfo.class) {

			@Override
			public void onSuccess(int responseCode, UserInfo userInfo) {
				LogUtil.d(TAG, "onSuccess() executed->" + userInfo);
				// Example: aac084 "1" continues the chain; "0" with message "X" shows "X"; "0"
				// with an empty message, any other value, or a null reply shows the fixed text
				// below.
				if(userInfo != null && "1".equals(userInfo.getAac084())){
					ripSingleton.setUserInfo(userInfo);
					// 保存姓名
					ripSingleton.setName(userInfo.getCname());
					refreshPenSqfyData();
				}else if (userInfo != null && "0".equals(userInfo.getAac084())&& StrUtil.isNotEmpty(userInfo.getMessage())) {
					rlayout_error.setVisibility(View.VISIBLE);
					textview_error.setText(userInfo.getMessage());
					cpd.dismiss();
				}else {
					rlayout_error.setVisibility(View.VISIBLE);
					textview_error.setText("您尚未退休，不能进行认证，如有问题，请联系工作人员");
					cpd.dismiss();
				}
			}

			@Override
			public void onFailure(NetErrorKind netErrorKind, String s) {
				LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
				rlayout_error.setVisibility(View.VISIBLE);
				// A failure with empty text falls back to the same fixed message as the non-"1"
				// success branch.
				if (StrUtil.isEmpty(s)) {
					textview_error.setText("您尚未退休，不能进行认证，如有问题，请联系工作人员");
				} else {
					textview_error.setText(s);
				}
				cpd.dismiss();
			}
		});

	}

	/**
	 * Step two of the chain, reached only from refreshData's "1" branch, so the name stored there
	 * is available for the map built here.
	 */
	private void refreshPenSqfyData() {
		LivenessRegisterInfoInterface retiredInterface = new ISRestAdapter2<LivenessRegisterInfoInterface>(
				RetiredLivenessActivity.this, "service.example", LivenessRegisterInfoInterface.class)
						.setCookie(AuthTokenHelper.loadHttpCookie("access", ripSingleton.getAuthToken().getToken(),
								"service.example"))
						.create();
		// When no adapter is created, only the error layout is revealed; no request is sent.
		if (retiredInterface == null) {
			rlayout_error.setVisibility(View.VISIBLE);
			return;
		}
		// The dialog is normally still open from refreshData, so it is shown again only if it has
		// been closed.
		if (!cpd.isShowing()) {
			cpd.show();
		}
		retiredInterface.getPensqfyInfo(config.getRegion())
				.enqueue(new ISCallback<PensqfyInfoDTO>(RetiredLivenessActivity.this, PensqfyInfoDTO.class) {

					@Override
					public void onSuccess(int responseCode, PensqfyInfoDTO pensqfyInfoDTO) {
						// A null body or null status dismisses the dialog, shows the error layout
						// and does not navigate.
						if (null == pensqfyInfoDTO || null == pensqfyInfoDTO.getStatus()) {
							rlayout_error.setVisibility(View.VISIBLE);
							cpd.dismiss();
							return;
						}
						String status = pensqfyInfoDTO.getStatus();
						// Status "1" sends the keys name, idcard, bussyear, thissn and next to the
						// next screen.
						if (status.equals("1")) {
							cpd.dismiss();
							Bundle bundle = new Bundle();
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", ripSingleton.getName());
							map.put("idcard", ripSingleton.getIdCard());
							map.put("bussyear", getBusiYear(pensqfyInfoDTO));
							map.put("thissn", pensqfyInfoDTO.getSn());
							map.put("next", pensqfyInfoDTO.getNext());
							// The cast lets Bundle store the map as Serializable. The extras are
							// added to this activity's own incoming intent, so its earlier extras
							// travel along.
							bundle.putSerializable("datamap", (HashMap<String, String>) map);
							finish();
							turnTo(RetiredLivenessedActivity.class, getIntent().putExtras(bundle)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						} else if (!status.equals("1")) {
							cpd.dismiss();
							Bundle bundle = new Bundle();
							Map<String, String> map = new HashMap<String, String>();
							map.put("status", status);
							map.put("name", ripSingleton.getName());
							map.put("idcard", ripSingleton.getIdCard());
							map.put("bussyear", getBusiYear(pensqfyInfoDTO));
							map.put("time", pensqfyInfoDTO.getExt().get("businesstime"));
							bundle.putSerializable("datamap", (HashMap<String, String>) map);
							finish();
							turnTo(RetiredCertiActivity.class, getIntent().putExtras(bundle)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
					}

					@Override
					public void onFailure(NetErrorKind netErrorKind, String s) {
						LogUtil.d(TAG, "onFailure() executed netErrorKind->" + netErrorKind + ";s->" + s);
						showToast(s);
						rlayout_error.setVisibility(View.VISIBLE);
						textview_error.setText(s);
						cpd.dismiss();
					}
				});

	}

	// 计算截止时间
	private String getBusiYear(PensqfyInfoDTO info) {
		// The deadline text comes from TimeUtils.getDisByType fed with the DTO's start, end,
		// format and between fields; both branches store it under "bussyear".
		return TimeUtils.getDisByType(info.getTimeStart(), info.getTimeEnd(), info.getTimeFormat(), info.getTimeBetween());
	}

	/**
	 * Super is not called: the agent is told the run is done, and the posted FinishAll reaches
	 * this activity's own subscriber, which finishes it.
	 */
	@Override
	public void onBackPressed() {
		ripAgent.onRipDone();
		WithdrawRipEvent withdrawRipEvent = new WithdrawRipEvent();
		withdrawRipEvent.setType("FinishAll");
		EventBus.getDefault().post(withdrawRipEvent);
	}

	/**
	 * Reports a cancel to the agent and then falls back to the default back handling.
	 */
	private void processNormalBackPress() {
		ripAgent.onCancel();
		super.onBackPressed();
	}

	/**
	 * Delivered on the main thread; any screen of the flow still registered closes when it sees
	 * FinishAll.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWithdrawRipEvent(WithdrawRipEvent withdrawRipEvent) {
		if ("FinishAll".equals(withdrawRipEvent.getType())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering on destroy stops events from reaching a finished activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	interface CrossRoadInterface {
		void walk();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	public NBSTraceUnit _nbs_trace;

	/**
	 * The lifecycle overrides below only bracket the superclass calls with tracing hooks.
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

	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
