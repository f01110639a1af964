package com.neusoft.gopaycz.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaycz.enterprise.net.EnterpriseNetOperate;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 已认证企业列表
 */
public class EntListActivity extends SiActivity {

    private TextView textViewInfo;
    private ListView listView;
    private List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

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
        }, getString(R.string.activity_ent_entry_title));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        load();
    }

    private EnterpriseNetOperate api() {
        return new NRestAdapter<EnterpriseNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                EnterpriseNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
    }

    private void load() {
        EnterpriseNetOperate api = api();
        if (api == null) {
            return;
        }
        api.getList(new NCallback<List<CompanyAuthInfoEntity>>(this, new TypeReference<List<CompanyAuthInfoEntity>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CompanyAuthInfoEntity> list) {
                rows.clear();
                if (list != null) {
                    for (CompanyAuthInfoEntity e : list) {
                        rows.add(e.getCompanyName());
                    }
                }
                adapter.notifyDataSetChanged();
                textViewInfo.setText(rows.isEmpty() ? getString(R.string.activity_ent_entry_listerr) : "");
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                textViewInfo.setText(msg);
            }
        });
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(EntListActivity.this, EntEntryActivity.class));
            }
        });
    }
}
