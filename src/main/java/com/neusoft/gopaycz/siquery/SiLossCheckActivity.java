/*
 * Collects a four-digit code that the user must retype from an on-screen random value, then
 * submits a loss report for the account id passed in the "Aid" intent extra. A valid submit click
 * builds a FetchSiResult service and calls submitLoss; on success a centered dialog is shown and a
 * Timer posts a message after 3000 ms to dialogHandler, which dismisses it and returns to
 * HomeActivity. onDestroy cancels that timer and clears the dialog so a pending message no longer
 * navigates. The lifecycle overrides report to the NBS tracing agent around each super call.
 */
package com.neusoft.gopaycz.siquery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.siquery.data.FetchSiResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class SiLossCheckActivity extends SiActivity {

	private EditText editTextCode;
	private TextView textViewVerify;
	private Button buttonSubmit;
	public NBSTraceUnit _nbs_trace;

	
	/**
	 * aid comes from the intent and is sent with the report; code is the value currently shown in
	 * textViewVerify, which checkVerify compares against.
	 */
	private String aid, code;
	private static final int CODE_LENGTH = 4;

	/**
	 * initView must run before initEvent, because generateCode writes to textViewVerify and the
	 * listeners attach to the views found there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_si_loss_check);
		initView();
		initData();
		initEvent();
		initHandler();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		editTextCode = (EditText) findViewById(R.id.editTextCode);
		textViewVerify = (TextView) findViewById(R.id.textViewVerify);
		buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		// finish() inside getIntentData does not end this method, so the action bar is still set
		// up when aid is empty.
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getResources().getString(R.string.activity_si_loss_title));
	}

	@Override
	protected void initEvent() {
		// Shows the first code before the user can type anything.
		generateCode();
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (checkVerify()) {
					hideInputMethod();
					submitLoss();
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		textViewVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Tapping the code replaces it, so an entry typed for the previous code no longer
				// matches.
				generateCode();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
    
	@Override 
	protected void onDestroy() { 
        // Nulling dialogResult makes handleMessage skip navigation if a message was already posted
        // before the timer was cancelled.
        if (dialogResult != null) {
        	dialogResult.dismiss();
        	dialogResult = null;
        }
        if (timer != null) {
        	timer.cancel();
        	timer = null;
        } 
        if (timerTask != null) {
        	timerTask.cancel();
        	timerTask = null;
        } 
        super.onDestroy(); 
    } 

	private void initHandler() {
		// Built on the main thread in onCreate, so the message sent from the Timer thread is
		// handled on the UI thread, where dismissing the dialog and starting an activity are
		// allowed; msg.what is not checked.
		dialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialogResult != null) {
					if (timer != null) {
						timer.cancel();
					}
					dialogResult.dismiss();
					Intent intent = new Intent();
					intent.setClass(SiLossCheckActivity.this, HomeActivity.class);
					// CLEAR_TOP finishes the activities above an existing HomeActivity in the
					// task, including this one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		};
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// With no intent, aid stays null and the activity keeps running.
		if (null == intent) {
			return;
		}
		aid = intent.getStringExtra("Aid");
		if (StrUtil.isEmpty(aid)) {
			finish();
		}
	}

	// Four-digit code, zero-padded by cutting the leading "1" off a five-digit number
	private void generateCode() {
		// Example: the cast yields 0 to 9998, so the sum is 10000 to 19998; 42 gives "10042" and
		// then "0042". "9999" can never be produced.
		String c = String.valueOf((int) (Math.random() * 9999) + 10000).substring(1);
		code = c;
		TextView textViewVerify = this.textViewVerify;
		if (textViewVerify != null) {
			textViewVerify.setText(c);
		}
	}

	protected boolean checkVerify() {
		String verify = editTextCode.getText().toString().trim();

		boolean isVerify = StrUtil.isNotEmpty(verify);
		boolean isLength = StrUtil.isExtraLenghNum(verify, CODE_LENGTH);
		// The match is an exact string comparison, so typing "42" for the code "0042" fails.
		boolean isVerifyCorrect = isLength && verify.equals(code);
		boolean result = isVerify && isVerifyCorrect;

		// At most one toast appears: a missing-code message when the field is empty, otherwise a
		// wrong-code message.
		if (!isVerify) {
			Toast.makeText(this, this.getString(R.string.error_account_no_verify), Toast.LENGTH_LONG).show();
		} else if (!isVerifyCorrect) {
			Toast.makeText(this, this.getString(R.string.error_account_error_verify), Toast.LENGTH_LONG).show();
		}
		return result;
	}

	private void submitLoss() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		FetchSiResult result = new NRestAdapter<FetchSiResult>(this,
				HttpHelper.loadBaseHttpUrl(this), FetchSiResult.class).setCookie(
				cookieStore).create();
		// If create() returns null, the submit ends silently with no toast.
		if (result == null) {
			return;
		}
		result.submitLoss(aid, new NCallback<String>(this, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String resultObj) {
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				showSuccess();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
					Throwable error) {
				// Only error codes from -9 to 9 show errorMsg to the user, and only when it is
				// non-empty; every failure is logged and hides the loading dialog.
				if (errorCode > -10
						&& errorCode < 10) {
					if (StrUtil.isNotEmpty(errorMsg)) {
						Toast.makeText(SiLossCheckActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(SiLossCheckActivity.class.getSimpleName(), errorMsg);
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}
	/**
	 * Created once in showSuccess and reused; onDestroy sets it to null, and the handler reads
	 * that as a signal not to navigate.
	 */
	private Dialog dialogResult;
	private DrugLoadingDialog loadingDialog;
	private Timer timer;
	private TimerTask timerTask;
	private Handler dialogHandler;
	/**
	 * Repeated successes reuse one dialog but replace the timer, so the 3000 ms delay restarts
	 * from the latest call.
	 */
	private void showSuccess() {
        if (dialogResult == null) {
        	dialogResult = new Dialog(this,
        			R.style.bottomup_dialog);
        	dialogResult.setCanceledOnTouchOutside(false);
    		Window window = dialogResult.getWindow();
    		LayoutParams windowAtt = new LayoutParams();
    		windowAtt.width = LayoutParams.WRAP_CONTENT;
    		windowAtt.height = LayoutParams.WRAP_CONTENT;
    		// Slightly translucent window, centered and sized to its content.
    		windowAtt.alpha = 0.85f;
    		windowAtt.gravity = Gravity.CENTER;
    		window.setAttributes(windowAtt);
    		dialogResult.setContentView(R.layout.view_dialog_loss_success);
        }
        
        // Cancelling the old timer keeps at most one scheduled navigation pending.
        if (timer != null) {
        	timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
        	@Override
        	public void run() {
        		Message message = new Message();
        		message.what = 0;
        		dialogHandler.sendMessage(message);
        	}
        };
        // The task runs on the Timer's own background thread, which is why it posts to
        // dialogHandler instead of touching views.
        timer.schedule(timerTask, 3000);
		dialogResult.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Each lifecycle override places NBS instrumentation calls around the super call so the agent
	 * can time that phase.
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
		// onStop only reports the stop before super and has no end call.
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
