/*
 * Collects a six-character password twice and sends it RSA-encrypted, together with the person id
 * and face token taken from the launching intent, to one of two server calls: pwdReset when the
 * intent's "reset" flag is true, otherwise setDsjPwd. onCreate must run initView, initData and
 * initEvent in that order, because initEvent uses the views found by initView and the submit
 * handler reads isReset, which initData sets. A reply of exactly "OK" shows a success toast and
 * closes the screen; any other reply shows an error toast and keeps it open. The shared loading
 * dialog is shown before each request and hidden in both callbacks.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public class DsjPwdActivity extends SiActivity{

	private EditText editTextPwd, editTextPwdConfirm;
	private Button buttonSubmit;

	//医保个人id
	private String personId;
	//医保人脸token
	private String faceToken;
	private DrugLoadingDialog loadingDialog;

    /**
     * 是否是密码重置
     */
    private boolean isReset = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The trace started here is closed by activityCreateEndIns after all three init steps, so
        // it spans the whole setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dsj_pwd);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();

	}

	@Override
	protected void initView() {
		editTextPwd = (EditText) findViewById(R.id.editTextPwd);
		editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
		buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
		// Created once and shared by both request paths.
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		getIntentData();
        String title = getResources().getString(R.string.activity_dsj_title);
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, title);
	}

	@Override
	protected void initEvent() {
		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				hideInputMethod();
				// checkNull shows its own toast on failure, so invalid input ends the click here
				// with no request.
				if (checkNull()) {
					// The trimmed text is what gets sent, so " 123456 " is submitted as "123456";
					// checkNull validated the same trimmed values.
					String pwd = editTextPwd.getText().toString().trim();
					hideInputMethod();
					if(isReset){
                        resetDsjPwd(pwd);
                    }else{
                        setDsjPwd(pwd);
                    }
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		editTextPwd.setFocusable(true);
		editTextPwd.setFocusableInTouchMode(true);
		editTextPwd.requestFocus();

		// Posted 100 ms later rather than run during onCreate, so the toggle happens after the
		// window is set up; with no show flags, toggleSoftInput shows the keyboard if it is
		// hidden.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);

	}

	/**
	 * 获取intent
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if(intent != null) {
			// getStringExtra gives null for a missing extra, and such a null is passed to the
			// server call as it is.
			personId = intent.getStringExtra("personId");
			faceToken = intent.getStringExtra("faceToken");
            // A missing "reset" extra means false, which selects setDsjPwd.
            isReset = intent.getBooleanExtra("reset", false);
		}
	}

	/**
	 * <p>
	 * 检查输入不为空
	 * <p>
	 */
	protected boolean checkNull() {
		// Checks run in order and only the first failing one shows a toast: empty password, empty
		// confirmation, mismatch, then a length other than 6. For "12345" entered twice, the first
		// three checks pass and the length check fails.
		String pwd = editTextPwd.getText().toString().trim();
		String pwdConfirm = editTextPwdConfirm.getText().toString().trim();
		boolean isPwd = StrUtil.isNotEmpty(pwd);
		boolean isPwdConfirm = StrUtil.isNotEmpty(pwdConfirm);
		boolean isSame = pwd.equals(pwdConfirm);
		boolean isCorrectLen = pwdConfirm.length() == 6;

		if (!isPwd) {
			Toast.makeText(this, getString(R.string.error_account_no_pwd),
					Toast.LENGTH_LONG).show();
			return false;
		}
		if (!isPwdConfirm) {
			Toast.makeText(this, getString(R.string.error_account_no_repwd),
					Toast.LENGTH_LONG).show();
			return false;
		}
		if (!isSame) {
			Toast.makeText(this, getString(R.string.error_account_diff_pwd),
					Toast.LENGTH_LONG).show();
			return false;
		}

		if(!isCorrectLen){
			Toast.makeText(this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
			return false;
		}

		// Reached only when every check passed, so this always returns true.
		return isPwd && isSame && isCorrectLen;
	}

	@Override
	public void onBackPressed() {
		hideInputMethod();

		// Tells the caller that no password was set before the activity closes.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}


	private void setDsjPwd(String pwd) {
		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(
				this);

		InsuranceNetOperate insuranceNetOperate = new NRestAdapter<>(this,
				HttpHelper.loadBaseHttpUrl(this),
				InsuranceNetOperate.class).setCookie(persistentCookieStore)
				.create();
		// If create() yields null, the submit ends silently, with no dialog shown and no toast.
		if (insuranceNetOperate == null)
			return;

		// The isShow guard keeps the dialog from being shown a second time while a request is
		// already in progress.
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}

		// Only the value returned by PasswordUtil.encryptByRSA is handed to the network call; the
		// reply body is parsed as a String through the TypeReference.
		insuranceNetOperate.setDsjPwd(personId, faceToken, PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, new TypeReference<String>() {}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headerLst, String content) {
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}

						// The match is case-sensitive, so "ok" counts as a failure here.
						if ("OK".equals(content)) {
							Toast.makeText(DsjPwdActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();
							finish();
						}else {
							Toast.makeText(DsjPwdActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headerLst, int errorCode, String content, Throwable error) {
						// The server's text is shown only for error codes from -9 to 9 with
						// non-empty content; for a code such as 500 or -100 the failure is only
						// logged and the dialog hidden, with no toast.
						if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(content)) {
							Toast.makeText(DsjPwdActivity.this, content, Toast.LENGTH_LONG).show();
						}

						LogUtil.e("DsjPwdActivity", content);
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	/**
	 * Same flow as setDsjPwd except that it calls pwdReset and types the reply with String.class.
	 */
	private void resetDsjPwd(String pwd) {
		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(
				this);

		InsuranceNetOperate insuranceNetOperate = new NRestAdapter<>(this,
				HttpHelper.loadBaseHttpUrl(this),
				InsuranceNetOperate.class).setCookie(persistentCookieStore)
				.create();
		if (insuranceNetOperate == null)
			return;

		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}

		insuranceNetOperate.pwdReset(personId, faceToken, PasswordUtil.encryptByRSA(pwd), new NCallback<String>(this, String.class) {
					@Override
					public void onSuccess(int statusCode, List<Header> headerLst, String content) {
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}

						if ("OK".equals(content)) {
							Toast.makeText(DsjPwdActivity.this, getString(R.string.insurance_pwd_reset_success), Toast.LENGTH_LONG).show();
							finish();
						}else {
							Toast.makeText(DsjPwdActivity.this, getString(R.string.insurance_pwd_reset_err), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headerLst, int errorCode, String content, Throwable error) {
						if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(content)) {
							Toast.makeText(DsjPwdActivity.this, content, Toast.LENGTH_LONG).show();
						}

						LogUtil.e("DsjPwdActivity", content);
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Delegates unchanged to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
      
        // Each lifecycle override below brackets the super call with monitoring begin and end
        // calls and adds no other behaviour.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();

	}

	/**
	 * Trace unit field used by the monitoring library.
	 */
	public NBSTraceUnit _nbs_trace;
}
