/*
 * Entry screen for enterprise queries. On creation it fetches the list of companies, shows the
 * first one as the current selection, and lets the user change it through EntSelectActivity. Each
 * of the three query rows passes the current selection to its own screen, or shows a toast while
 * no selection exists yet. The list and the selection are fields shared by the network callback,
 * the click handlers and onActivityResult. An empty list or a failed fetch closes the screen.
 */
package com.neusoft.gopaycz.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.net.EnterpriseNetOperate;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class EntEntryActivity extends SiActivity {

    /**
     * Identifies the picker launch so onActivityResult can match its result.
     */
    private static final int REQUEST_CODE_SELECT = 0;

    public NBSTraceUnit _nbs_trace;
    /**
     * Stays null until a non-empty list arrives; it is then filled as an ArrayList, which is
     * Serializable and can be passed as an intent extra.
     */
    private List<CompanyAuthInfoEntity> entList = null;
    /**
     * Current selection: null until the list loads, then the first entry, then whatever the picker
     * returns with RESULT_OK.
     */
    private CompanyAuthInfoEntity companyAuthInfoEntity = null;
    private DrugLoadingDialog loadingDialog;

    private RelativeLayout layoutEntName;
    private TextView textViewEntName;
    private RelativeLayout layoutQuerySheet;
    private RelativeLayout layoutQueryBill;
    private RelativeLayout layoutQueryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ent_entry);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutEntName = (RelativeLayout) this.findViewById(R.id.layoutEntName);
        textViewEntName = (TextView) this.findViewById(R.id.textViewEntName);
        layoutQuerySheet = (RelativeLayout) this.findViewById(R.id.layoutQuerySheet);
        layoutQueryBill = (RelativeLayout) this.findViewById(R.id.layoutQueryBill);
        layoutQueryInfo = (RelativeLayout) this.findViewById(R.id.layoutQueryInfo);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                EntEntryActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_ent_entry_title));
    }

    @Override
    protected void initEvent() {
        // Sends both the current selection and the full list to the picker; if the fetch has not
        // finished, both extras are null.
        layoutEntName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.putExtra("CompanyAuthInfoEntity", companyAuthInfoEntity);
                intent.putExtra("EntList", (Serializable) entList);
                intent.setClass(EntEntryActivity.this, EntSelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        layoutQuerySheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Guard shared by all three query rows: before the list arrives, a toast is shown
                // instead of opening the query screen.
                if (null != companyAuthInfoEntity) {
                    Intent intent = new Intent();
                    intent.putExtra("CompanyAuthInfoEntity", companyAuthInfoEntity);
                    intent.setClass(EntEntryActivity.this, EntCheckApplyActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(EntEntryActivity.this, getResources().getString(R.string.activity_ent_entry_err), Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same guard, with the current selection forwarded to the bill query.
        layoutQueryBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != companyAuthInfoEntity) {
                    Intent intent = new Intent();
                    intent.putExtra("CompanyAuthInfoEntity", companyAuthInfoEntity);
                    intent.setClass(EntEntryActivity.this, EntQueryBillActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(EntEntryActivity.this, getResources().getString(R.string.activity_ent_entry_err), Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Same guard, with the current selection forwarded to the info query.
        layoutQueryInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != companyAuthInfoEntity) {
                    Intent intent = new Intent();
                    intent.putExtra("CompanyAuthInfoEntity", companyAuthInfoEntity);
                    intent.setClass(EntEntryActivity.this, EntQueryInfoActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(EntEntryActivity.this, getResources().getString(R.string.activity_ent_entry_err), Toast.LENGTH_LONG).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The fetch starts last, after the views are looked up and the listeners are set, so its
        // callback can write to textViewEntName.
        getEntList();
    }

    private void getEntList() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter restAdapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this), EnterpriseNetOperate.class).setCookie(cookieStore);
        EnterpriseNetOperate apiService = (EnterpriseNetOperate) restAdapter.create();
        if (null == apiService) {
            return;
        }

        if (null != loadingDialog && !loadingDialog.isShow()) {
            // Shown with a null message, unlike the check and apply screens, which pass their own
            // loading text.
            loadingDialog.showLoading(null);
        }

        // The anonymous TypeReference subclass keeps the full List<CompanyAuthInfoEntity> type,
        // which a plain class literal would lose to erasure, so the body can be parsed as a typed
        // list.
        apiService.getList(new NCallback<List<CompanyAuthInfoEntity>>(this, new TypeReference<List<CompanyAuthInfoEntity>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CompanyAuthInfoEntity> response) {
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // With three companies returned, entList holds all three and the first is shown; a
                // null or empty reply shows a toast and closes the screen.
                if (null != response && response.size() > 0) {
                    entList = new ArrayList<CompanyAuthInfoEntity>();
                    entList.addAll(response);

                    // The first entry becomes the default selection until the user picks another
                    // one.
                    companyAuthInfoEntity = response.get(0);
                    if (null != textViewEntName) {
                        textViewEntName.setText(companyAuthInfoEntity.getCompanyName());
                    }
                } else {
                    Toast.makeText(EntEntryActivity.this, getResources().getString(R.string.activity_ent_entry_listerr), Toast.LENGTH_LONG).show();
                    EntEntryActivity.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable throwable) {
                // Same rule as the other screens: only codes from -9 to 9 with a non-empty message
                // are shown, here as a toast.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMessage)) {
                    Toast.makeText(EntEntryActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }

                LogUtil.e(EntListActivity.class, errorMessage);
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Every failure closes the screen, because no query row can work without a company
                // list.
                EntEntryActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the picker replaces the selection; a cancelled pick keeps the
        // previous company and label.
        if (requestCode == REQUEST_CODE_SELECT && resultCode == RESULT_OK) {
            companyAuthInfoEntity = (CompanyAuthInfoEntity) data.getSerializableExtra("CompanyAuthInfoEntity");

            if (null != textViewEntName) {
                textViewEntName.setText(companyAuthInfoEntity.getCompanyName());
            }
        }

        // The superclass is called after the local handling, for every request code, matched or
        // not.
        super.onActivityResult(requestCode, resultCode, data);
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
