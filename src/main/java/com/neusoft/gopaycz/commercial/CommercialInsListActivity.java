/*
 * Shows insurance plans fetched from the server, filtered by the category picked in a radio group.
 * onCreate runs initView, initData and initEvent in that order, so views exist before the lists
 * and listener are built, and both exist before the adapter is bound and the first fetch starts.
 * Each fetch, whether the first load or a pull-to-refresh, replaces allInsList and re-filters it
 * into insList, which the adapter shows. jumpToItem opens a chosen plan's page in
 * CmclWebViewActivity.
 */
package com.neusoft.gopaycz.commercial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.adapter.CommercialInsListAdapter;
import com.neusoft.gopaycz.commercial.data.InsPlanEntity;
import com.neusoft.gopaycz.commercial.net.CommercialNetOperate;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class CommercialInsListActivity extends SiActivity {

    private RadioGroup radioGroupList;
    private PullToRefreshListView insListView;
    private ListView realListView;
    private RelativeLayout emptyView;

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * allInsList keeps the full server result. insList is the filtered subset, and it is the same
     * list object given to the adapter, so it is cleared and refilled in place, never reassigned.
     */
    private List<InsPlanEntity> allInsList;
    private List<InsPlanEntity> insList;
    private CommercialInsListAdapter insListAdapter;
    private DrugLoadingDialog loadingDialog;

    /**
     * A plan is shown when its category string contains this value; it starts as category0.
     */
    private String curCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmcl_ins_list);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        radioGroupList = (RadioGroup) findViewById(R.id.radioGroupList);
        insListView = (PullToRefreshListView) findViewById(R.id.listView);
        realListView = insListView.getRefreshableView();
        // Only pulling down from the top of the list triggers a refresh.
        insListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        insListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_cmcl_inslist_title));

        // Maps the checked button to a category string, with unknown ids falling back to
        // category0. It then re-filters the cached list without a new request.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                case R.id.radioButtonCategory0:
                    curCategory = getString(R.string.activity_cmcl_inslist_category0);
                    break;
                case R.id.radioButtonCategory1:
                    curCategory = getString(R.string.activity_cmcl_inslist_category1);
                    break;
                case R.id.radioButtonCategory2:
                    curCategory = getString(R.string.activity_cmcl_inslist_category2);
                    break;
                case R.id.radioButtonCategory3:
                    curCategory = getString(R.string.activity_cmcl_inslist_category3);
                    break;
                default:
                    curCategory = getString(R.string.activity_cmcl_inslist_category0);
                    break;
                }
                filterInsListByCategory();
            }
        };
        // Set before the first fetch, so the first filter uses category0.
        curCategory = getString(R.string.activity_cmcl_inslist_category0);
        allInsList = new ArrayList<InsPlanEntity>();
        insList = new ArrayList<InsPlanEntity>();
    }

    @Override
    protected void initEvent() {
        radioGroupList.setOnCheckedChangeListener(mOnCheckedChangeListener);
        insListAdapter = new CommercialInsListAdapter(this, insList);
        insListView.setAdapter(insListAdapter);
        insListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getInsList();
            }
        });
        getInsList();
    }

    private void getInsList() {
        CommercialNetOperate operate = new NRestAdapter<CommercialNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), CommercialNetOperate.class).create();
        // Ends the pull-to-refresh state here, or the list would stay stuck refreshing when no
        // client can be built.
        if (operate == null) {
            insListView.onRefreshComplete();
            return;
        }
        // A pull-to-refresh can start while the dialog is already up, so it is only shown when
        // hidden.
        if (null != loadingDialog && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getInsList(new NCallback<List<InsPlanEntity>>(this, new TypeReference<List<InsPlanEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<InsPlanEntity> ds) {
                // A null result keeps the previous list, but the refresh state and dialog are
                // still cleared.
                if (ds != null) {
                    allInsList.clear();
                    allInsList.addAll(ds);
                    filterInsListByCategory();
                }
                insListView.onRefreshComplete();
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int rawStatusCode, String rawMessage,
                    Throwable throwable) {
                // Only raw status codes from -9 to 9 with a non-empty message reach the user as a
                // toast; every failure is logged.
                if (rawStatusCode > -10 && rawStatusCode < 10 && StrUtil.isNotEmpty(rawMessage)) {
                    Toast.makeText(CommercialInsListActivity.this, rawMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(CommercialInsListActivity.class, rawMessage);
                insListView.onRefreshComplete();
                if (null != loadingDialog && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Rebuilds insList from the full list by substring match. For example, with curCategory "B",
     * plans with categories "B" and "A,B" both pass and "A" does not. The empty view is attached
     * only when the result is empty; once attached, the ListView shows it whenever the adapter is
     * empty.
     */
    private void filterInsListByCategory() {
        insList.clear();
        for (InsPlanEntity entity : allInsList) {
            if (entity.getCategory().contains(curCategory)) {
                insList.add(entity);
            }
        }
        insListAdapter.notifyDataSetChanged();
        if (insList.isEmpty()) {
            realListView.setEmptyView(emptyView);
        }
    }

    /**
     * The plan id is sent twice: as an extra, and as a query on the page URL. For example, id 12
     * gives the cmcl base URL, then the plan's index URL, then "?plan_id=12".
     */
    public void jumpToItem(InsPlanEntity entity) {
        Intent intent = new Intent();
        intent.putExtra("InsPlanEntityId", entity.getId().toString());

        intent.putExtra("URL", HttpHelper.loadCmclHttpUrl(this) + entity.getIndexUrl() + "?plan_id="
                + entity.getId().toString());
        intent.setClass(CommercialInsListActivity.this, CmclWebViewActivity.class);
        startActivity(intent);
    }
}
