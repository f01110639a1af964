/*
 * Shows one hospital department's doctors for a chosen visit date, in a pull-to-refresh list under
 * a grid of dates. On first view creation it reads the department and hospital from the host
 * activity, wires the adapters and listeners, and then asks the server for the date list. The
 * first returned date becomes the filter's seeDate and starts the first doctor query. Tapping a
 * grid date, or picking a date in the calendar screen opened from the "更多" label, replaces seeDate
 * and reloads page 1. Pulling down reloads page 1, pulling up appends the page after currentPage,
 * and getDoctorList sends nothing while no date is set.
 */
package com.neusoft.gopaycz.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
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
import com.neusoft.gopaycz.doctor.CalendarMoreActivity;
import com.neusoft.gopaycz.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaycz.function.doctor.DoctorScheduleGridAdapter;
import com.neusoft.gopaycz.function.doctor.DoctorTitleListAdapter;
import com.neusoft.gopaycz.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaycz.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

public class DoctorTimeListFragment
    extends SiFragment {
    
    /**
     * Host activity, captured in onCreateView and used as the context for adapters, network
     * adapters and toasts.
     */
    private Activity mActivity;
    
    /**
     * Root view, inflated once and reused on later onCreateView calls, so loaded lists and the
     * date selection survive view re-creation.
     */
    private View mView;
    
    private LayoutInflater inflater;
    
    private PullToRefreshListView listView;
    
    /**
     * Inner ListView of the pull-to-refresh wrapper; the empty view is attached to this list, not
     * to the wrapper.
     */
    private ListView realListView;
    
    private RelativeLayout emptyView;
    
    /**
     * Shared by reference with docAdapter: getDoctorList's callback changes this list in place and
     * then notifies the adapter.
     */
    private List<HisDoctorEntity> docList;
    
    private DoctorTitleListAdapter docAdapter;
    
    /**
     * Opens the calendar screen; shows "更多" until a calendar date is picked, then that date's
     * weekday and month-day.
     */
    private TextView textViewMore;
    
    private GridView gridViewDate;
    
    /**
     * Holds the date grid and the more label; hidden when the server returns no dates or the date
     * request fails.
     */
    private LinearLayout layoutDatePick;
    
    /**
     * Page number of the last loaded page as reported by the server; a pull-up requests
     * currentPage + 1.
     */
    private int currentPage = 1;
    
    // 查询过滤条件
    private DoctorFilterData doctorFilterData;
    
    /**
     * Dates from getDaysPre, shared by reference with daysAdapter, so grid positions index
     * directly into this list.
     */
    private List<Date> days;
    
    private DoctorScheduleGridAdapter daysAdapter;
    
    private HisDepartmentEntity hisDept;
    
    private HisHospitalEntity hisHos;
    
    /**
     * Turns a date into the yyyy-MM-dd string stored as the seeDate filter sent with each doctor
     * query.
     */
    private SimpleDateFormat dateFormat;
    
    /**
     * Request code for the calendar screen; onActivityResult checks for it before reading the
     * returned date.
     */
    private final static int RESULT_CODE_DATE = 0;
    
    /**
     * Turns a date into the MM-dd text shown under the weekday on the more label.
     */
    private SimpleDateFormat dateFormatGrid;
    
    /**
     * Runs the setup and the date request only when mView is still null, so the network loading
     * happens once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment", container);
        mActivity = getActivity();
        this.inflater = inflater;
        if (mView == null) {
            this.mView = inflater.inflate(R.layout.fragment_doctor_time_list, container, false);
            initView();
            initData();
            initEvent();
            // 获取科室日期列表
            getDaysPre();
        }
        // A reused view may still be attached to the container of an earlier onCreateView call;
        // since a view can have only one parent, it is detached here before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        View mView=this.mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment");
        return mView;
    }
    
    /**
     * Finds child views and creates the empty lists and formatters; must run before initEvent,
     * which passes docList and days to the adapters.
     */
    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.doctorListView);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        textViewMore=(TextView)mView.findViewById(R.id.textViewMore);
        gridViewDate=(GridView)mView.findViewById(R.id.gridViewDate);
        layoutDatePick=(LinearLayout)mView.findViewById(R.id.layoutDatePick);
        // Mode BOTH enables both gestures: pull-down reloads page 1 and pull-up fetches the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        realListView = listView.getRefreshableView();
        docList = new ArrayList<HisDoctorEntity>();
        doctorFilterData=new DoctorFilterData();
        days=new ArrayList<Date>();
        dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        dateFormatGrid=new SimpleDateFormat("MM-dd");
    }
    
    @Override
    protected void initData() {
        // The host must be a DoctorListNoFilterActivity or this cast throws; hisDept's id is sent
        // with every request, and both values are passed to the list adapter.
        hisDept=((DoctorListNoFilterActivity)mActivity).getDept();
        hisHos=((DoctorListNoFilterActivity)mActivity).getHos();
    }
    
    @Override
    protected void initEvent() {
        // The empty view stays hidden until a request ends with nothing to show and attaches it to
        // realListView.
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
                // Pull-down replaces the list with page 1 for the current seeDate.
                getDoctorList(false);
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                // Pull-up appends the page after currentPage to the list.
                getDoctorList(true);
            }
        });
        // 适配器
        daysAdapter=new DoctorScheduleGridAdapter(mActivity, days);
        gridViewDate.setAdapter(daysAdapter);
        gridViewDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(itemView, position, this);
                // Highlights the tapped date; notifyDataSetInvalidated makes the grid rebuild its
                // cells so the previous highlight goes away.
                daysAdapter.setSelectItem(position);
                daysAdapter.notifyDataSetInvalidated();
                // Resets the more label, because a grid date now replaces any earlier calendar
                // pick.
                textViewMore.setText("更多");
                Date curDate=days.get(position);
                // The tapped date, formatted as yyyy-MM-dd, becomes the filter; the list then
                // reloads from page 1.
                doctorFilterData.setSeeDate(dateFormat.format(curDate));
                // 查询列表
                getDoctorList(false);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        textViewMore.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent=new Intent();
                intent.setClass(mActivity, CalendarMoreActivity.class);
                // The calendar screen receives the department id under "hisDeptId"; its chosen
                // date comes back through onActivityResult.
                intent.putExtra("hisDeptId", hisDept.getId());
                startActivityForResult(intent, RESULT_CODE_DATE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
    
    /**
     * 查询科室日期列表
     */
    private void getDaysPre() {
        // Builds the REST interface for the date request; if creation gives null, only the refresh
        // indicator is stopped and no dates load.
        DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity),
            DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        if (fetchDoctorUnify == null) {
            listView.onRefreshComplete();
            return;
        }
        // 解析结果数据
        NCallback<List<Date>> ncallback = new NCallback<List<Date>>(mActivity, new TypeReference<List<Date>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<Date> result) {
                // A null result leaves days and the screen unchanged.
                if (result != null) {
                    days.clear();
                    // With no dates the picker is hidden and the empty view shown; no doctor query
                    // runs, because seeDate stays unset.
                    if(result.isEmpty()){
                        layoutDatePick.setVisibility(View.GONE);
                        realListView.setEmptyView(emptyView);
                    }else{
                        days.addAll(result);
                        // Preselects the first date. For example, with three dates returned,
                        // position 0 is highlighted and its yyyy-MM-dd string becomes seeDate
                        // before the first doctor query.
                        daysAdapter.setSelectItem(0);
                        Date curDate=days.get(0);
                        doctorFilterData.setSeeDate(dateFormat.format(curDate));
                        daysAdapter.notifyDataSetChanged();
                        layoutDatePick.setVisibility(View.VISIBLE);
                        // 查询列表
                        getDoctorList(false);
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                // A toast appears only for error codes from -9 to 9 with a non-empty message;
                // every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorTitleListFragment.class, errorMsg);
                listView.onRefreshComplete();
                // On failure the date picker is hidden and the empty view attached, since no date
                // can be chosen.
                layoutDatePick.setVisibility(View.GONE);
                realListView.setEmptyView(emptyView);
            }
        };
        // 开始查询
        fetchDoctorUnify.getDaysPre(0, hisDept.getId(), 6, ncallback);
    }
    
    /**
     * 查询科室医生列表
     *
     * @param isAddToLast 是否追加到列表末尾
     */
    private void getDoctorList(boolean isAddToLast) {
        // Until a date is known (dates not yet loaded, or none offered), no request is sent; the
        // refresh indicator is stopped and the empty view attached.
        if(StrUtil.isEmpty(doctorFilterData.getSeeDate())){
            listView.onRefreshComplete();
            realListView.setEmptyView(emptyView);
            return;
        }
        // 设置新页数
        int toPage = 1;
        // A reload asks for page 1; an append asks for the next page, e.g. currentPage 2 gives
        // toPage 3.
        if (isAddToLast) {
            toPage += currentPage;
        }
        DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(mActivity, HttpHelper.loadBaseHttpUrl(mActivity),
            DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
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
                // The empty view is attached only when the list ends up empty after the update.
                if(docList.isEmpty()){
                    realListView.setEmptyView(emptyView);
                }
                // Stops the refresh indicator on every successful response, including a null
                // result.
                listView.onRefreshComplete();
            }
            
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                // Same toast rule as the date request: codes -9 to 9 with a non-empty message.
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
     * Does nothing; this fragment takes its inputs from the host activity in initData.
     */
    @Override
    public <T> void setData(T t) {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to RESULT_CODE_DATE is handled; a cancelled calendar screen
        // leaves the date and the list unchanged.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == RESULT_CODE_DATE) {
                // Expects a Calendar under "date" and maps its DAY_OF_WEEK to a Chinese weekday
                // label; any other value leaves the label empty.
                Calendar cal =(Calendar)data.getSerializableExtra("date");
                int day = cal.get(Calendar.DAY_OF_WEEK);
                String week="";
                switch (day) {
                    case Calendar.SUNDAY:
                        week="周日";
                        break;
                    case Calendar.MONDAY:
                        week="周一";
                        break;
                    case Calendar.TUESDAY:
                        week="周二";
                        break;
                    case Calendar.WEDNESDAY:
                        week="周三";
                        break;
                    case Calendar.THURSDAY:
                        week="周四";
                        break;
                    case Calendar.FRIDAY:
                        week="周五";
                        break;
                    case Calendar.SATURDAY:
                        week="周六";
                        break;
                }
                // The label shows the weekday on one line and MM-dd on the next; e.g. a Wednesday
                // shows "周三" above its month-day.
                textViewMore.setText(week+"\n"+dateFormatGrid.format(cal.getTime()));
                // Selection -1 clears the grid highlight, because the current date came from the
                // calendar rather than the grid.
                daysAdapter.setSelectItem(-1);
                daysAdapter.notifyDataSetInvalidated();
                // The picked date becomes seeDate and the list reloads from page 1.
                doctorFilterData.setSeeDate(dateFormat.format(cal.getTime()));
                // 查询列表
                getDoctorList(false);
            }
        }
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
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment");
    }

    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment");
    }

    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }
}
