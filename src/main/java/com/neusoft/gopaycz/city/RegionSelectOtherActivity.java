/*
 * Lists provinces and their cities from the GB2260 database in an expandable list, with provinces
 * as groups and cities as children. initData reads all data through the helper from
 * DatabaseActivity before initEvent attaches the adapter. Tapping a city writes its id, parent id
 * and name to shared preferences and finishes with RESULT_OK.
 */
package com.neusoft.gopaycz.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.GB2260DBHelper;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.city.adapter.RegionSelectListAdapter;
import com.neusoft.gopaycz.core.db.DatabaseActivity;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectOtherActivity extends DatabaseActivity<GB2260DBHelper> {
    public NBSTraceUnit _nbs_trace;
    private ExpandableListView expandableListViewRegion;
    private RegionSelectListAdapter adapter;

    private List<GB2260Data> provinceList;
    /**
     * Kept parallel to provinceList: entry i holds the cities of province i, which both the
     * adapter and the click handler rely on.
     */
    private List<List<GB2260Data>> cityList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the list view.
        setContentView(R.layout.activity_region_select_other);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        expandableListViewRegion = (ExpandableListView) findViewById(R.id.expandableListViewRegion);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.region_select));
        // One query for the provinces, then one per province for its cities, all run during
        // onCreate.
        GB2260DBHelper helper = getHelper();
        provinceList = helper.getProvinces();
        cityList = new ArrayList<>();
        for (GB2260Data data : provinceList) {
            cityList.add(helper.getCities(data.getId()));
        }
        // The adapter gets both lists, so group positions map to provinces and child positions to
        // the matching city list.
        adapter = new RegionSelectListAdapter(this, provinceList, cityList);
    }

    @Override
    protected void initEvent() {
        expandableListViewRegion.setAdapter(adapter);
        expandableListViewRegion.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // groupPosition and childPosition index straight into cityList, relying on its
                // order matching the adapter's rows.
                backWithCity(cityList.get(groupPosition).get(childPosition));
                // Returns false, so the list does not treat the click as consumed, even though the
                // screen is finishing.
                return false;
            }
        });
    }

    private void backWithCity(GB2260Data city) {
        // Three preference keys are written in turn; the result Intent carries no extras, so the
        // choice exists only in these preferences.
        AppGlobalHelper.setSharePref(getApplicationContext(), "edrugstore_region_id", city.getId());
        AppGlobalHelper.setSharePref(getApplicationContext(), "edrugstore_region_parent_id", city.getParentid());
        AppGlobalHelper.setSharePref(getApplicationContext(), "edrugstore_region_name", city.getName());
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Delegates unchanged to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The instrumentation calls sit before and after super.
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
