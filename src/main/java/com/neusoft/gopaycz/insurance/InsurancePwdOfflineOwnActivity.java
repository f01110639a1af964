/*
 * Lets the user verify their own identity with an offline certificate number, then hands the
 * verified person back to the caller. onCreate runs initView, initData and initEvent in that
 * order. initView binds the widgets and the loading dialog; initData reads codeType and personid
 * from the launching Intent and picks the title, hint and sample image; initEvent wires the submit
 * button. Submitting runs checkNull and, if it passes, verifyOffCode, which posts the code through
 * a cookie-backed REST client. On success the result refreshes the stored selected insurance, and
 * the user level and auth extra when the person is self, then returns with RESULT_OK; back press
 * returns RESULT_CANCELED.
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

/**
 * @Desc 线下证明认证本人
 */
public class InsurancePwdOfflineOwnActivity extends SiActivity {

    /**
     * Not read by any method in this class; the lifecycle overrides call the tracing hooks
     * directly.
     */
    public NBSTraceUnit _nbs_trace;
    private EditText editTextCode; // 认证码
    private Button buttonSubmit; // 下一步按钮
    private ImageView imageViewEg;/* 证明样例标记 */
    /**
     * Defaults to 1 and is replaced from the Intent in getIntentData; initData, checkNull and
     * verifyOffCode all treat any value other than 1 as the other-certificate case.
     */
    private int codeType = 1;// 1 最近一年就医证明 2 其他证明
    /**
     * Set only from the "personid" extra; an empty value makes getIntentData cancel and finish the
     * activity.
     */
    private String personId; // 当前选择的人员ID
    private DrugLoadingDialog loadingDialog;// 加载的进度圈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket super.onCreate and the three init steps, closing with
        // activityCreateEndIns.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_offline_own);
        // initView must run first: initData writes into editTextCode and imageViewEg, and
        // initEvent attaches to buttonSubmit, which are all null until bound.
        this.initView();
        this.initData();
        this.initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);

        // Created once here, then shown and hidden around each request in verifyOffCode.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Must come before the branch below, which reads codeType as filled from the Intent.
        getIntentData(); // 获取Intent中传入的数据

        String title;
        // Example: codeType 2, or any value but 1, gives the second title and hint and hides the
        // sample image.
        if (codeType == 1) {// 1 最近一年就医证明 2 其他证明
            title = getResources().getString(R.string.insurance_pwd_off_title);// 最近一年就医证明
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint)); // 证明编号
            imageViewEg.setVisibility(View.VISIBLE);
        } else {
            title = getResources().getString(R.string.insurance_pwd_off_title2);// 其他证明
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2)); // 证明编号
            imageViewEg.setVisibility(View.GONE);
        }

        // The action bar back arrow goes through onBackPressed, so it also hides the keyboard and
        // sets RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InsurancePwdOfflineOwnActivity.this.onBackPressed();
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
                // checkNull shows its own toast when the code is empty, so the false branch needs
                // nothing more.
                if (checkNull()) {
                    String code = editTextCode.getText().toString().trim(); // 线下认证码
                    hideInputMethod();
                    verifyOffCode(code); // 线下认证
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 重置焦点
        editTextCode.setFocusable(true);
        editTextCode.setFocusableInTouchMode(true);
        editTextCode.requestFocus();
    }

    /**
     * 获取Intent中传入的数据
     */
    private void getIntentData() {
        Intent intentFrom = getIntent();
        // With no Intent there is neither a type nor a person to verify, so the screen cancels;
        // the return skips the extra reads that would dereference null.
        if (intentFrom == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        /*** 证明类型与人员ID ***/
        codeType = intentFrom.getIntExtra("codeType", 1);/* 1 最近一年就医证明 2 其他证明 */
        personId = intentFrom.getStringExtra("personid");
        // finish() only schedules the close, so initData still sets the title and initEvent still
        // runs afterwards.
        if (StrUtil.isEmpty(personId)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected boolean checkNull() {
        String code = editTextCode.getText().toString().trim();

        // The input is trimmed first, so whitespace-only text counts as empty.
        boolean bC = StrUtil.isNotEmpty(code);

        if (!bC) {
            int msgId = R.string.insurance_pwd_off_err;
            // The error text follows codeType the same way as the hint: 1 uses
            // insurance_pwd_off_err and any other value uses insurance_pwd_off_err2.
            if (codeType != 1) {
                msgId = R.string.insurance_pwd_off_err2;
            }
            Toast.makeText(InsurancePwdOfflineOwnActivity.this, getString(msgId), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // 关闭键盘
        this.hideInputMethod();
        setResult(RESULT_CANCELED);
        // setResult comes before super.onBackPressed so the cancel result is in place before the
        // activity closes.
        super.onBackPressed();
    }

    /*******************************************************************************
     * 网络调用 ~Start~
     *******************************************************************************/

    /**
     * 线下认证
     */
    public void verifyOffCode(String code) {
        // 1.获得持久化策略的缓存Cookies
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // 2.用于请求的网络服务
        InsuranceNetOperate restOperate = new NRestAdapter<InsuranceNetOperate>(this,/*the Context*/
                HttpHelper.loadBaseHttpUrl(this),/*Base Url*/
                InsuranceNetOperate.class/*The Class When Use To Call Server*/)
                .setCookie(cookieStore)/*SAVE COOKIE*/
                .create();
        // If the adapter yields no client, the method returns before the loading dialog is shown,
        // so no spinner is left running.
        if (restOperate == null)
            return;
        // The isShow guard means a second tap while a request is pending does not reopen the
        // dialog.
        if (loadingDialog != null && !loadingDialog.isShow()) {// 开启进度圈
            loadingDialog.showLoading(null);
        }
        // The server flag differs from codeType: 1 maps to 1, while 2 or any other value maps to
        // 0, and it is sent as the string "1" or "0".
        Integer codeTypeLoc = codeType == 1 ? 1 : 0;// 最近一年就医证明传1，其他传0
        // The callback parses the body into PersonInfoEntity; onSuccess and onFailure below each
        // hide the dialog themselves.
        restOperate.authByOffCodeOwn(personId, code, codeTypeLoc.toString(), new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {

            @Override
            public void onSuccess(int code,
                                  List<Header> headers,
                                  PersonInfoEntity result) {
                // 隐藏进度圈
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A null body counts as failed verification: the toast asks for a retry and the
                // activity stays open.
                if (result != null) {
                    Toast.makeText(InsurancePwdOfflineOwnActivity.this, "认证成功！", Toast.LENGTH_LONG).show();

                    /*** 医保卡认证成功，之前已选中的卡片被更改，同步更新医保卡信息 ***/
                    if (InsuranceUtils.hasSelectedInsurance(InsurancePwdOfflineOwnActivity.this)) {
                        PersonInfoEntity pie = InsuranceUtils.getInsurance(InsurancePwdOfflineOwnActivity.this);
                        // The stored copy is overwritten only when the verified person has the
                        // same id as the currently selected insurance, keeping that selection in
                        // step with the server's record.
                        if (result.getId().equals(pie.getId())) {
                            // 筛选出当前修改的是已选中的已保险，则同步更新持久化Insurance
                            InsuranceUtils.saveInsurance(InsurancePwdOfflineOwnActivity.this, result);
                        }
                    }

                    /*** 将自己的信息写入持久化 ***/
                    String selfRelation = PersonRelation.self.ordinal() + "";
                    // Relation is compared as text: the ordinal of PersonRelation.self, turned
                    // into a decimal string, must equal result.getRelation().
                    if (selfRelation.equals(result.getRelation())) {
                        // Verifying oneself raises the stored user level to "l2".
                        LoginModel.Instance(InsurancePwdOfflineOwnActivity.this).saveUserLevel("l2"); // 等级2

                        /*** 医保患者选择常州医保 ***/
                        if(result.isSitype()){
                            AuthExtra authExtra = new AuthExtra("320400001", "常州医保");
                            LoginModel.Instance(InsurancePwdOfflineOwnActivity.this).saveAuthExtra(authExtra);
                        }else{
                            /* 是自费患者 */
                            AuthExtra authExtra = new AuthExtra("999999999", "自费");
                            LoginModel.Instance(InsurancePwdOfflineOwnActivity.this).saveAuthExtra(authExtra);
                        }

                        // Reached only in the self branch, after the level and auth extra have
                        // been saved.
                        InsuranceUtils.saveSelf(InsurancePwdOfflineOwnActivity.this, result);
                    }

                    /*** 用于返回选择后的医保卡 ***/
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // The caller reads the verified record from the "PersonInfoEntity" extra of
                    // the RESULT_OK intent.
                    b.putSerializable("PersonInfoEntity", result);
                    intent.putExtras(b);
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    Toast.makeText(InsurancePwdOfflineOwnActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int code, List<Header> headers, int errType, String message, Throwable throwable) {
                // The message is shown only when errType is strictly between -10 and 10. For
                // example, 3 or -9 shows the trimmed message, while 10 or -10 is only logged.
                if (errType > -10 && errType < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(InsurancePwdOfflineOwnActivity.this, message.trim(), Toast.LENGTH_LONG).show();
                    }
                }
                // Every failure is logged, including those that show no toast.
                LogUtil.e(InsurancePwdOfflineOwnActivity.class, message);
                // 隐藏进度圈
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

        });
    }

    /*******************************************************************************
     * 网络调用 ~EnD~
     *******************************************************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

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
