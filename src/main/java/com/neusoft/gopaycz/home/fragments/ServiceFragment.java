/*
 * Shows the service entries in a grid grouped under headers, filled from a remote call that takes
 * the current city id. loadServiceTotalFunc is the single load path: onCreateView, lazyLoad,
 * setData and setUserVisibleHint (once the adapter exists) all reach it, and it skips the request
 * when the list already holds more than ten entries. A successful response replaces
 * totalEntryList, generateHeaderId numbers the entries by domain, and the adapter is notified. A
 * failure may show a toast and is passed to LogUtil.e. totalEntryList and the adapter are created
 * in initData and initEvent, which must run before the first load because the success callback
 * uses both.
 */
package com.neusoft.gopaycz.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.stickyheadergridview.StickyGridHeadersGridView;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.home.adapter.HomeStickyHeaderGridAdapter;
import com.neusoft.gopaycz.home.data.MainEntryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

public class ServiceFragment extends SiHomeFragment {

    public NBSTraceUnit _nbs_trace;

    private Toolbar toolbar;
    private StickyGridHeadersGridView gridViewSH;

    private List<MainEntryModel> totalEntryList;
    private HomeStickyHeaderGridAdapter homeStickyHeaderGridAdapter;

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.ServiceFragment", container);
        mView = inflater.inflate(R.layout.fragment_home_service, container, false);
        initView();
        initData();
        initEvent();
        isInit = true;
        // Loads as soon as the list and adapter exist, before the base class's isCanLoadData is
        // called.
        loadServiceTotalFunc();
        super.isCanLoadData();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.ServiceFragment");
        return mView;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        gridViewSH = (StickyGridHeadersGridView) mView.findViewById(R.id.gridViewSH);
    }

    @Override
    protected void initData() {
        totalEntryList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        homeStickyHeaderGridAdapter = new HomeStickyHeaderGridAdapter(getActivity(), totalEntryList);
        gridViewSH.setAdapter(homeStickyHeaderGridAdapter);
        // Headers scroll with the grid instead of sticking to the top.
        gridViewSH.setAreHeadersSticky(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null adapter shows that initEvent has run; the hint can arrive before the view is
        // created, when a load would find no adapter to notify.
        if (isVisibleToUser && homeStickyHeaderGridAdapter != null) {
            lazyLoad();
        }
    }

    @Override
    protected void lazyLoad() {
        loadServiceTotalFunc();
    }

    public void setData(){
        lazyLoad();
    }

    public void loadServiceTotalFunc() {
        if (totalEntryList != null) {
            // More than ten entries counts as loaded: with 11 entries nothing is requested, while
            // with 10 or fewer the list is fetched again.
            if (totalEntryList.size() > 10) {
                return;
            }
        }

        // A new service is built on every load from the base URL; if creation yields null, nothing
        // is requested.
        HomeActivity.HomeDataFetchUnify homeDataUnifyService = new NRestAdapter<>(getActivity(), HttpHelper.loadBaseHttpUrl(getActivity()),
                HomeActivity.HomeDataFetchUnify.class).create();
        if (homeDataUnifyService==null){
            return;
        }
        NCallback<List<MainEntryModel>> cb = new NCallback<List<MainEntryModel>>(
                getActivity(), new TypeReference<List<MainEntryModel>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<MainEntryModel> response) {
                // A null response keeps the previous entries but still renumbers the headers and
                // refreshes the grid.
                if (response != null) {
                    totalEntryList.clear();
                    totalEntryList.addAll(response);
                }
                // generateHeaderId returns the same list it receives, so totalEntryList keeps the
                // same instance.
                totalEntryList = generateHeaderId(totalEntryList);
                homeStickyHeaderGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String message, Throwable e) {
                // Only codes from -9 to 9 with a non-empty message reach the user: code 5 with
                // text shows a toast, while code 404 is only logged.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ServiceFragment", message);
            }
        };

        // The request is keyed by the city id from CityUtils; the result arrives later through cb.
        homeDataUnifyService.getAllEntryList(CityUtils.getCityId(getActivity()),cb);
    }

    /**
     * Refreshes the grid from the current list; it does nothing before initEvent has created the
     * adapter.
     */
    public void diyListNotifyDataSetChanged() {
        if (homeStickyHeaderGridAdapter != null) {
            homeStickyHeaderGridAdapter.notifyDataSetChanged();
        }
    }

    // Entries sharing a domain get the same header id, numbered from 1 in order of first appearance
    private List<MainEntryModel> generateHeaderId(List<MainEntryModel> mainEntryModelList) {
        // Example: entries with domains A, B, A, C get header ids 1, 2, 1, 3. HashMap accepts a
        // null key, so entries without a domain share one id. The entries are changed in place.
        int headerId = 1;
        Map<String, Integer> domainsMap = new HashMap<>();
        for (MainEntryModel mainEntryModel : mainEntryModelList) {
            String domainsstr = mainEntryModel.getDomains();
            if (!domainsMap.containsKey(domainsstr)) {
                mainEntryModel.setHeaderId(headerId);
                domainsMap.put(domainsstr, headerId);
                headerId++;
            } else {
                mainEntryModel.setHeaderId(domainsMap.get(domainsstr).longValue());
            }
        }
        return mainEntryModelList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap each lifecycle call to super, one before and one after, keyed by the
        // class name.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported with isVisible() so the trace records whether the fragment was
        // showing when it paused.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.ServiceFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.neusoft.gopaycz.home.fragments.ServiceFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.home.fragments.ServiceFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.home.fragments.ServiceFragment");
    }
}
