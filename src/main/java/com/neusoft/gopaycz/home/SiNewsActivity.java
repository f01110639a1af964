/*
 * Shows a paged list of news entries for the current city in a list that supports pull to refresh
 * and swipe to load more. Each resume and each pull to refresh requests page 1 and replaces the
 * list, and each load-more gesture requests the page after the last one received and appends it.
 * The gesture listeners and the network callback all work on the same newsList that the adapter
 * displays, and on pageNo. The swipe indicator is stopped when service creation returns null, on
 * success and on failure. Lifecycle overrides wrap their super calls in tracing hooks.
 */
package com.neusoft.gopaycz.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiToolBar;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.home.adapter.HomeNewsListAdapter;
import com.neusoft.gopaycz.home.data.ComEbDynamicEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class SiNewsActivity extends SiActivity {
    public NBSTraceUnit _nbs_trace;

    private ListView listViewNews;
    private SwipeToLoadLayout msgSwipeLoadView;

    private HomeNewsListAdapter newsListAdapter;
    /**
     * Backing list handed to the adapter in initView; it is only cleared and refilled in place, so
     * the adapter keeps seeing the same instance.
     */
    private List<ComEbDynamicEntity> newsList;
    private RelativeLayout emptyView;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
    /**
     * Page number last reported by the server, starting at 1; a load-more request asks for pageNo
     * + 1.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after view and listener setup, so the
        // measured span covers inflation and init.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sinews);
        // initView must run before initEvent, because initEvent attaches listeners to
        // msgSwipeLoadView, which initView looks up.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Left empty; the first load is made in onResume instead.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        listViewNews = findViewById(R.id.swipe_target);
        msgSwipeLoadView = (SwipeToLoadLayout) findViewById(R.id.msgSwipeLoadView);
        emptyView = findViewById(R.id.emptyView);
        emptyLabel = findViewById(R.id.emptyLabel);
        emptyNetLabel = findViewById(R.id.emptyNetLabel);
        msgSwipeLoadView.setLoadMoreEnabled(true);
        msgSwipeLoadView.setRefreshEnabled(true);
        SiToolBar.getTitleAndBackToolBar((Toolbar) findViewById(R.id.toolbar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.main_news_title));
        newsList = new ArrayList<>();
        newsListAdapter = new HomeNewsListAdapter(this, newsList);
        listViewNews.setAdapter(newsListAdapter);
        // The empty view starts hidden and is only attached to the list after a load that leaves
        // the list empty, or after a failure.
        emptyLabel.setVisibility(View.VISIBLE);
        emptyNetLabel.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
    @Override
    protected void initEvent() {
        msgSwipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getSiNews(true);
            }
        });
        msgSwipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSiNews(false);
            }
        });
    }

    /**
     * isAddToLast true fetches the next page and appends it; false fetches page 1 and replaces the
     * list.
     */
    private void getSiNews(final boolean isAddToLast) {
        int reqPageNo = 1;
        // Example: after page 2 has been loaded, pageNo is 2 and a load-more requests page 3.
        if (isAddToLast) {
            reqPageNo = pageNo + 1;
        }
        // A new adapter and service are built for every request. If create returns null, no
        // request is sent and the swipe indicator that this call's gesture started stops.
        NRestAdapter<SiNewsNetOperate> siNewsRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), SiNewsNetOperate.class);
        SiNewsNetOperate netOperate = siNewsRestAdapter.create();
        if (null == netOperate) {
            if (isAddToLast) {
                msgSwipeLoadView.setLoadingMore(false);
            } else {
                msgSwipeLoadView.setRefreshing(false);
            }
            return;
        }
        String cityId = CityUtils.getCityId(this);
        // City id and page number are sent as path segments; the TypeReference lets the callback
        // parse the generic pagination type.
        netOperate.getSiNewsList(cityId, String.valueOf(reqPageNo), new NCallback<PaginationEntity<ComEbDynamicEntity>>(this, new TypeReference<PaginationEntity<ComEbDynamicEntity>>() {
        }) {
            @Override
            public void onSuccess(int code, List<Header> headers, PaginationEntity<ComEbDynamicEntity> sinewsEntity) {
                // On refresh the old items are cleared only when the response arrives, so they
                // stay visible while the request runs; a null response then leaves the list empty.
                if (!isAddToLast) {
                    newsList.clear();
                }
                if (sinewsEntity != null) {
                    // pageNo follows the page the server reports, not reqPageNo; a null response
                    // leaves it unchanged.
                    pageNo = sinewsEntity.getPageNo();
                    newsList.addAll(sinewsEntity.getList());
                }
                newsListAdapter.notifyDataSetChanged();
                //空数据处理
                if (newsList.isEmpty()) {
                    emptyLabel.setVisibility(View.VISIBLE);
                    emptyNetLabel.setVisibility(View.GONE);
                    // setEmptyView makes the ListView show emptyView whenever the adapter has no
                    // rows.
                    listViewNews.setEmptyView(emptyView);
                }
                if (isAddToLast) {
                    msgSwipeLoadView.setLoadingMore(false);
                } else {
                    msgSwipeLoadView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int code, List<Header> headers, int errtype, String msg, Throwable error) {
                // A toast appears only for errtype from -9 to 9 with a non-empty message; every
                // failure is logged.
                if (errtype > -10 && errtype < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(SiNewsActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(SiNewsActivity.class.getSimpleName(), msg);
                emptyLabel.setVisibility(View.VISIBLE);
                emptyNetLabel.setVisibility(View.GONE);
                // The empty view is attached on every failure, but the ListView shows it only when
                // no items are loaded, so earlier pages stay visible.
                listViewNews.setEmptyView(emptyView);
                if (isAddToLast) {
                    msgSwipeLoadView.setLoadingMore(false);
                } else {
                    msgSwipeLoadView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The list reloads from page 1 every time the activity comes to the foreground.
        getSiNews(false);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with RESULT_OK and an empty result intent.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }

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

    /**
     * Retrofit service; both endpoints are POSTs carrying their values in the URL path, and
     * results arrive asynchronously through the NCallback.
     */
    public interface SiNewsNetOperate {
        @POST("/page/v1.0/ebDynamicList/{cityid}/{pageno}.action")
        void getSiNewsList(@Path("cityid") String cityId,
                           @Path("pageno") String pageno,
                           NCallback<PaginationEntity<ComEbDynamicEntity>> callback);

        @POST("/page/v1.0/addReadNum/{id}.action")
        void newsReadCount(@Path("id") Long id,
                           NCallback<String> callback);
    }
}
