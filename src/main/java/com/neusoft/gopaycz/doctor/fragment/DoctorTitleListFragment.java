/*
 * Shows one department's doctors in a pull-to-refresh list, queried with DoctorOrderType.title and
 * a DoctorFilterData that this fragment never fills in. On first view creation it reads the
 * department and hospital from the host activity, builds the adapter over docList and queries page
 * 1 at once. Pulling down reloads page 1 and pulling up appends the page after currentPage. Both
 * gestures go through getDoctorList, whose callback updates docList, currentPage and the empty
 * view together.
 */
package com.neusoft.gopaycz.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaycz.function.doctor.DoctorTitleListAdapter;
import com.neusoft.gopaycz.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaycz.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class DoctorTitleListFragment
    extends SiFragment {
    
    private Activity mActivity;
    
    /**
     * Root view, inflated once and reused so the loaded list survives view re-creation.
     */
    private View mView;
    
    private LayoutInflater inflater;
    
    private PullToRefreshListView listView;
    
    private ListView realListView;
    
    private RelativeLayout emptyView;
    
    /**
     * Shared by reference with docAdapter; the request callback changes it in place and then
     * notifies the adapter.
     */
    private List<HisDoctorEntity> docList;
    
    private DoctorTitleListAdapter docAdapter;
    
    /**
     * Page number of the last loaded page as reported by the server; a pull-up requests
     * currentPage + 1.
     */
    private int currentPage = 1;
    
    // 查询过滤条件
    private DoctorFilterData doctorFilterData;
    
    private HisDepartmentEntity hisDept;
    
    private HisHospitalEntity hisHos;
    
    /**
     * Setup and the first query run only while mView is null, so the list is fetched once per
     * fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment", container);
        mActivity = getActivity();
        this.inflater = inflater;
        if (mView == null) {
            this.mView = inflater.inflate(R.layout.fragment_doctor_title_list, container, false);
            initView();
            initData();
            initEvent();
            // 查询列表
            getDoctorList(false);
        }
        // A reused view may still be attached to an earlier container and can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        View mView=this.mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment");
        return mView;
    }
    
    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.doctorListView);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        // Mode BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        realListView = listView.getRefreshableView();
        docList = new ArrayList<HisDoctorEntity>();
        doctorFilterData=new DoctorFilterData();
    }
    
    @Override
    protected void initData() {
        // The host must be a DoctorListNoFilterActivity or this cast throws; hisDept's id is sent
        // with every request.
        hisDept=((DoctorListNoFilterActivity)mActivity).getDept();
        hisHos=((DoctorListNoFilterActivity)mActivity).getHos();
    }
    
    @Override
    protected void initEvent() {
        // The empty view stays hidden until a response leaves docList empty.
        emptyView.setVisibility(View.GONE);
        docAdapter = new DoctorTitleListAdapter(mActivity, docList, hisHos, hisDept);
        // 适配器
        listView.setAdapter(docAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // Pull-down replaces the list with page 1.
                getDoctorList(false);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // Pull-up appends the page after currentPage.
                getDoctorList(true);
            }
        });
    }
    
    /**
     * 查询科室医生列表
     *
     * @param isAddToLast 是否追加到列表末尾
     */
    private void getDoctorList(boolean isAddToLast) {
        // 设置新页数
        int toPage = 1;
        // A reload asks for page 1; an append asks for the next page, e.g. currentPage 2 gives
        // toPage 3.
        if (isAddToLast) {
            toPage += currentPage;
        }
        DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity),
            DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        // If the REST interface can't be created, only the refresh indicator is stopped.
        if (fetchDoctorUnify == null) {
            listView.onRefreshComplete();
            return;
        }
        // 解析结果数据
        NCallback<PaginationEntity<HisDoctorEntity>> ncallback = new NCallback<PaginationEntity<HisDoctorEntity>>(mActivity, new TypeReference<PaginationEntity<HisDoctorEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisDoctorEntity> result) {
                // A reload clears the list and sets currentPage to 0, so if result is null a later
                // pull-up asks for page 1 again.
                if (!isAddToLast) {
                    docList.clear();
                    currentPage = 0;
                }
                if (result != null) {
                    // currentPage takes the page number reported by the server, not toPage.
                    currentPage = result.getPageNo();
                    docList.addAll(result.getList());
                }
                docAdapter.notifyDataSetChanged();
                // The empty view is attached only when the list ends up empty.
                if(docList.isEmpty()){
                    realListView.setEmptyView(emptyView);
                }
                listView.onRefreshComplete();
            }
            
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                // A toast appears only for error codes from -9 to 9 with a non-empty message;
                // every failure is logged and ends the refresh.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorTitleListFragment.class, errorMsg);
                listView.onRefreshComplete();
            }
        };
        // 开始查询
        fetchDoctorUnify.getDoctorList(0, hisDept.getId(), DoctorOrderType.title, toPage, doctorFilterData, ncallback);
    }
    
    /**
     * Does nothing; inputs come from the host activity in initData.
     */
    @Override
    public <T> void setData(T t) {
    }

    public NBSTraceUnit _nbs_trace;

    /**
     * These lifecycle overrides report to the tracing agent around the superclass call and add no
     * other behaviour.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment");
    }

    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment");
    }

    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
}
