/*
 * Shows a pageable, pull-to-refresh list of doctors for one department, which the user can reorder
 * through a sort drop-down and narrow by doctor title, hospital grade and consultation date
 * through a filter drop-down. onCreate must run initView, initData and initEvent in that order,
 * because the listeners and the first request need the views, lists and department id those steps
 * create. getDoctorList sends the department id, the current orderType, a page number and
 * doctorFilterData to the remote service, then rebuilds or extends the shared docList on success.
 * After a successful list load it calls getDaysPre while the date list is still empty, and that
 * request fills the date grid in the filter pop-up. The filter pop-up keeps pending choices in
 * view tags and filterDate, and only the confirm button copies them into doctorFilterData.
 */
package com.neusoft.gopaycz.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.doctor.DoctorListAdapter;
import com.neusoft.gopaycz.function.doctor.DoctorScheduleGridAdapter;
import com.neusoft.gopaycz.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaycz.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorTitle;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HosGradeAppType;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

/****************************************
 * 功能说明: 筛选模式的医生列表页
 ****************************************/
public class DoctorListFilterActivity extends SiActivity {
    
    /** 传递参数dept */
    public static final String INTENT_KEY_DEPT = "deptid";
    
    /**
     * Public tracing field. None of the methods here read it or assign it.
     */
    public NBSTraceUnit _nbs_trace;
    
    // 参数传递数据 ==============
    /** 科室ID */
    private Long deptid;
    
    private HisHospitalEntity hisHos;
    
    // 控件 ==============
    private RadioGroup radioGroupList;
    /**
     * Opens the filter drop-down. Its click listener first closes the sort pop-up so that only one
     * pop-up shows at a time.
     */
    private RadioButton radioButtonListFilter;
    /**
     * Opens the sort drop-down. A chosen sort option writes its own label into this button's text.
     */
    private RadioButton radioButtonListSort;
    
    /**
     * Pull-to-refresh wrapper around the list. Pulling down reloads page 1 and pulling up requests
     * the next page; every request path ends by calling onRefreshComplete so the spinner stops.
     */
    private PullToRefreshListView listView;
    /**
     * Inner ListView of the wrapper. It takes the scroll listener and, after the first empty
     * result, the empty-view link.
     */
    private ListView realListView;
    /**
     * Hidden in initEvent. It only appears through setEmptyView, which the list-success callback
     * installs when no doctors and no dates are known.
     */
    private RelativeLayout emptyView;
    
    // 排序弹窗
    private LinearLayout popViewSort;
    /**
     * Created lazily on the first tap of the sort button and reused after that, so its listeners
     * are attached only once.
     */
    private PopupWindow popupWindowSort;
    private TextView textViewSortDefault;
    private TextView textViewSortGrade;
    private TextView textViewSortTitle;
    
    // 筛选弹窗
    private LinearLayout popViewFilter;
    /**
     * Created lazily on the first tap of the filter button. Its dismiss listener puts the title
     * and grade radios back to the last confirmed filter.
     */
    private PopupWindow popupWindowFilter;
    /**
     * Its check listener writes the chosen title into textViewTitle's text and tag, without
     * touching doctorFilterData.
     */
    private RadioGroup radioGroupTitle;
    private RadioGroup radioGroupGrade;
    private RadioButton radioButtonTitleNone;
    private RadioButton radioButtonTitleHead;
    private RadioButton radioButtonTitleDeputyhead;
    private RadioButton radioButtonTitleDoctor;
    private RadioButton radioButtonGradeNone;
    private RadioButton radioButtonGrade3a;
    private RadioButton radioButtonGrade3;
    private RadioButton radioButtonGrade2;
    private RadioButton radioButtonGradeOther;
    /**
     * Its tag holds the pending title choice: null for no limit, otherwise a HisDoctorTitle value
     * that the confirm button reads.
     */
    private TextView textViewTitle;
    /**
     * Its tag holds the pending hospital grade: null for no limit, otherwise a HosGradeAppType
     * value that the confirm button reads.
     */
    private TextView textViewGrade;
    /**
     * Shows the tapped date in yyyy-MM-dd form, or the "none" string after the clear button.
     */
    private TextView textViewDate;
    
    /**
     * Copies the pending title, grade and date into doctorFilterData, closes the filter pop-up and
     * reloads from page 1.
     */
    private Button buttonConfirmFilter;
    /**
     * Clears only the pending date choice. It is hidden together with layoutDatePick whenever no
     * dates are available.
     */
    private Button buttonDateClear;
    /**
     * Grid of selectable consultation dates, backed by the days list and daysAdapter.
     */
    private GridView gridViewDate;
    
    // 坐诊时间布局
    private LinearLayout layoutDatePick;
    
    // 页码
    private int currentPage = 1;
    
    // 数据 ==============
    private List<HisDoctorEntity> docList;
    /**
     * Sort order sent with every list request. It starts as the default order, and only the three
     * sort options change it.
     */
    private DoctorOrderType orderType;
    /**
     * Wraps the same docList instance that the callbacks clear and fill, so notifyDataSetChanged
     * is enough to show each change.
     */
    private DoctorListAdapter doctorAdapter;
    
    /**
     * Confirmed filter sent with every list request. A null field means no restriction on that
     * criterion, and a new object starts with no restriction.
     */
    private DoctorFilterData doctorFilterData;
    
    // 日期表
    private DoctorScheduleGridAdapter daysAdapter;
    /**
     * Dates offered in the grid. Its emptiness makes the list callback trigger getDaysPre and
     * decides whether the empty view is installed.
     */
    private List<Date> days;
    
    // 日期格式
    private SimpleDateFormat dateFormat;
    /**
     * Pending date choice. The grid sets it, the clear button nulls it, and the confirm button
     * formats it into doctorFilterData.
     */
    private Date filterDate;
    
    /**
     * Builds views, reads the intent, wires listeners, then starts loading page 1. The tracing
     * calls bracket the whole creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // 页面布局
        setContentView(R.layout.activity_doctor_filter_list);
        
        // 初始化
        this.initView();
        this.initData();
        this.initEvent();
        
        // The first load is not a load-more, so it clears docList and asks for page 1.
        getDoctorList(false);// 获取数据
        
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    /**
     * Finds the main views, inflates both pop-up layouts and looks up their children, and creates
     * the empty data holders that initEvent binds.
     */
    @Override
    protected void initView() {
        // 切换查找模式
        radioGroupList = (RadioGroup) this.findViewById(R.id.radioGrouplist);
        
        // 医生列表本体
        listView = (PullToRefreshListView) this.findViewById(R.id.doctorListView);
        // Looked up here but kept hidden until setEmptyView ties it to the list.
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        
        radioButtonListSort = (RadioButton) this.findViewById(R.id.radioButtonListSort);
        radioButtonListFilter = (RadioButton) this.findViewById(R.id.radioButtonListFilter);
        
        /** 上拉加载更多 */
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Lets the user keep scrolling while a request is still running.
        listView.setScrollingWhileRefreshingEnabled(true);
        // The real ListView is needed for its scroll listener and empty view, which the wrapper
        // does not take directly.
        realListView = listView.getRefreshableView();
        
        // 弹框布局
        LayoutInflater inflaterPopup =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both pop-up layouts are inflated with no parent, so their children can only be found
        // through popViewSort and popViewFilter, never through this.findViewById.
        popViewSort =
                (LinearLayout) inflaterPopup.inflate(R.layout.view_doctor_list_popup_sort, null);
        popViewFilter =
                (LinearLayout) inflaterPopup.inflate(R.layout.view_doctor_filter_list_popup_filter,
                        null);
        
        // 排序弹窗
        textViewSortDefault = (TextView) popViewSort.findViewById(R.id.textViewSortDefault);
        textViewSortGrade = (TextView) popViewSort.findViewById(R.id.textViewSortGrade);
        textViewSortTitle = (TextView) popViewSort.findViewById(R.id.textViewSortTitle);
        
        // 筛选弹窗
        radioGroupTitle = (RadioGroup) popViewFilter.findViewById(R.id.radioGroupTitle);
        radioGroupGrade = (RadioGroup) popViewFilter.findViewById(R.id.radioGroupGrade);
        
        textViewTitle = (TextView) popViewFilter.findViewById(R.id.textViewTitle);
        textViewGrade = (TextView) popViewFilter.findViewById(R.id.textViewGrade);
        
        radioButtonTitleNone = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTitleNone);
        radioButtonTitleHead = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTitleHead);
        radioButtonTitleDeputyhead =
                (RadioButton) popViewFilter.findViewById(R.id.radioButtonTitleDeputyhead);
        radioButtonTitleDoctor =
                (RadioButton) popViewFilter.findViewById(R.id.radioButtonTitleDoctor);
        
        radioButtonGradeNone = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGradeNone);
        radioButtonGrade3a = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade3a);
        radioButtonGrade3 = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade3);
        radioButtonGrade2 = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade2);
        radioButtonGradeOther = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGradeOther);
        
        // 确认筛选按钮
        buttonConfirmFilter = (Button) popViewFilter.findViewById(R.id.buttonConfirmFilter);
        buttonDateClear = (Button) popViewFilter.findViewById(R.id.buttonDateClear);
        gridViewDate = (GridView) popViewFilter.findViewById(R.id.gridViewDate);
        textViewDate = (TextView) popViewFilter.findViewById(R.id.textViewDate);
        layoutDatePick = (LinearLayout) popViewFilter.findViewById(R.id.layoutDatePick);
        
        // 数据
        docList = new ArrayList<HisDoctorEntity>();
        // An empty filter object means the first request carries no title, grade or date
        // restriction.
        doctorFilterData = new DoctorFilterData();
        // Default sort order, matching the label the sort button shows before any choice.
        orderType = DoctorOrderType.doctordefalut;
        
        // 日期表
        days = new ArrayList<Date>();
        // Formats both the date sent to the server and the date shown in textViewDate, so the two
        // always match.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
    }
    
    /**
     * Reads the department id before any request runs, then sets up an action bar with a back
     * button, a title and a search icon.
     */
    @Override
    protected void initData() {
        // 获取传递参数
        getIntentData();
        
        // 标题栏
        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(), new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Back arrow behaves exactly like the system back key.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 点击返回键
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 点击搜索键
                Intent intent = new Intent();
                // The search icon opens the separate search screen. No data from this list is
                // passed along.
                intent.setClass(DoctorListFilterActivity.this, SearchActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.activity_doctor_list_title_default),
                R.drawable.ico_search_blue);
    }
    
    /**
     * Binds the adapter and registers every listener. It relies on the views and lists from
     * initView, so it must run after that method.
     */
    @Override
    protected void initEvent() {
        // Stays hidden until getDoctorList installs it as the list's empty view.
        emptyView.setVisibility(View.GONE);
        // 绑定数据
        doctorAdapter = new DoctorListAdapter(DoctorListFilterActivity.this, docList, null);
        // The adapter gets the docList reference itself, so later clear and addAll calls change
        // what it shows.
        listView.setAdapter(doctorAdapter);
        
        // Pull-down and pull-up both update the "last refresh" label with the current time. They
        // differ only in the isAddToLast flag passed to getDoctorList.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                String label =
                        DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.pulltorefresh_last_refresh) + label);
                
                // Reload from page 1. The success callback replaces the list instead of appending
                // to it.
                getDoctorList(false);
                
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
                String label =
                        DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                
                // Update the LastUpdatedLabel
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.pulltorefresh_last_refresh) + label);
                
                // Load more. getDoctorList asks for currentPage + 1, and the success callback
                // appends the results.
                getDoctorList(true);
                
            }
        });
        
        /*
         * 排序/筛选选项 ===================
         */
        
        radioButtonListSort.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                
                // 显示或收起选项
                if (null != popupWindowFilter && popupWindowFilter.isShowing()) {
                    // Closing the other pop-up first keeps the two drop-downs from overlapping.
                    popupWindowFilter.dismiss();
                }
                
                // Toggles the sort pop-up: it shows it if hidden and closes it if already showing.
                startPopupWindowSort();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        radioButtonListFilter.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 显示或收起选项
                if (null != popupWindowSort && popupWindowSort.isShowing()) {
                    // Same rule in the other direction: the sort pop-up closes before the filter
                    // pop-up toggles.
                    popupWindowSort.dismiss();
                }
                // Toggles the filter pop-up, creating it on first use.
                startPopupWindowFilter();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        /*
         * 排序选项点击 ===================
         */
        // 默认
        textViewSortDefault.setOnClickListener(new View.OnClickListener() {
            
            // Each of the three sort options closes the pop-up, sets orderType, copies its own
            // label onto the sort button and reloads page 1 with the current filter kept.
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 关闭弹窗
                popupWindowSort.dismiss();
                // 更改排序类型
                orderType = DoctorOrderType.doctordefalut;
                // 更改排序按钮的文字
                radioButtonListSort.setText(textViewSortDefault.getText());
                // 刷新排序列表
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // 按级排序
        textViewSortGrade.setOnClickListener(new View.OnClickListener() {
            
            // Sorts by hospital grade.
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 关闭弹窗
                popupWindowSort.dismiss();
                // 更改排序类型
                orderType = DoctorOrderType.hosgrade;
                // 更改排序按钮的文字
                radioButtonListSort.setText(textViewSortGrade.getText());
                // 刷新排序列表
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // 按职称排序
        textViewSortTitle.setOnClickListener(new View.OnClickListener() {
            
            // Sorts by doctor title.
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 关闭弹窗
                popupWindowSort.dismiss();
                // 更改排序类型
                orderType = DoctorOrderType.title;
                // 更改排序按钮的文字
                radioButtonListSort.setText(textViewSortTitle.getText());
                // 刷新排序列表
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        /*
         * 筛选选项卡点击 ===================
         */
        
        // 筛选职级
        radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            // Records the pending title choice only. A list request sees it after the confirm
            // button copies the tag into doctorFilterData.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                // 无限制
                    case R.id.radioButtonTitleNone:
                        textViewTitle.setText(radioButtonTitleNone.getText());
                        // A null tag stands for "no limit". The confirm button turns it into a
                        // null doctor title.
                        textViewTitle.setTag(null);
                        break;
                    
                    // 主任
                    case R.id.radioButtonTitleHead:
                        textViewTitle.setText(radioButtonTitleHead.getText());
                        textViewTitle.setTag(HisDoctorTitle.chiefPhysician);
                        break;
                    
                    // 副主
                    case R.id.radioButtonTitleDeputyhead:
                        textViewTitle.setText(radioButtonTitleDeputyhead.getText());
                        textViewTitle.setTag(HisDoctorTitle.deputyChiefPhysician);
                        break;
                    
                    // 医生
                    case R.id.radioButtonTitleDoctor:
                        textViewTitle.setText(radioButtonTitleDoctor.getText());
                        textViewTitle.setTag(HisDoctorTitle.physician);
                        break;
                    
                    // Ids outside the four title buttons leave the text and tag as they were.
                    default:
                        break;
                }
            }
        });
        
        // 筛选医院等级
        radioGroupGrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            // Records the pending hospital grade in the same way, with a null tag for "no limit".
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                
                // 无限制
                    case R.id.radioButtonGradeNone:
                        textViewGrade.setText(radioButtonGradeNone.getText());
                        textViewGrade.setTag(null);
                        break;
                    
                    // 三级甲等
                    case R.id.radioButtonGrade3a:
                        textViewGrade.setText(radioButtonGrade3a.getText());
                        textViewGrade.setTag(HosGradeAppType.threeAGrade);
                        break;
                    
                    // 三级医院
                    case R.id.radioButtonGrade3:
                        textViewGrade.setText(radioButtonGrade3.getText());
                        textViewGrade.setTag(HosGradeAppType.threeGrade);
                        break;
                    
                    // 二级医院
                    case R.id.radioButtonGrade2:
                        textViewGrade.setText(radioButtonGrade2.getText());
                        textViewGrade.setTag(HosGradeAppType.twoGrade);
                        break;
                    
                    // 其他级别
                    case R.id.radioButtonGradeOther:
                        textViewGrade.setText(radioButtonGradeOther.getText());
                        textViewGrade.setTag(HosGradeAppType.othersGrade);
                        break;
                    
                    default:
                        break;
                }
            }
        });
        
        // 确定筛选按钮
        buttonConfirmFilter.setOnClickListener(new View.OnClickListener() {
            
            // Reads the pending choices from the two tags and filterDate. Each one that is absent
            // is written as null, so leftovers from an earlier confirm are cleared.
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                
                // 职称
                if (null != textViewTitle.getTag()) {
                    // The tag is only ever set to a HisDoctorTitle or null, so this cast holds.
                    doctorFilterData.setDoctorTitle((HisDoctorTitle) textViewTitle.getTag());
                } else {
                    doctorFilterData.setDoctorTitle(null);
                }
                
                // 级别
                if (null != textViewGrade.getTag()) {
                    doctorFilterData.setHosGrade((HosGradeAppType) textViewGrade.getTag());
                } else {
                    doctorFilterData.setHosGrade(null);
                }
                
                // 坐诊日期
                if (null != filterDate) {
                    // Sent as a yyyy-MM-dd string.
                    doctorFilterData.setSeeDate(dateFormat.format(filterDate));
                } else {
                    doctorFilterData.setSeeDate(null);
                }
                
                // 关闭弹窗
                popupWindowFilter.dismiss();
                
                // Runs after the dismiss, so the dismiss listener restores the radios from the
                // values just confirmed. A new filter always starts again from page 1.
                getDoctorList(false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        // 日期表
        daysAdapter = new DoctorScheduleGridAdapter(DoctorListFilterActivity.this, days);
        // The adapter shares the days list, which getDaysPre fills later.
        gridViewDate.setAdapter(daysAdapter);
        // Tapping a date only stores it as pending. No request runs until the confirm button is
        // pressed.
        gridViewDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Marks the tapped cell so the adapter can highlight it when the views are rebuilt
                // below.
                daysAdapter.setSelectItem(position);
                
                // 获取日期
                Date date = days.get(position);
                
                // 记录筛选日期
                filterDate = date;
                
                // 修改文字提示
                textViewDate.setText(dateFormat.format(date));
                
                // 数据刷新
                daysAdapter.notifyDataSetInvalidated();
                // notifyDataSetInvalidated runs just before this, so the grid rebuilds its cells
                // and shows the new highlight.
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        
        buttonDateClear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // -1 matches no position, so no cell stays highlighted.
                daysAdapter.setSelectItem(-1);
                
                // 记录筛选日期
                filterDate = null;
                
                // 修改文字提示
                textViewDate.setText(getString(R.string.activity_doctor_list_filter_type_none));
                
                // 数据刷新
                daysAdapter.notifyDataSetInvalidated();
                // Clearing only resets the pending date. The filter already sent still applies
                // until the next confirm.
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        
        /*
         * 滚动时停止 =========
         */
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true));
        
    }
    
    /**
     * 获取传递参数
     */
    private void getIntentData() {
        
        // 获取传递过来的参数：科室id
        Intent intent = this.getIntent();
        // With no intent deptid stays null, and that null is passed to both requests.
        if (null == intent) {
            return;
        }
        
        // A missing extra gives 0 rather than null.
        deptid = intent.getLongExtra(INTENT_KEY_DEPT, 0l);
    }
    
    /**
     * 打开排序界面
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startPopupWindowSort() {
        // Builds the sort pop-up once. It is full width and sized to its content, and it accepts
        // outside touches so the interceptor below receives ACTION_OUTSIDE.
        if (null == popupWindowSort) {
            // 实例化一个PopupWindow
            popupWindowSort =
                    new PopupWindow(popViewSort, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            
            // Without outside-touchable the window would never get ACTION_OUTSIDE events, and the
            // interceptor would never close it.
            popupWindowSort.setOutsideTouchable(true);
            popupWindowSort.setTouchable(true);
            
            // 设置PopupWindow的动画
            popupWindowSort.setAnimationStyle(R.style.AnimationDropDownPop);
            
            // 点击弹窗外部时延迟关闭
            popupWindowSort.setTouchInterceptor(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    // Only taps outside the window are consumed. Every other event returns false
                    // and goes on to the pop-up's own views.
                    switch (event.getAction()) {
                        
                        case MotionEvent.ACTION_OUTSIDE:
                            
                            // The close is delayed by 100 ms, so a tap on a tab button can run its
                            // own toggle first. The re-check inside then does nothing if the
                            // window is already closed.
                            new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (null != popupWindowSort && popupWindowSort.isShowing()) {
                                        popupWindowSort.dismiss();
                                    }
                                }
                            }, 100);
                            
                            // Consuming the outside event keeps the window from handling it any
                            // further itself.
                            return true;
                            
                        default:
                            return false;
                    }
                }
            });
        }
        
        // Toggle: a second tap on the sort button closes the open pop-up instead of showing it
        // again.
        if (null != popupWindowSort) {
            if (null != popupWindowSort && popupWindowSort.isShowing()) {
                popupWindowSort.dismiss();
            } else {
                // Drops the pop-up just under the sort button, with no horizontal shift and 2
                // pixels down.
                popupWindowSort.showAsDropDown(radioButtonListSort, 0, 2);
            }
        }
    }
    
    /**
     * 打开筛选弹窗
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startPopupWindowFilter() {
        // Builds the filter pop-up once, with the same outside-tap close as the sort pop-up. It is
        // also focusable, and it restores the confirmed title and grade whenever it closes.
        if (null == popupWindowFilter) {
            // 实例化一个PopupWindow
            popupWindowFilter =
                    new PopupWindow(popViewFilter, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            
            // The window gets a transparent background drawable. A second, plain ColorDrawable is
            // set again a few lines below.
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowFilter.setOutsideTouchable(true);
            popupWindowFilter.setTouchable(true);
            // Unlike the sort pop-up, this window can take input focus.
            popupWindowFilter.setFocusable(true);
            
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable());
            
            // 设置PopupWindow的动画
            popupWindowFilter.setAnimationStyle(R.style.AnimationDropDownPop);
            
            // 点击弹窗外部时延迟关闭
            popupWindowFilter.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    switch (event.getAction()) {
                        
                        // Same delayed close as the sort pop-up. The window may already be closed
                        // by the time the runnable runs, so it checks isShowing first.
                        case MotionEvent.ACTION_OUTSIDE:
                            
                            new Handler().postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    if (null != popupWindowFilter && popupWindowFilter.isShowing()) {
                                        popupWindowFilter.dismiss();
                                    }
                                }
                            }, 100);
                            
                            return true;
                            
                        default:
                            return false;
                    }
                }
            });
            
            // 弹窗关闭时恢复选项
            popupWindowFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Runs on every close, including the one from the confirm button. It resets the
                // radios to doctorFilterData so unconfirmed title and grade choices are thrown
                // away. filterDate and the grid highlight are not reset here.
                @Override
                public void onDismiss() {
                    // 根据已确认的筛选数据恢复选项
                    HisDoctorTitle title = doctorFilterData.getDoctorTitle();
                    HosGradeAppType grade = doctorFilterData.getHosGrade();
                    
                    // setChecked on a different button fires the group's check listener, which
                    // also resets textViewTitle's tag to the confirmed value. The explicit setText
                    // then repeats the same text.
                    if (null == title) {
                        radioButtonTitleNone.setChecked(true);
                        textViewTitle.setText(radioButtonTitleNone.getText());
                    } else {
                        // A title value outside the three listed cases leaves the radios and text
                        // as they are.
                        switch (title) {
                            case chiefPhysician:
                                radioButtonTitleHead.setChecked(true);
                                textViewTitle.setText(radioButtonTitleHead.getText());
                                break;
                            
                            case deputyChiefPhysician:
                                radioButtonTitleDeputyhead.setChecked(true);
                                textViewTitle.setText(radioButtonTitleDeputyhead.getText());
                                break;
                            
                            case physician:
                                radioButtonTitleDoctor.setChecked(true);
                                textViewTitle.setText(radioButtonTitleDoctor.getText());
                                break;
                            
                            default:
                                break;
                        }
                    }
                    
                    // A null grade puts the group back on "no limit". Through the check listener
                    // this also nulls the tag.
                    if (null == grade) {
                        radioButtonGradeNone.setChecked(true);
                        textViewGrade.setText(radioButtonGradeNone.getText());
                    } else {
                        switch (grade) {
                            case threeAGrade:
                                radioButtonGrade3a.setChecked(true);
                                textViewGrade.setText(radioButtonGrade3a.getText());
                                break;
                            
                            case threeGrade:
                                radioButtonGrade3.setChecked(true);
                                textViewGrade.setText(radioButtonGrade3.getText());
                                break;
                            
                            case twoGrade:
                                radioButtonGrade2.setChecked(true);
                                textViewGrade.setText(radioButtonGrade2.getText());
                                break;
                            
                            // othersGrade and any grade not listed above both map to the "other"
                            // button.
                            default:
                                radioButtonGradeOther.setChecked(true);
                                textViewGrade.setText(radioButtonGradeOther.getText());
                                break;
                        }
                    }
                    
                }
            });
        }
        
        if (null != popupWindowFilter) {
            if (null != popupWindowFilter && popupWindowFilter.isShowing()) {
                popupWindowFilter.dismiss();
            } else {
                popupWindowFilter.showAsDropDown(radioButtonListFilter, 0, 2);
            }
        }
    }
    
    /**
     * 获取列表内容
     * @param isAddToLast 是否为上拉加载更多
     */
    private void getDoctorList(final boolean isAddToLast) {
        // 判断是否为上拉到底加载更多
        int pageNo = 1;
        // Page choice: load-more asks for the page after the last one received, for example
        // currentPage 3 gives page 4. Any other call asks for page 1.
        if (isAddToLast) {
            pageNo = currentPage + 1;
        } else {
            pageNo = 1;
        }
        
        // 创建基本Http对象
        DoctorListNoFilterActivity.FetchDoctorUnify httpClient =
                new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(
                        this, HttpHelper.loadBaseHttpUrl(this),
                        DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
        // If no client could be built the spinner still has to stop, or the list would stay in its
        // refreshing state.
        if (null == httpClient) {
            listView.onRefreshComplete();
            return;
        }
        // Sends the constant 1, the department id, the sort order, the page and the confirmed
        // filter. The callback runs later, so the flag and fields it reads are the ones current at
        // that time.
        httpClient.getDoctorList(1, deptid, orderType, pageNo, doctorFilterData,
                new NCallback<PaginationEntity<HisDoctorEntity>>(this,
                        new TypeReference<PaginationEntity<HisDoctorEntity>>() {
                            // Type Token
                        }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                            PaginationEntity<HisDoctorEntity> docListPageEn) {
                        
                        // 判断是否为上拉到底加载更多
                        if (!isAddToLast) {
                            // Only a reload from page 1 clears the list. A load-more keeps the
                            // shown doctors and appends.
                            docList.clear();
                            // Reset so that, if the body below is null, the next load-more asks
                            // for page 0 + 1 = 1.
                            currentPage = 0;
                        }
                        
                        if (null != docListPageEn) {
                            // 更新页码
                            currentPage = docListPageEn.getPageNo();
                            // currentPage follows the page number the server reports, not the
                            // number that was requested.
                            docList.addAll(docListPageEn.getList());
                        }
                        
                        // Refreshes the rows for both the replace and the append case.
                        doctorAdapter.notifyDataSetChanged();
                        
                        // 没搜索结果时，显示空数据提示
                        if (docList.isEmpty() && days.isEmpty()) {
                            
                            // 隐藏坐诊日期选择
                            layoutDatePick.setVisibility(View.GONE);
                            // This runs only before any dates are known. Once setEmptyView is
                            // installed, the ListView itself shows emptyView whenever the adapter
                            // is empty.
                            buttonDateClear.setVisibility(View.GONE);
                            
                            // 显示空页面
                            realListView.setEmptyView(emptyView);
                        }
                        
                        // 显示可选坐诊日期
                        if (days.isEmpty()) {
                            // Dates are fetched after a successful list load, and only while days
                            // is still empty. An empty date result leaves days empty, so a later
                            // successful load asks again.
                            getDaysPre();
                        }
                        
                        // Stops the spinner for both pull directions.
                        listView.onRefreshComplete();
                    }
                    
                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode,
                            String errorMsg, Throwable error) {
                        
                        // Only error codes from -9 to 9 that carry a non-empty message are shown
                        // to the user. Every failure is logged.
                        if (errorCode > -10 && errorCode < 10) {
                            if (StrUtil.isNotEmpty(errorMsg)) {
                                Toast.makeText(DoctorListFilterActivity.this, errorMsg,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        
                        LogUtil.e(DoctorTitleListFragment.class, errorMsg);
                        
                        // docList and currentPage are left as they were, so the earlier rows stay
                        // on screen.
                        listView.onRefreshComplete();
                    }
                });
    }
    
    /**
     * 获取可选日期
     */
    private void getDaysPre() {
        
        // 获取Cookie存储工具的对象
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        
        // 创建基本Http对象
        DoctorListNoFilterActivity.FetchDoctorUnify httpClient =
                new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(
                        this, HttpHelper.loadBaseHttpUrl(this),
                        DoctorListNoFilterActivity.FetchDoctorUnify.class).setCookie(cookieStore)
                        .create();
        // Unlike getDoctorList, this request attaches the persistent cookie store, and a null
        // client simply skips the date picker.
        if (null == httpClient) {
            return;
        }
        
        // 获取近期6天的坐诊日期
        httpClient.getDaysPre(1, deptid, 6, new NCallback<List<Date>>(this,
                new TypeReference<List<Date>>() {
                    // Type Token
                }) {
            // A null body changes nothing, so the picker keeps whatever visibility it had.
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<Date> dateList) {
                // 空数据对象返回时不处理
                if (null != dateList) {
                    // Cleared before use, so a repeated call replaces the dates instead of adding
                    // duplicates.
                    days.clear();
                    // An empty date list hides both the picker and its clear button, so the filter
                    // pop-up shows only title and grade.
                    if (dateList.isEmpty()) {
                        // 隐藏坐诊日期选择
                        layoutDatePick.setVisibility(View.GONE);
                        buttonDateClear.setVisibility(View.GONE);
                    } else {
                        // 显示坐诊日期选择
                        layoutDatePick.setVisibility(View.VISIBLE);
                        buttonDateClear.setVisibility(View.VISIBLE);
                        // The grid shows the dates only after they are copied into the shared days
                        // list and the adapter is notified.
                        days.addAll(dateList);
                        daysAdapter.notifyDataSetChanged();
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode,
                    String errorMsg, Throwable error) {
                
                // Same toast rule as the list request: only codes from -9 to 9 with a message are
                // shown.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(errorMsg)) {
                        Toast.makeText(DoctorListFilterActivity.this, errorMsg, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                
                LogUtil.e(DoctorTitleListFragment.class, errorMsg);
                
                // 隐藏坐诊日期选择
                layoutDatePick.setVisibility(View.GONE);
                // On any failure the date picker is hidden, since no dates can be offered.
                buttonDateClear.setVisibility(View.GONE);
            }
        });
    }
    
    
    /**
     * Hands every key straight to the base class, with no extra handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Lifecycle overrides only wrap the base calls in tracing start and end hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    /**
     * Reports the start to the tracing state monitor before the base call runs.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    /**
     * Reports the stop to the tracing state monitor. No end hook follows, unlike onStart.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
    
}
