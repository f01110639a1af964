/*
 * Shows one switch that turns message receiving on or off and keeps it in step with the server.
 * initData reads the current setting through getReceive, and the listener set in initEvent sends
 * each user change through saveReceive. flag holds the value the switch should show. Each callback
 * sets flag before calling setChecked, so the listener sees no difference and sends nothing. A
 * save that is refused or fails flips flag back and resets the switch.
 */
package com.neusoft.gopaycz.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.message.data.MessageCategoryEntity;
import com.neusoft.gopaycz.message.net.MessageNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 消息接收设置
 */
public class MessageReceiveActivity extends SiActivity {

	public NBSTraceUnit _nbs_trace;

	//消息接收开关
	private SwitchCompat switchReceive;

	private MessageCategoryEntity messageCategoryEntity;

	/**
	 * 1 for on and 0 for off. It holds the state last read from the server or last requested by
	 * the user.
	 */
	private int flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_receive);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		switchReceive = (SwitchCompat) findViewById(R.id.switchReceive);
		// Starts from the switch's state in the layout, until the server's reply replaces it.
		flag = switchReceive.isChecked()?1:0;
	}

	@Override
	protected void initData() {
		// The reply may arrive after the listener is registered. It sets flag before setChecked,
		// so loading the setting never triggers a save.
		getReceive();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						MessageReceiveActivity.this.onBackPressed();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, getString(R.string.message_receive_settings));
	}

	@Override
	protected void initEvent() {
		// A change of checked state that differs from flag updates flag and sends it to the server;
		// setChecked calls made from the request callbacks set flag first and send nothing.
		switchReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Equal means the change came from a callback's setChecked, or nothing changed, so
				// nothing is sent.
				if((isChecked?1:0)==flag){
					return;
				}
				if(isChecked){
					flag = 1;
				}else{
					flag = 0;
				}

				saveReceive();
			}
		});
	}

	/**
	 * 获取开始接收信息状态请求
	 */
	private void getReceive(){
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		MessageNetOperate restAdapter = new NRestAdapter<>(this,
				HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class)
				.setCookie(cookieStore).create();
		if (restAdapter == null) {
			return;
		}
		restAdapter.getReceive(new NCallback<String>(
				MessageReceiveActivity.this, new TypeReference<String>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers,
					String response) {
				// An empty or "0" reply means off; any other text means on.
				if(StrUtil.isEmpty(response)||"0".equals(response)){
					flag = 0;
					switchReceive.setChecked(false);
				}else{
					flag = 1;
					switchReceive.setChecked(true);
				}
			}
			@Override
			public void onFailure(int statusCode, List<Header> headers,
					final int errorCode, final String errorMsg, Throwable t) {
				// A toast appears only for codes from -9 to 9 with non-empty text; the message is
				// always logged. The switch is left as it was.
				if (errorCode > -10 && errorCode < 10
						&& StrUtil.isNotEmpty(errorMsg)) {
					Toast.makeText(MessageReceiveActivity.this, errorMsg,
							Toast.LENGTH_LONG).show();
				}
				LogUtil.e("MessageReceiveActivity", errorMsg);
			}
		});
	}

	/**
	 * 开始接收信息/暂停接收消息
	 */

	private  void saveReceive(){
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		MessageNetOperate restAdapter = new NRestAdapter<>(this,
				HttpHelper.loadBaseHttpUrl(this), MessageNetOperate.class)
				.setCookie(cookieStore).create();
		if (restAdapter == null) {
			return;
		}
		// flag already holds the new value, set by the listener before this call.
		restAdapter.saveReceive(flag,new NCallback<String>(
				MessageReceiveActivity.this, new TypeReference<String>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers,
					String response) {
				// Any reply other than "OK" reverts the change. Example: the user turns the switch
				// on (flag 1) and the server replies otherwise, so flag becomes 0 and the switch
				// is unchecked. The listener then sees 0 == flag and sends nothing.
				if(!"OK".equals(response)){
					flag = flag==1?0:1;
				}
				switchReceive.setChecked(flag==1?true:false);
			}
			@Override
			public void onFailure(int statusCode, List<Header> headers,
					final int errorCode, final String errorMsg, Throwable t) {
				if (errorCode > -10 && errorCode < 10
						&& StrUtil.isNotEmpty(errorMsg)) {
					Toast.makeText(MessageReceiveActivity.this, errorMsg,
							Toast.LENGTH_LONG).show();
				}
				LogUtil.e("MessageReceiveActivity", errorMsg);
				// A failed request reverts flag and the switch in the same way as a refused one.
				flag = flag==1?0:1;
				switchReceive.setChecked(flag==1?true:false);
			}
		});
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each lifecycle override wraps the super call with NBS instrumentation begin and end calls.
	 */
	@Override
	public void onRestart() {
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
