/*
 * Shows the districts under one city and returns the one the user taps. onCreate runs initView,
 * initData and initEvent in that order. The views are bound first. The city passed in the
 * 'SelectData' intent extra is then used to query its districts through the database helper. Only
 * after that are the city name and the adapter applied to the views and the click listener
 * installed. A tap saves the chosen district with GB2260Helper.saveRegion, hands it back under the
 * same 'SelectData' key with RESULT_OK, and closes the screen; the lifecycle overrides wrap the
 * superclass calls in tracing instrumentation.
 */
package com.neusoft.gopaycz.function.region;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.GB2260DBHelper;
import com.neusoft.gopaycz.base.region.GB2260Helper;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.core.db.DatabaseActivity;
import com.neusoft.gopaycz.function.region.adapter.DistrictAdapter;

import java.util.List;

public class RegionSelectDistrictActivity extends DatabaseActivity<GB2260DBHelper> {

    public NBSTraceUnit _nbs_trace;
    private TextView textViewCurCity;
    private ListView listViewDistrict;
    private GB2260DBHelper helper;
    /**
     * Holds the city received in the intent until a row is tapped, then is overwritten with that
     * district before being returned.
     */
    private GB2260Data selectData;
    private DistrictAdapter districtAdapter;
    /**
     * The same list instance backs districtAdapter, so a clicked row position indexes straight
     * into it.
     */
    private List<GB2260Data> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the superclass setup and the view and data
        // setup below fall inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_select_district);
        // Order matters: initEvent reads selectData and districtAdapter, which only initData sets,
        // and initData needs nothing from the views.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        textViewCurCity = (TextView) findViewById(R.id.textViewCurCity);
        listViewDistrict = (ListView) findViewById(R.id.listViewDistrict);
    }

    @Override
    protected void initData() {
        // The launching intent must carry a GB2260Data under 'SelectData'; if it is absent,
        // selectData is null and the getId call below throws.
        selectData = (GB2260Data) getIntent().getSerializableExtra("SelectData");
        helper = getHelper();
        // This district query runs on the main thread, because initData is called from onCreate.
        list = helper.getDistricts(selectData.getId());
        districtAdapter = new DistrictAdapter(this, list);
    }

    @Override
    protected void initEvent() {
        textViewCurCity.setText(selectData.getName());
        listViewDistrict.setAdapter(districtAdapter);
        listViewDistrict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                // The adapter renders list in order, so position i is the tapped district.
                selectData = list.get(i);
                Intent intentData = new Intent();
                intentData.putExtra("SelectData", selectData);
                // The choice is saved before the result is set, so it is stored even if the caller
                // ignores the returned intent.
                GB2260Helper.saveRegion(RegionSelectDistrictActivity.this, selectData);
                setResult(RESULT_OK, intentData);
                finish();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /*------------------------------------------------------监听区间------------------------------------------------------*/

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
        // Unlike the other hooks, start and stop are reported to the application state monitor
        // before the superclass call.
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
