/*
 * Picks a designated medical institution in two steps. On start it loads the areas for the current
 * city; if any arrive, the first is selected. Selecting an area highlights it and requests that
 * area's institutions for the person type passed in the "personType" extra. Tapping an institution
 * returns it under "ComMzPubHosEntity" with RESULT_OK. The adapters wrap areaList and orgList
 * directly, so results are written into these lists with clear/addAll and then announced with
 * notifyDataSetChanged.
 */
package com.neusoft.gopaycz.designated;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.designated.adapter.DesignatedListAdapter;
import com.neusoft.gopaycz.designated.adapter.DesignatedSubListAdapter;
import com.neusoft.gopaycz.designated.data.ComMzPubHosEntity;
import com.neusoft.gopaycz.designated.net.DesignatedNetOperate;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 选择门诊指定医疗机构：左侧地区，右侧该地区的机构
 */
public class DesignatedOrgActivity extends SiActivity {

    private ListView listViewArea;
    private ListView listViewOrg;
    private DesignatedListAdapter areaAdapter;
    private DesignatedSubListAdapter orgAdapter;
    /**
     * Must stay the same list object the adapter holds; replacing it would leave the adapter
     * showing the old list.
     */
    private List<AreaEntity> areaList = new ArrayList<>();
    private List<ComMzPubHosEntity> orgList = new ArrayList<>();
    private DesignatedNetOperate netOperate;
    private String personType;
    /**
     * Counts area selections; a reply is applied only if its request is still the latest.
     */
    private int orgRequestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designated_org);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listViewArea = (ListView) findViewById(R.id.listViewArea);
        listViewOrg = (ListView) findViewById(R.id.listViewOrg);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.activity_designated_org_title));
        personType = getIntent().getStringExtra("personType");
        areaAdapter = new DesignatedListAdapter(this, areaList);
        listViewArea.setAdapter(areaAdapter);
        orgAdapter = new DesignatedSubListAdapter(this, orgList);
        listViewOrg.setAdapter(orgAdapter);
        netOperate = new NRestAdapter<DesignatedNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                DesignatedNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        // Without a network object no area request is made, areaList stays empty and no tap can
        // reach selectArea.
        if (netOperate == null) {
            return;
        }
        netOperate.getArea(CityUtils.getCityId(this), new NCallback<List<AreaEntity>>(this, new TypeReference<List<AreaEntity>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<AreaEntity> list) {
                areaList.clear();
                if (list != null) {
                    areaList.addAll(list);
                }
                areaAdapter.notifyDataSetChanged();
                // Auto-selects the first area so institutions load without a tap; an empty result
                // leaves the institution list as it was.
                if (!areaList.isEmpty()) {
                    selectArea(0);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void initEvent() {
        listViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectArea(position);
            }
        });
        listViewOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position indexes orgList directly because the list has no header rows.
                intent.putExtra("ComMzPubHosEntity", orgList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /** 选中地区并查询其机构，signtype 为人员类别 */
    private void selectArea(int position) {
        areaAdapter.setSelection(position);
        areaAdapter.notifyDataSetChanged();
        // For example, tapping area A (seq 1) then B (seq 2) makes A's later reply see 2 and be
        // dropped.
        final int requestSeq = ++orgRequestSeq;
        // String.valueOf turns a missing extra into the text "null" rather than null.
        netOperate.getOrgList(areaList.get(position).getCode(), String.valueOf(personType),
                new NCallback<List<ComMzPubHosEntity>>(this, new TypeReference<List<ComMzPubHosEntity>>() {}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<ComMzPubHosEntity> list) {
                if (requestSeq != orgRequestSeq) {
                    return;
                }
                orgList.clear();
                if (list != null) {
                    orgList.addAll(list);
                }
                orgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        });
    }
}
