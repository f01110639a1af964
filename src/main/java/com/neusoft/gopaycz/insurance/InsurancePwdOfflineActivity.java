/*
 * Verifies a person by an offline code and sets a new 6-character password. getIntentData reads
 * codeType and personid from the Intent. codeType then picks the title, code hint, example image,
 * empty-code message and the flag sent to the server. A submit click runs checkNull, then
 * verifyOffCode, which calls authByOffCode with the password encrypted by
 * PasswordUtil.encryptByRSA. A non-null PersonInfoEntity in reply updates the stored selected
 * person and, for the account holder, the stored user level, AuthExtra and self record. The entity
 * is then returned to the caller with RESULT_OK; a back press returns RESULT_CANCELED.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.AuthExtra;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.data.PersonRelation;
import com.neusoft.gopaycz.insurance.net.InsuranceNetOperate;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;

import java.util.List;

import retrofit.client.Header;

public class InsurancePwdOfflineActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;
    private EditText editTextCode;
    private EditText editTextPwd;
    private EditText editTextPwdConfirm;
    private Button buttonSubmit;
    private ImageView imageViewEg;

    /**
     * Selects which kind of code is entered. 1 is the default, also used when the extra is
     * missing; it shows the example image and the first set of texts and is sent as "1". Any other
     * value, such as 2, uses the alternate texts, hides the image and is sent as "0".
     */
    private int codeType = 1;
    /**
     * Id of the person to verify, from the "personid" extra. An empty value makes getIntentData
     * cancel and finish the activity.
     */
    private String personId;

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets the hint on editTextCode and
        // the visibility of imageViewEg.
        setContentView(R.layout.activity_insurance_pwd_offline);
        // 初始化view
        initView();
        // 初始化data
        initData();
        // 初始化事件
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // codeType has to be read before the branch below; otherwise the field's default of 1
        // would always pick the first set of texts.
        getIntentData();
        String titleString;
        if(codeType==1){
            titleString = getResources().getString(R.string.insurance_pwd_off_title);
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint));
            imageViewEg.setVisibility(View.VISIBLE);
        }else{
            titleString = getResources().getString(R.string.insurance_pwd_off_title2);
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2));
            imageViewEg.setVisibility(View.GONE);
        }
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        onBackPressed();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }, titleString);

    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                hideInputMethod();
                // 判断是否有空
                if (checkNull()) {
                    // Code and password are read only after checkNull passes and are trimmed as
                    // during validation. The confirmation is not sent, because checkNull has
                    // already required it to equal the password.
                    String code = editTextCode.getText().toString().trim();
                    String pwd = editTextPwd.getText().toString().trim();
                    hideInputMethod();
                    verifyOffCode(code, pwd);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Focus starts on the code field; no keyboard toggle is posted here.
        editTextCode.setFocusable(true);
        editTextCode.setFocusableInTouchMode(true);
        editTextCode.requestFocus();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        this.codeType = intent.getIntExtra("codeType", 1);
        personId = intent.getStringExtra("personid");
        // finish() only requests the close. This method and the rest of onCreate still run, so
        // initData and initEvent execute even when personId is empty.
        if(StrUtil.isEmpty(personId)){
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty code, with the message chosen by
     * codeType (insurance_pwd_off_err for 1, insurance_pwd_off_err2 otherwise), then empty
     * password, empty confirmation, mismatch, and confirmation length not 6. Example: code "A1",
     * password "123456", confirm "123457" fails at the mismatch check with error_account_diff_pwd.
     */
    protected boolean checkNull() {
        String code = editTextCode.getText().toString().trim();
        String pwd = editTextPwd.getText().toString().trim();
        String pwdConfirm = editTextPwdConfirm.getText().toString().trim();
        boolean isCode = StrUtil.isNotEmpty(code);
        boolean isPwd = StrUtil.isNotEmpty(pwd);
        boolean isPwdConfirm = StrUtil.isNotEmpty(pwdConfirm);
        boolean isSampled = pwd.equals(pwdConfirm);
        boolean checkedPwd = pwdConfirm.length() == 6;
        if (!isCode) {
            Toast.makeText(InsurancePwdOfflineActivity.this, getString(codeType==1?R.string.insurance_pwd_off_err:R.string.insurance_pwd_off_err2), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isPwd) {
            Toast.makeText(InsurancePwdOfflineActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isPwdConfirm) {
            Toast.makeText(InsurancePwdOfflineActivity.this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isSampled) {
            Toast.makeText(InsurancePwdOfflineActivity.this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!checkedPwd) {
            Toast.makeText(InsurancePwdOfflineActivity.this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }
        return !(!isCode || !isPwd || !isSampled || !checkedPwd);
    }


    public void onBackPressed() {
        hideInputMethod();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void verifyOffCode(String code, String pwd) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate operate = new NRestAdapter<InsuranceNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();

        // If no service is created, the method returns before the loading dialog appears.
        if (operate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Arguments are the person id, the trimmed code, the encrypted password, and "1" for
        // codeType 1 or "0" for any other value.
        operate.authByOffCode(personId, code,
                PasswordUtil.encryptByRSA(pwd),
                codeType==1?"1":"0",
                new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
                    @Override
                    public void onSuccess(int code, List<Header> headers, PersonInfoEntity personInfoEntity) {
                        // The dialog is hidden before the branch, so it is gone for both a null
                        // and a non-null reply.
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (personInfoEntity != null) {
                            Toast.makeText(InsurancePwdOfflineActivity.this, "认证成功！", Toast.LENGTH_LONG).show();

                            // 如果该人员已经被选中，那么需要更新选中信息
                            if (InsuranceUtils.hasSelectedInsurance(InsurancePwdOfflineActivity.this)) {
                                PersonInfoEntity selectPerson = InsuranceUtils.getInsurance(InsurancePwdOfflineActivity.this);
                                if (personInfoEntity.getId().equals(selectPerson.getId())) {
                                    InsuranceUtils.saveInsurance(InsurancePwdOfflineActivity.this, personInfoEntity);
                                }

                            }

                            // Relation is compared as the decimal string of PersonRelation.self's
                            // ordinal. For the account holder, the stored user level becomes "l2"
                            // and the AuthExtra pair is chosen by isSitype(). saveSelf then stores
                            // the returned entity as the holder's record.
                            if (String.valueOf(PersonRelation.self.ordinal()).equals(personInfoEntity.getRelation())) {
                                LoginModel.Instance(InsurancePwdOfflineActivity.this).saveUserLevel("l2");
                                if (personInfoEntity.isSitype()) {
                                    LoginModel.Instance(InsurancePwdOfflineActivity.this).saveAuthExtra(new AuthExtra("320400001", "常州医保"));
                                } else {
                                    LoginModel.Instance(InsurancePwdOfflineActivity.this).saveAuthExtra(new AuthExtra("999999999", "自费"));
                                }

                                // 如果存在并且关系为本人，更新本人的信息
                                InsuranceUtils.saveSelf(InsurancePwdOfflineActivity.this, personInfoEntity);
                            }
                            // 成功跳回
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PersonInfoEntity", personInfoEntity);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // A null entity shows a retry toast and keeps the screen open without
                            // setting a result.
                            Toast.makeText(InsurancePwdOfflineActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int code, List<Header> headers, int errCode, String errMsg, Throwable t) {
                        // errMsg is toasted, trimmed, only for error codes -9 through 9 and only
                        // when it is not empty. Every failure is logged and the dialog is hidden.
                        if (errCode > -10 && errCode < 10) {
                            if (StrUtil.isNotEmpty(errMsg))
                                Toast.makeText(InsurancePwdOfflineActivity.this, errMsg.trim(), Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(InsurancePwdOfflineActivity.class, errMsg);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }

                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Lifecycle overrides wrap the superclass calls in tracing hooks; onStop reports the stop
        // and then delegates.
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
