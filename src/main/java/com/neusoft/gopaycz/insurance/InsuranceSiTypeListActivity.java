/*
 * Shows the social insurance types for the current city, fetched by a POST request, and returns
 * the tapped enabled entry to the caller as the "SITypeEntity" extra with RESULT_OK. The caller
 * passes selectType under REQUEST_PARAM_SITYPE: 0 becomes path segment "0" and any other value
 * "1", and the same value decides whether the footer is shown. onCreate runs initView (list and
 * loading dialog), initData (intent, action bar, backing list, footer) and then initEvent
 * (adapter, then loadData). A missing city id or a failed request closes the activity.
 */
package com.neusoft.gopaycz.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.adapter.InsuranceSiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class InsuranceSiTypeListActivity extends SiActivity {
    // 请求参数
    public static final String REQUEST_PARAM_SITYPE = "selectType";
    public static final int REQUEST_CODE_SITYPE = 2;
    public NBSTraceUnit _nbs_trace;

    private ListView listView;
    private View footer;

    /**
     * The adapter is built with this same list instance, and loadData refills it in place with
     * clear and addAll instead of assigning a new list.
     */
    private List<SITypeEntity> insuranceEntityList = null;
    private InsuranceSiTypeAdapter adapter = null;

    /**
     * Stays 0 when the intent carries no REQUEST_PARAM_SITYPE extra.
     */
    private int selectType = 0;

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_org_select);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();

        String title = this.getString(R.string.insurance_sitype_title);
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, title);
        // The list must exist before initEvent hands it to the adapter.
        insuranceEntityList = new ArrayList<>();
        // The footer is added here, in initData, so it is in place before initEvent calls
        // setAdapter.
        initFooterView();
    }

    @Override
    protected void initEvent() {
        adapter = new InsuranceSiTypeAdapter(InsuranceSiTypeListActivity.this, insuranceEntityList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                SITypeEntity insuranceEty = insuranceEntityList.get(i);
                // Tapping a disabled entry does nothing and the activity stays open.
                if (insuranceEty.isEnable()) {
                    Intent intent = new Intent();
                    intent.putExtra("SITypeEntity", insuranceEty);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        loadData();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before super finishes the activity, so the failure path that
        // calls onBackPressed also reports a cancellation.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void getIntentData() {
        // With no intent the method returns early and selectType keeps its default of 0.
        if (getIntent() == null) {
            return;
        }
        selectType = getIntent().getIntExtra(REQUEST_PARAM_SITYPE, 0);
    }

    private void initFooterView() {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Inflating against listView without attaching lets the layout resolve its parameters, and
        // explicit AbsListView params are then set because the view lives inside a list.
        footer = getLayoutInflater().inflate(R.layout.view_sitype_footer, listView, false);
        footer.setLayoutParams(params);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The footer is wrapped in a LinearLayout, so its visibility can be switched to GONE while
        // the container stays registered as the list footer; it starts hidden until data arrives.
        LinearLayout container = new LinearLayout(this);
        container.addView(footer);
        listView.addFooterView(container);

        footer.setVisibility(View.GONE);
    }

    private void loadData() {
        String cityid = CityUtils.getCityId(this);
        // Without a city id there is no request path to build, so the activity shows a toast and
        // closes before any network call.
        if (StrUtil.isEmpty(cityid)) {
            Toast.makeText(this, getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The dialog is shown only if it is not already up, and both callbacks hide it again.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        NRestAdapter<SitypeOperation> restAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), SitypeOperation.class);
        SitypeOperation ty = restAdapter.create();
        if (ty == null)
            return;
        // Example: a selectType of 2 sends "1", giving /sitype/v2.0/list/{cityid}/1.action.
        String slectIsDebt = selectType == 0 ? "0" : "1";
        // The anonymous TypeReference subclass keeps the generic List<SITypeEntity> type so that
        // Jackson can deserialize the response into a typed list.
        ty.getList(cityid, slectIsDebt, new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> responseBody) {
                // On an empty or null body the existing list is not cleared, the footer is hidden
                // and a "list empty" toast appears.
                if (responseBody == null || responseBody.size() == 0) {
                    footer.setVisibility(View.GONE);
                    Toast.makeText(InsuranceSiTypeListActivity.this, InsuranceSiTypeListActivity.this.getText(R.string.list_empty), Toast.LENGTH_LONG).show();
                } else {
                    insuranceEntityList.clear();
                    insuranceEntityList.addAll(responseBody);
                    adapter.notifyDataSetChanged();
                    // The footer is shown only when the caller passed a non-zero selectType.
                    footer.setVisibility(selectType == 0 ? View.GONE : View.VISIBLE);
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable error) {
                // The server message is toasted only for error codes from -9 to 9 with a non-empty
                // message, but it is logged in every case before the activity closes with
                // RESULT_CANCELED.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(InsuranceSiTypeListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceSiTypeListActivity", message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                onBackPressed();
            }
        });
    }

    public interface SitypeOperation {
        @POST("/sitype/v2.0/list/{cityid}/{own}.action")
        void getList(@Path(value = "cityid") String cityid, @Path(value = "own") String own, NCallback<List<SITypeEntity>> callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // As in the other lifecycle overrides, NBS instrumentation calls keyed by the class name
        // surround the super call.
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
