/*
 * Lets the user type a name, lists the matching regions from the local region database, and
 * returns the tapped one to the caller. onCreate runs initView, initData and initEvent in that
 * order: views are found first, the result list and adapter are built next, and only then is the
 * adapter attached and the listeners wired. The list field is shared by the adapter, the text
 * watcher and the click handler, so each edit refills it in place and a tap reads from that same
 * list.
 */
package com.neusoft.gopaycz.function.region;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索市、区县，点击后以 "SelectData" 返回
 */
public class RegionSearchActivity extends DatabaseActivity<GB2260DBHelper> {

    public NBSTraceUnit _nbs_trace;
    private EditText editTextSearch;
    private ListView listViewResult;
    private List<GB2260Data> list;
    private DistrictAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, layout inflation included,
        // falls inside the traced span that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_search);
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);
        listViewResult = (ListView) findViewById(R.id.listViewResult);
    }

    @Override
    protected void initData() {
        // Created once here; later code clears and refills this same list instead of reassigning
        // it, then calls notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new DistrictAdapter(this, list);
    }

    @Override
    protected void initEvent() {
        listViewResult.setAdapter(adapter);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is the search key, so typing " ab " searches "ab". Clearing
                // first means a blank or whitespace-only entry leaves the list empty instead of
                // showing stale rows, and no database query runs for it.
                String key = s.toString().trim();
                list.clear();
                if (key.length() > 0) {
                    list.addAll(getHelper().searchByName(key));
                }
                // The notify runs in both branches so the ListView redraws after a plain clear as
                // well as after a refill.
                adapter.notifyDataSetChanged();
            }
        });
        listViewResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                Intent intentData = new Intent();
                // Row position i indexes the list directly. The picked region is both stored
                // through GB2260Helper.saveRegion and returned under the extra key SelectData.
                // setResult comes before finish so the caller receives RESULT_OK with the data.
                intentData.putExtra("SelectData", list.get(i));
                GB2260Helper.saveRegion(RegionSearchActivity.this, list.get(i));
                setResult(RESULT_OK, intentData);
                finish();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }
}
