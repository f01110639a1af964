/*
 * Serves as the base screen for the company pages: a back-enabled title from titleId, an info text
 * and a list of plain strings. onCreate runs initView, initData and initEvent in that order.
 * initData builds the adapter over rows and only then calls load. Subclasses therefore fill rows
 * and textViewInfo inside load and call notifyDataSetChanged afterwards.
 */
package com.neusoft.gopaycz.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.enterprise.net.EnterpriseNetOperate;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业服务的列表页面：标题、说明文字和一列文字行
 */
public abstract class EntRowsActivity extends SiActivity {

    protected TextView textViewInfo;
    protected ListView listView;
    /**
     * The adapter wraps this list itself; subclasses must mutate it in place, not reassign it.
     */
    protected List<String> rows = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ent_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(titleId()));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        // Called last, so the views and the adapter already exist when subclasses fill them.
        load();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Builds a new client with the persisted cookie store on each call; callers treat a null
     * result as no network and skip loading.
     */
    protected EnterpriseNetOperate api() {
        return new NRestAdapter<EnterpriseNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                EnterpriseNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
    }

    protected abstract int titleId();

    protected abstract void load();
}
