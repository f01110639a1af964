/*
 * Base screen for querying one person's rights. onCreate inflates the shared layout and then runs
 * initView, initData and initEvent in that order, so the views exist before data fills them.
 * initData reads the PersonInfoEntity extra, builds a cookie-backed REST client and then calls the
 * subclass's query(). The produce button calls produce(). Subclasses supply the title, the summary
 * query and the document request, and can pass viewCallback() so that a generated document opens
 * in RightsViewerActivity.
 */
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
import com.neusoft.gopaycz.rights.net.RightsNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 权益查询页面：查询本人权益，生成权益单后打开查看
 */
public abstract class RightsQueryActivity extends SiActivity {

    /** 查询类型：按年，今年 */
    protected static final String DATE_TYPE = "year";

    /**
     * Shared with subclasses, which write either the query summary or the failure message into it.
     */
    protected TextView textViewInfo;
    protected ListView listView;
    private Button buttonProduce;
    /**
     * Person read from the "PersonInfoEntity" intent extra; subclasses pass its mgwId in every
     * request.
     */
    protected PersonInfoEntity entity;
    /**
     * Client for the rights endpoints, bound to the base HTTP URL and to a persistent cookie
     * store.
     */
    protected RightsNetOperate netOperate;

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
        }, getString(titleId()));
        // The key is the capitalised "PersonInfoEntity"; a caller that uses a different spelling
        // gets null here and the screen closes.
        entity = (PersonInfoEntity) getIntent().getSerializableExtra("PersonInfoEntity");
        netOperate = new NRestAdapter<RightsNetOperate>(this, HttpHelper.loadBaseHttpUrl(this),
                RightsNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
        // Without a person or a client, neither query nor produce can run, so the screen finishes
        // before query() is called. The return only leaves initData, and onCreate still goes on to
        // initEvent.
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
    protected NCallback<ComInterests> viewCallback() {
        return new NCallback<ComInterests>(this, ComInterests.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, ComInterests data) {
                // The returned document is passed whole as a Serializable extra under the key
                // "ComInterests".
                startActivity(new Intent(RightsQueryActivity.this, RightsViewerActivity.class).putExtra("ComInterests", data));
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                showToast(msg);
            }
        };
    }

    /**
     * Computed afresh on each call from the device clock in the default time zone, as a plain
     * decimal string of the calendar year.
     */
    protected String year() {
        return String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
    }

    /**
     * Returns the string resource id used as the action bar title; initData reads it before the
     * entity check.
     */
    protected abstract int titleId();

    /**
     * Called once from initData, and only after entity and netOperate have both been checked as
     * non-null.
     */
    protected abstract void query();

    /**
     * Called on every click of the produce button, once initEvent has attached the listener.
     */
    protected abstract void produce();
}
