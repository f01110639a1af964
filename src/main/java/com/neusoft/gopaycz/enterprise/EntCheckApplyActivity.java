/*
 * Shows two actions for one company record handed over by the launching screen: a check query and
 * an apply request. onCreate runs initView, initData and initEvent in that order, so the views,
 * the loading dialog and the selected record all exist before any click handler can fire. Each
 * action builds its own cookie-backed REST client, shows the shared loading dialog, and hides it
 * again in both the success and the failure callback. A successful check opens
 * EntQueryCheckActivity with the record and the server result. A successful apply shows a
 * confirmation only when the server answers exactly "OK".
 */
package com.neusoft.gopaycz.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.data.CompanyCheck;
import com.neusoft.gopaycz.enterprise.net.EnterpriseNetOperate;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.List;

import retrofit.client.Header;

public class EntCheckApplyActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * One progress dialog, created in initView and reused by both requests; the isShow checks keep
     * it from being shown twice or hidden when it is not visible.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * Company record read from the launching intent; both requests send its company code, operator
     * id and SI type, and queryCheck passes it on to the next screen.
     */
    private CompanyAuthInfoEntity entitySelected;

    private RelativeLayout layoutQueryCheck;
    private RelativeLayout layoutQueryApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end call comes after the three init steps,
        // so the traced span covers layout inflation and setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ent_checkapply);
        // initView must come first because initEvent attaches listeners to the views it looks up,
        // and initData must run before any click so entitySelected is set.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutQueryCheck = (RelativeLayout) this.findViewById(R.id.layoutQueryCheck);
        layoutQueryApply = (RelativeLayout) this.findViewById(R.id.layoutQueryApply);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Reads the selected company before the action bar is built, so the record is in place
        // before the user can reach either action.
        getIntentData();

        // The action bar back button only finishes this screen, which returns to the caller.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                EntCheckApplyActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_ent_entry_query1));
    }

    @Override
    protected void initEvent() {
        // A check request is sent at once on tap, with no confirmation step.
        layoutQueryCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                queryCheck();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // An apply request first goes through a confirmation dialog instead of being sent
        // directly.
        layoutQueryApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showChooseDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The extra key "CompanyAuthInfoEntity" must match the key EntEntryActivity uses when it
     * starts this screen.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (null == intent) {
            this.finish();
        }

        entitySelected = (CompanyAuthInfoEntity) intent.getSerializableExtra("CompanyAuthInfoEntity");
    }

    private void queryCheck() {
        // A new client is built on every call, with a cookie store attached so the request carries
        // the stored cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), EnterpriseNetOperate.class).setCookie(cookieStore);
        EnterpriseNetOperate apiService = (EnterpriseNetOperate) restAdapter.create();
        // Returning here, before the loader is shown, means a failed client creation leaves no
        // dialog on screen.
        if (null == apiService) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(getResources().getString(R.string.activity_ent_entry_check_loading));
        }

        // Sends the three identifying fields of the selected company; the callback parses the
        // reply body into a CompanyCheck.
        apiService.queryCheck(entitySelected.getCompanyCode(), entitySelected.getOperatorId(), entitySelected.getSiType(), new NCallback<CompanyCheck>(this, CompanyCheck.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CompanyCheck response) {
                // The loader is hidden before navigating, so it is not left over this screen when
                // the next one opens.
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null result opens nothing and shows no message; only the loader is cleared.
                if (null != response) {
                    Intent intent = new Intent();
                    intent.putExtra("CompanyAuthInfoEntity", entitySelected);
                    intent.putExtra("CompanyCheck", response);
                    intent.setClass(EntCheckApplyActivity.this, EntQueryCheckActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                // Only codes from -9 to 9 with a non-empty message reach the user: errorCode 3
                // with text shows a dialog, while errorCode 500, or any code with an empty
                // message, is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    showOkDialog(errorMessage);
                }

                LogUtil.e(EntCheckApplyActivity.class, errorMessage);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * cancelable(false) stops the back key and outside taps from closing the dialog, so the user
     * must press confirm or cancel.
     */
    private void showChooseDialog() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_ent_entry_apply_confirm)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The request is started before the dialog is dismissed; the loading
                        // dialog then takes over the screen.
                        queryApply();
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    private void queryApply() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), EnterpriseNetOperate.class).setCookie(cookieStore);
        EnterpriseNetOperate apiService = (EnterpriseNetOperate) restAdapter.create();
        if (null == apiService) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(getResources().getString(R.string.activity_ent_entry_apply_loading));
        }

        // Same three fields as the check request, but the reply is parsed as a plain String.
        apiService.queryApply(entitySelected.getCompanyCode(), entitySelected.getOperatorId(), entitySelected.getSiType(), new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Comparing from the literal side means a null reply is treated like any other
                // non-"OK" reply: the loader is hidden and nothing is shown.
                if ("OK".equals(response)) {
                    showOkDialog(getResources().getString(R.string.activity_ent_entry_apply_success));
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    showOkDialog(errorMessage);
                }

                LogUtil.e(EntCheckApplyActivity.class, errorMessage);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Single-button alert shared by server error messages and the apply success text; like the
     * confirmation, it can only be closed with its button.
     */
    private void showOkDialog(String message) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(message)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below only wrap the superclass calls with begin and end
     * instrumentation calls.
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
