/*
 * Edits one field of an insured person's record, chosen by the intent's "type" (0, the default, is
 * the phone number), pre-filled from the "value" extra. The confirm action sends only non-empty,
 * changed text through updateInsurance together with the person id from the intent. An "OK" reply
 * in any letter case returns RESULT_OK with the new phone number in the "phone" extra and closes
 * the screen; any other outcome shows a toast and keeps it open. A clear icon is visible only
 * while the box holds text. Back, the action bar back button and success all close through the
 * overridden finish(), which hides the keyboard first.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.ModifyPersonInfoDto;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class InsuranceBaseItemEditActivity extends SiFragmentActivity {

    /**
     * 编辑框
     */
    private EditText editText;
    /**
     * 清除按钮
     */
    private ImageView imageViewClear;
    /**
     * 提示语言
     */
    private TextView textViewHint;
    /**
     * 原来数据
     */
    private String text;
    /**
     * 来源标记
     */
    private int type;
    /**
     * Shown before the update request; hidden on failure, and left to the closing screen on
     * success.
     */
    private DrugLoadingDialog loadingDialog;

    /**
     * 医疗保险用户ID
     */
    private String personId;

    /**
     * initView must come first, since initData fills editText; initEvent comes last, so its
     * TextWatcher is not yet attached when initData sets the starting text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_base_text_edit);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editText = (EditText) findViewById(R.id.editText);
        imageViewClear = (ImageView) findViewById(R.id.imageViewClear);
        textViewHint = (TextView) findViewById(R.id.textViewHint);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        // For any type other than 0 the title stays empty and no hint, input type or length limit
        // is applied.
        String title = new String();
        if (type == 0) {
            editText.setHint("请输入手机号");
            textViewHint.setHint(R.string.insurance_addmod_phone_hint);
            // The phone input type brings up the numeric phone keypad, and LengthFilter caps input
            // at 11 characters.
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            title = "修改手机号";
        }
        SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Empty text is rejected, with a toast only for type 0; the exit hook is called
                // before each early return so that enter and exit calls stay paired.
                if(editText.getText().length() == 0) {
                    if(type == 0) {
                        Toast.makeText(InsuranceBaseItemEditActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                String s = editText.getText().toString();
                // When the box still holds exactly the value passed in, nothing is sent and a "no
                // change" toast appears.
                if (s.equals(text)) {
                    Toast.makeText(InsuranceBaseItemEditActivity.this, R.string.nochange_error, Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                ModifyPersonInfoDto modifyPersonInfoDto = new ModifyPersonInfoDto();
                // Only the phone is filled; for other types the DTO carries just the id that
                // updateExtInfo adds.
                if(type == 0) {
                    modifyPersonInfoDto.setPhone(s);
                }

                updateExtInfo(modifyPersonInfoDto);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.action_confirm), title);

        editText.setText(text);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The icon is set here by hand because the TextWatcher that normally manages it is
        // attached later, in initEvent.
        if(StrUtil.isNotEmpty(text)) {
            imageViewClear.setVisibility(View.VISIBLE);
        }

        // After 300 ms the task toggles the soft keyboard once, then cancels the Timer so its
        // thread ends after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

    @Override
    protected void initEvent() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    imageViewClear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's layout space, so the edit box does not shift when
                    // the icon hides.
                    imageViewClear.setVisibility(View.INVISIBLE);
                }
            }
        });
        imageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                editText.setText(null);
                imageViewClear.setVisibility(View.INVISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, type stays 0 and text and personId stay null, and the screen remains
        // open.
        if(intent == null) {
            return;
        }
        type = intent.getIntExtra("type", 0);
        text = intent.getStringExtra("value");
        personId = intent.getStringExtra("personId");
        // finish() does not stop onCreate, so the rest of initData and initEvent still run before
        // the screen closes.
        if(StrUtil.isEmpty(personId)){
            finish();
        }
    }

    private void updateExtInfo(final ModifyPersonInfoDto modifyPersonInfoDto){
        //关闭键盘
        // The keyboard is hidden before the request starts.
        hideInputMethod();

        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate insuranceOperate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(persistentCookieStore).create();
        if(insuranceOperate == null) {
            return;
        }
        // The id is set here, so callers only need to fill in the changed field.
        modifyPersonInfoDto.setId(personId);//个人信息ID
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        insuranceOperate.updateInsurance(modifyPersonInfoDto, new NCallback<String>(this,String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerLst, String content) {
                // On success the dialog is left up, because finish() closes the screen right after
                // setResult.
                if("OK".equalsIgnoreCase(content)) {
                    Intent intent = new Intent();
                    if(type == 0) {
                        intent.putExtra("phone", modifyPersonInfoDto.getPhone());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    Toast.makeText(InsuranceBaseItemEditActivity.this, R.string.save_failure_error, Toast.LENGTH_LONG).show();
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerLst, int errorCode, String content, Throwable error) {
                // Unlike DsjPwdActivity, codes outside -9 to 9, or empty content, still produce a
                // generic save-failure toast.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(content)) {
                    Toast.makeText(InsuranceBaseItemEditActivity.this, content, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(InsuranceBaseItemEditActivity.this, R.string.save_failure_error, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(InsuranceBaseItemEditActivity.class, content);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    @Override
    protected void hideInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window is still attached, before the activity closes.
        hideInputMethod();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {

        // These lifecycle overrides only bracket the super call with monitoring begin and end
        // calls.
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
