/*
 * Entry screen of the region picker: it lists provinces as expandable groups with their cities as
 * children, and relays any region a follow-up screen returns back to its own caller. initData
 * loads the provinces, then makes one city query per province, filling cityList in the same order
 * so that group i matches provinceList.get(i) and cityList.get(i). Tapping a city opens
 * RegionSelectDistrictActivity with request code 101. Tapping the search text opens
 * RegionSearchActivity with request code 102. When either screen returns RESULT_OK,
 * onActivityResult copies its 'SelectData' extra into a new result and finishes, so the whole
 * picker closes in one step.
 */
package com.neusoft.gopaycz.function.region;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.GB2260DBHelper;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.core.db.DatabaseActivity;
import com.neusoft.gopaycz.function.region.adapter.RegionExpandableListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionSelectMainActivity extends DatabaseActivity<GB2260DBHelper> {

    public NBSTraceUnit _nbs_trace;
    private TextView textViewSearch;
    private ExpandableListView expandableListViewRegion;
    private GB2260DBHelper helper;
    private List<GB2260Data> provinceList;
    /**
     * Parallel to provinceList: entry i holds the cities of province i, as fetched by its id.
     */
    private List<List<GB2260Data>> cityList;
    private RegionExpandableListAdapter regionExpandableListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_select_main);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        textViewSearch = (TextView) this.findViewById(R.id.textViewSearch);
        expandableListViewRegion = (ExpandableListView) findViewById(R.id.expandableListViewRegion);
    }

    @Override
    protected void initData() {
        helper = getHelper();
        provinceList = helper.getProvinces();
        cityList = new ArrayList<>();
        // One query per province runs here on the main thread; with 30 provinces that is 31
        // database queries before the screen appears.
        for (GB2260Data item : provinceList) {
            cityList.add(helper.getCities(item.getId()));
        }
        regionExpandableListAdapter = new RegionExpandableListAdapter(this, provinceList, cityList);
    }

    @Override
    protected void initEvent() {
        textViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(RegionSelectMainActivity.this, RegionSearchActivity.class);
                // Request code 102 marks the search route; onActivityResult treats it exactly like
                // 101.
                startActivityForResult(intent, 102);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        expandableListViewRegion.setAdapter(regionExpandableListAdapter);
        expandableListViewRegion.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Intent intent = new Intent();
                intent.setClass(RegionSelectMainActivity.this, RegionSelectDistrictActivity.class);
                // i is the group position and i1 the child position, so this passes the tapped
                // city, which the district screen reads back from the same key.
                intent.putExtra("SelectData", (Serializable) cityList.get(i).get(i1));
                RegionSelectMainActivity.this.startActivityForResult(intent, 101);
                // Returning false reports the click as not handled to the ExpandableListView.
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and non-OK results such as backing out of the next screen, skip
        // this block and leave this screen open.
        if (requestCode == 101 || requestCode == 102) {
            if (resultCode == RESULT_OK) {
                Intent intentData = new Intent();
                // Only the 'SelectData' extra is carried over; a RESULT_OK result must come with a
                // non-null data intent, since data is dereferenced here.
                intentData.putExtra("SelectData", data.getSerializableExtra("SelectData"));
                setResult(RESULT_OK, intentData);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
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
        // As in onStop, the state monitor is told before the superclass call.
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
