package com.neusoft.gopaycz.rights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.rights.data.ComInterests;
import com.neusoft.gopaycz.rights.adapter.ConsumeListAdapter;
import com.neusoft.gopaycz.rights.data.PersonRights;
import com.neusoft.gopaycz.rights.net.RightsNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 医保消费情况
 */
public class RightsConsumeActivity extends SiActivity {

    private TextView textViewInfo;
    private ListView listView;
    private Button buttonProduce;
    private PersonInfoEntity entity;
    private RightsNetOperate netOperate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rights_query);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        listView = (ListView) findViewById(R.id.listView);
        buttonProduce = (Button) findViewById(R.id.buttonProduce);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.activity_rights_consume_title));
        entity = (PersonInfoEntity) getIntent().getSerializableExtra("PersonInfoEntity");
        netOperate = new NRestAdapter<RightsNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                RightsNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        if (entity == null || netOperate == null) {
            finish();
            return;
        }
        query();
    }

    @Override
    protected void initEvent() {
        buttonProduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                produce();
            }
        });
    }

    /** 生成权益单后打开查看 */
    private NCallback<ComInterests> viewCallback() {
        return new NCallback<ComInterests>(this, ComInterests.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, ComInterests data) {
                startActivity(new Intent(RightsConsumeActivity.this, RightsViewerActivity.class).putExtra("ComInterests", data));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        };
    }

    /** 查询类型：按年，今年 */
    private static final String DATE_TYPE = "year";

    private String year() {
        return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
    }

    private void query() {
        netOperate.queryConsume(DATE_TYPE, entity.getMgwId(), year(), year(), new NCallback<PersonRights>(this, PersonRights.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonRights data) {
                textViewInfo.setText(data.getName());
                listView.setAdapter(new ConsumeListAdapter(RightsConsumeActivity.this, data.getList()));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                textViewInfo.setText(msg);
            }
        });
    }

    private void produce() {
        netOperate.getConsume(DATE_TYPE, entity.getMgwId(), year(), year(), viewCallback());
    }
}
