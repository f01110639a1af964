/*
 * Shows the grouped search result from SearchActivity as up to three stacked lists (doctors,
 * departments, hospitals) inside one scroll view. initView creates the empty backing lists,
 * initData fills them from the 'data' extra and binds adapters, and initEvent wires the clicks, so
 * they must run in that order. A section is hidden when its list is empty, and its 'more' link is
 * hidden when fewer than three items came back. The 'more' links open full list screens for the
 * 'keywords' extra, and tapping a department opens the doctor filter screen for that department's
 * id.
 */
package com.neusoft.gopaycz.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.ui.ListViewForScrollView;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.department.BaseDepartmentActivity;
import com.neusoft.gopaycz.doctor.DoctorListFilterActivity;
import com.neusoft.gopaycz.doctor.DoctorSearchListActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.department.BaseDepartmentListAdapter;
import com.neusoft.gopaycz.function.department.data.BaseDeptEntity;
import com.neusoft.gopaycz.function.doctor.DoctorListAdapter;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.search.data.SResultDTO;
import com.neusoft.gopaycz.hospital.HospitalSearchListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends SiActivity {

    public NBSTraceUnit _nbs_trace;
    private ScrollView svMain;
    private LinearLayout layoutDoctor, layoutDept, layoutHospital;
    private ListViewForScrollView listViewDoctor, listViewDept, listViewHospital;
    private TextView textViewDocMore, textViewDeptMore, textViewHosMore;
    private ImageView divider1, divider2;

    private DoctorListAdapter docAdapter;
    private HospitalListAdapter hosAdapter;
    private BaseDepartmentListAdapter deptAdapter;

    /**
     * Backing lists for the three adapters, created empty in initView and filled once in initData.
     */
    private List<HisDoctorEntity> docList;
    private List<HisHospitalEntity> hosList;
    private List<BaseDeptEntity> deptList;

    /**
     * Both come from the launching intent; keywords stays null if that extra is absent.
     */
    private SResultDTO searchResult;
    private String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        layoutDoctor = (LinearLayout) findViewById(R.id.layoutDoctor);
        layoutDept = (LinearLayout) findViewById(R.id.layoutDept);
        layoutHospital = (LinearLayout) findViewById(R.id.layoutHospital);
        listViewDoctor = (ListViewForScrollView) findViewById(R.id.listViewDoctor);
        listViewDept = (ListViewForScrollView) findViewById(R.id.listViewDept);
        listViewHospital = (ListViewForScrollView) findViewById(R.id.listViewHospital);
        divider1 = (ImageView) findViewById(R.id.divider1);
        divider2 = (ImageView) findViewById(R.id.divider2);
        textViewDocMore = (TextView) findViewById(R.id.textViewDocMore);
        textViewDeptMore = (TextView) findViewById(R.id.textViewDeptMore);
        textViewHosMore = (TextView) findViewById(R.id.textViewHosMore);
        svMain = (ScrollView) findViewById(R.id.svMain);

        docList = new ArrayList<>();
        hosList = new ArrayList<>();
        deptList = new ArrayList<>();
    }

    @Override
    protected void initData() {
        // Must run first, because everything below reads searchResult.
        getIntentData();

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, this.getResources().getString(R.string.activity_search_result_title));

        // searchResult is null only when the intent or its extra is missing. getIntentData's
        // finish does not stop this method, so an all-empty result still binds three empty lists
        // and every section is hidden.
        if (searchResult == null) {
            return;
        }
        if (searchResult.getDocts() != null) {
            // Each group's entries are copied into the local list its adapter will hold.
            docList.addAll(searchResult.getDocts().getList());
        }
        if (searchResult.getDepts() != null) {
            deptList.addAll(searchResult.getDepts().getList());
        }
        if (searchResult.getHoss() != null) {
            hosList.addAll(searchResult.getHoss().getList());
        }

        docAdapter = new DoctorListAdapter(this, docList, null);

        deptAdapter = new BaseDepartmentListAdapter(this, deptList);

        hosAdapter = new HospitalListAdapter(this, hosList, HospitalListAdapter.ClickType.Hospital, false);

        listViewDoctor.setAdapter(docAdapter);
        listViewDept.setAdapter(deptAdapter);
        listViewHospital.setAdapter(hosAdapter);

        // The doctor section and divider1 hide together; with one or two doctors the section stays
        // but loses its 'more' link, e.g. 2 shows no link while 3 shows it.
        if (docList.isEmpty()) {
            layoutDoctor.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else if (docList.size() < 3) {
            textViewDocMore.setVisibility(View.GONE);
        }

        // Same rule for departments, paired with divider2.
        if (deptList.isEmpty()) {
            layoutDept.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else if (deptList.size() < 3) {
            textViewDeptMore.setVisibility(View.GONE);
        }

        // The hospital section has no divider of its own to hide.
        if (hosList.isEmpty()) {
            layoutHospital.setVisibility(View.GONE);
        } else if (hosList.size() < 3) {
            textViewHosMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Position indexes deptList directly because deptAdapter was built on that list.
        listViewDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, DoctorListFilterActivity.class);
                intent.putExtra("deptid", deptList.get(position).getId());
                startActivity(intent);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        // Each 'more' link passes only the keyword, not the result data, to its full list screen.
        textViewDocMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, DoctorSearchListActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewDeptMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, BaseDepartmentActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        textViewHosMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, HospitalSearchListActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Puts the scroll view back at its top once the lists are bound.
        svMain.smoothScrollTo(0, 0);
    }

    /**
     * Closes with a 'no records' toast when the result is null or all three groups are missing or
     * empty. The condition parses as null OR (all three empty), because && binds tighter than ||.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // SearchActivity puts the response under 'data' as a Serializable.
        searchResult = (SResultDTO) intent.getSerializableExtra("data");

        if (searchResult == null
                || (searchResult.getDepts() == null || searchResult.getDepts()
                .getList().size() == 0)
                && (searchResult.getDocts() == null || searchResult.getDocts()
                .getList().size() == 0)
                && (searchResult.getHoss() == null || searchResult.getHoss()
                .getList().size() == 0)) {
            Toast.makeText(this, "未查到任何记录", Toast.LENGTH_LONG).show();
            finish();
        }

        // Read even on the finishing path, so the field is set before initData carries on.
        keywords = intent.getStringExtra("keywords");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only surround the super calls with tracing hooks; onKeyDown just
     * delegates.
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
