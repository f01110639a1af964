/*
 * Shows a pageable list of hospitals for the city id held by CityUtils. A row of tabs opens
 * drop-down panels for area, sort order and category/grade filters, and a favorites tab swaps the
 * list for the user's favorite hospitals. onCreate builds the views, reads the intent, wires the
 * listeners and then loads page 1. Every later area, sort or filter change goes back through
 * getHospitalList, which posts the city id, sort type, filter body and page number to
 * FetchHospitalUnify. hosList is the single list behind the adapter; both the hospital fetch and
 * the favorites fetch refill it, and showAllList records which mode the last response set.
 */
package com.neusoft.gopaycz.hospital;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaycz.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaycz.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.hospitallist.AreaListAdapter;
import com.neusoft.gopaycz.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HosCategory;
import com.neusoft.gopaycz.function.hospitallist.data.HosFilterData;
import com.neusoft.gopaycz.function.hospitallist.data.HosGradeAppType;
import com.neusoft.gopaycz.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public class HospitalListActivity extends SiActivity {

	/**
	 * Intent extra keys read in getIntentData. The from value is compared case-insensitively with
	 * REG, RPT and HOS, and any other value keeps the defaults.
	 */
	public static final String INTENT_KEY_FROM_TYPE = "from";
	/**
	 * A missing or empty title extra falls back to the default title string resource in initData.
	 */
	public static final String INTENT_KEY_TITLE = "title";
	public NBSTraceUnit _nbs_trace;
	/**
	 * Tab row holding the area, sort, filter and favorite buttons; it is cleared when the
	 * favorites tab is tapped a second time.
	 */
	private RadioGroup radioGroupList;
	/**
	 * Pull-to-refresh wrapper; realListView is its inner ListView, which receives the empty view
	 * and the scroll listener.
	 */
	private PullToRefreshListView listView;
	private ListView realListView;
	/**
	 * Kept hidden by initEvent until an empty result attaches it through setEmptyView.
	 */
	private RelativeLayout emptyView;
	private RadioButton radioButtonListArea;
	private RadioButton radioButtonListSort;
	private RadioButton radioButtonListFilter;
	private RadioButton radioButtonFavorite;
	/**
	 * The three panels are inflated once in initView and wrapped in PopupWindows only on their
	 * first tab tap.
	 */
	private LinearLayout popViewArea;
	private LinearLayout popViewSort;
	private LinearLayout popViewFilter;
	/**
	 * These popups stay null until their tab is first tapped, so every dismiss elsewhere checks
	 * for null first.
	 */
	private PopupWindow popupWindowArea;
	private PopupWindow popupWindowSort;
	private PopupWindow popupWindowFilter;
	private TextView textViewSortDefault;
	private TextView textViewSortGrade;
	private RadioGroup radioGroupType;
	private RadioGroup radioGroupGrade;
	private RadioButton radioButtonTypeNone;
	private RadioButton radioButtonTypeGeneral;
	private RadioButton radioButtonTypeSpecial;
	private RadioButton radioButtonTypeOther;
	private RadioButton radioButtonGradeNone;
	private RadioButton radioButtonGrade3a;
	private RadioButton radioButtonGrade3;
	private RadioButton radioButtonGrade2;
	private RadioButton radioButtonGradeOther;
	private Button buttonConfirmFilter;
	/**
	 * Built in initEvent over hosList, so hosList must already exist when initEvent runs.
	 */
	private HospitalListAdapter hosAdapter;
	private ListView listViewArea;

	/**
	 * Backing list for hosAdapter. Both fetches clear and refill it in place, so the adapter keeps
	 * the same reference and only needs notifyDataSetChanged.
	 */
	private List<HisHospitalEntity> hosList;
	/**
	 * Area choices for the area popup. Index 0 is the all-areas entry that getAreaList prepends,
	 * so a popup row position indexes this list directly.
	 */
	private List<AreaEntity> areaList;
	/**
	 * Staging area for the filter panel. Its tag holds the chosen HosCategory, or null for none,
	 * until the confirm button copies it into hosFilterData.
	 */
	private TextView textViewType;
	/**
	 * Grade staging: its tag holds the chosen HosGradeAppType, or null for none, until confirm
	 * commits it.
	 */
	private TextView textViewGrade;
	//医院筛选条件
	private HosFilterData hosFilterData;
	//排序方式
	private HosOrderType sortType;
	//当前页
	private int currentPage = 1;
	//标记是否显示医院列表
	private boolean showAllList = true;
	//从哪个功能跳转过来的
	private String fromType;
	private String title;
	/**
	 * Row-tap behaviour passed to the adapter. It is still null after getIntentData if no from
	 * value matched, and initEvent then defaults it to Hospital.
	 */
	private HospitalListAdapter.ClickType clickType;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing begins before super.onCreate and ends after the first request has been issued.
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
		// The order matters. initView creates the lists and panel views that the later steps use,
		// initData sets sortType and clickType before initEvent builds the adapter, and the first
		// fetch's callback needs hosAdapter to exist.
		initView();
		initData();
		initEvent();
		getHospitalList(false, sortType, hosFilterData);
		NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
	protected void initView() {
		radioGroupList = (RadioGroup) findViewById(R.id.radioGrouplist);
		listView = (PullToRefreshListView) findViewById(R.id.hospitalListView);
		emptyView = (RelativeLayout) findViewById(R.id.emptyView);

		//过滤条件
		radioButtonListArea = (RadioButton) findViewById(R.id.radioButtonListArea);
		radioButtonListSort = (RadioButton) findViewById(R.id.radioButtonListSort);
		radioButtonListFilter = (RadioButton) findViewById(R.id.radioButtonListFilter);
		//我的收藏
		radioButtonFavorite = (RadioButton) findViewById(R.id.radioButtonFavorite);

		// BOTH enables the pull-down callback, which reloads page 1, and the pull-up callback,
		// which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(true);
		realListView = listView.getRefreshableView();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The panels are inflated with a null parent because they are shown in PopupWindows, not
		// inside the activity layout.
		popViewSort = (LinearLayout) inflater.inflate(R.layout.view_hospital_list_popup_sort, null);
		popViewArea = (LinearLayout) inflater.inflate(R.layout.view_hospital_list_popup_area, null);
		popViewFilter = (LinearLayout) inflater.inflate(R.layout.view_hospital_list_popup_filter, null);
		listViewArea = (ListView) popViewArea.findViewById(R.id.listViewArea);
		textViewSortDefault = (TextView) popViewSort.findViewById(R.id.textViewSortDefault);
		textViewSortGrade = (TextView) popViewSort.findViewById(R.id.textViewSortGrade);
		radioGroupType = (RadioGroup) popViewFilter.findViewById(R.id.radioGroupType);
		radioGroupGrade = (RadioGroup) popViewFilter.findViewById(R.id.radioGroupGrade);
		textViewType = (TextView) popViewFilter.findViewById(R.id.textViewType);
		textViewGrade = (TextView) popViewFilter.findViewById(R.id.textViewGrade);
		radioButtonTypeNone = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeNone);
		radioButtonTypeGeneral = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeGeneral);
		radioButtonTypeSpecial = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeSpecial);
		radioButtonTypeOther = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeOther);
		radioButtonGradeNone = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGradeNone);
		radioButtonGrade3a = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade3a);
		radioButtonGrade3 = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade3);
		radioButtonGrade2 = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade2);
		radioButtonGradeOther = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGradeOther);
		buttonConfirmFilter = (Button) popViewFilter.findViewById(R.id.buttonConfirmFilter);

		// Both lists are created before initEvent and the area popup bind adapters to them; both
		// adapters keep these same instances.
		hosList  = new ArrayList<>();
		areaList = new ArrayList<>();
	}

	@Override
	protected void initData() {
		// The empty filter and default sort are set before getIntentData, so an intent with a
		// recognised from value overrides the sort.
		hosFilterData = new HosFilterData();
		sortType = HosOrderType.hosdefault;
		getIntentData();
		if(StrUtil.isEmpty(title)){
			title = getResources().getString(R.string.activity_hospital_list_title_default);
		}
		// Action bar with a back button, a search button that opens SearchActivity, the resolved
		// title and a search icon.
		SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				HospitalListActivity.this.onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
			}

		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent();
				intent.setClass(HospitalListActivity.this, SearchActivity.class);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		}, title, R.drawable.ico_search_blue);
		// Areas load alongside the first hospital page. The callback refreshes the area popup only
		// if that popup's adapter already exists.
		getAreaList();
	}

	@Override
	protected void initEvent() {
		emptyView.setVisibility(View.GONE);
		if(clickType == null){
			clickType = HospitalListAdapter.ClickType.Hospital;
		}
		hosAdapter = new HospitalListAdapter(this, hosList, clickType, false);
		listView.setAdapter(hosAdapter);
		//下拉刷新、上拉加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions stamp the loading header with the current date and time
				// before they fetch.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
				// In favorites mode, a pull-down reloads the favorites instead of page 1 of the
				// hospital list.
				if(showAllList) {
					getHospitalList(false, sortType, hosFilterData);
				}else{
					getFavoriteHosList();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
				if(showAllList) {
					getHospitalList(true, sortType, hosFilterData);
				}else{
					// Favorites are not paged, so a pull-up there sends no request and only ends
					// the refresh animation 100 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override public void run() { listView.onRefreshComplete(); }
					}, 100);
				}
			}

		});
		//选择区域
		listViewArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// position indexes areaList directly because the popup adapter is built over this
				// same list.
				AreaEntity area = areaList.get(position);
				// An entry with id 0 named 全部区域, as prepended by getAreaList, clears the area
				// filter to null. Any other entry filters by its id widened to long.
				if (0 == area.getId() && area.getName().equals("全部区域")){
					hosFilterData.setAreaId(null);
				}else {
					hosFilterData.setAreaId((long) area.getId());
				}
				radioButtonListArea.setText(area.getName());
				popupWindowArea.dismiss();
				// A new area always restarts the list at page 1 with the current sort and filter.
				getHospitalList(false, sortType, hosFilterData);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		//区域按钮响应函数
		radioButtonListArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Only one drop-down is open at a time: the other two are closed before this one
				// toggles.
				if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
					popupWindowFilter.dismiss();
				}
				if (popupWindowSort != null && popupWindowSort.isShowing()) {
					popupWindowSort.dismiss();
				}
				// Tapping this tab while favorites are shown reloads the full list. The screen
				// leaves favorites mode once that request completes.
				if (!showAllList) {
					getHospitalList(false, sortType, hosFilterData);
				}
				startPopupWindowArea();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		//排序按钮响应函数
		radioButtonListSort.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
					popupWindowFilter.dismiss();
				}
				if (popupWindowArea != null && popupWindowArea.isShowing()) {
					popupWindowArea.dismiss();
				}
				if (!showAllList) {
					getHospitalList(false, sortType, hosFilterData);
				}
				startPopupWindowSort();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		//筛选按钮响应函数
		radioButtonListFilter.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (popupWindowSort != null && popupWindowSort.isShowing()) {
					popupWindowSort.dismiss();
				}
				if (popupWindowArea != null && popupWindowArea.isShowing()) {
					popupWindowArea.dismiss();
				}
				if (!showAllList) {
					getHospitalList(false, sortType, hosFilterData);
				}
				startPopupWindowFilter();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		radioButtonFavorite.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (popupWindowSort != null && popupWindowSort.isShowing()) {
					popupWindowSort.dismiss();
				}
				if (popupWindowArea != null && popupWindowArea.isShowing()) {
					popupWindowArea.dismiss();
				}
				if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
					popupWindowFilter.dismiss();
				}
				// The first tap shows the favorites. A tap while favorites are shown unchecks the
				// tab row and returns to the sorted, filtered hospital list.
				if (showAllList){
					getFavoriteHosList();
				}else {
					radioGroupList.clearCheck();
					getHospitalList(false, sortType, hosFilterData);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		textViewSortDefault.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				popupWindowSort.dismiss();
				//选择默认排序
				if(StrUtil.isNotEmpty(fromType) && "REG".equalsIgnoreCase(fromType)){
					sortType = HosOrderType.register;
				}else if(StrUtil.isNotEmpty(fromType) && "RPT".equalsIgnoreCase(fromType)){
					sortType = HosOrderType.report;
				}else {
					sortType = HosOrderType.hosdefault;
				}
				radioButtonListSort.setText(textViewSortDefault.getText());
				getHospitalList(false, sortType, hosFilterData);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		textViewSortGrade.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				popupWindowSort.dismiss();
				sortType = HosOrderType.grade;
				radioButtonListSort.setText(textViewSortGrade.getText());
				getHospitalList(false, sortType, hosFilterData);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		// A type selection is only staged in textViewType's text and tag. Nothing is sent until
		// buttonConfirmFilter is tapped.
		radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radioButtonTypeGeneral:
						textViewType.setText(radioButtonTypeGeneral.getText());
						textViewType.setTag(HosCategory.general);
						break;
					case R.id.radioButtonTypeNone:
						textViewType.setText(radioButtonTypeNone.getText());
						// A null tag means no category criterion will be sent.
						textViewType.setTag(null);
						break;
					case R.id.radioButtonTypeOther:
						textViewType.setText(radioButtonTypeOther.getText());
						textViewType.setTag(HosCategory.other);
						break;
					case R.id.radioButtonTypeSpecial:
						textViewType.setText(radioButtonTypeSpecial.getText());
						textViewType.setTag(HosCategory.special);
						break;
					default:
						break;
				}
			}
		});

		// Grade selections are staged the same way in textViewGrade; the None choice stores a null
		// tag.
		radioGroupGrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radioButtonGrade2:
						textViewGrade.setText(radioButtonGrade2.getText());
						textViewGrade.setTag(HosGradeAppType.twoGrade);
						break;
					case R.id.radioButtonGrade3:
						textViewGrade.setText(radioButtonGrade3.getText());
						textViewGrade.setTag(HosGradeAppType.threeGrade);
						break;
					case R.id.radioButtonGrade3a:
						textViewGrade.setText(radioButtonGrade3a.getText());
						textViewGrade.setTag(HosGradeAppType.threeAGrade);
						break;
					case R.id.radioButtonGradeNone:
						textViewGrade.setText(radioButtonGradeNone.getText());
						textViewGrade.setTag(null);
						break;
					case R.id.radioButtonGradeOther:
						textViewGrade.setText(radioButtonGradeOther.getText());
						textViewGrade.setTag(HosGradeAppType.othersGrade);
						break;
					default:
						break;
				}
			}
		});

		buttonConfirmFilter.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// A null tag clears that criterion. For example, Type None with Grade 3 commits
				// category null and grade threeGrade.
				if(textViewType.getTag() != null) {
					hosFilterData.setHosCategory((HosCategory) textViewType.getTag());
				}else{
					hosFilterData.setHosCategory(null);
				}
				if(textViewGrade.getTag() != null) {
					hosFilterData.setHosGrade((HosGradeAppType) textViewGrade.getTag());
				}else{
					hosFilterData.setHosGrade(null);
				}

				// The filter values are committed before the dismiss, because onDismiss rebuilds
				// the panel from hosFilterData and would otherwise restore the old choice.
				popupWindowFilter.dismiss();
				getHospitalList(false, sortType, hosFilterData);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		//滚动时暂停加载图片
		realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	/**
	 * 获取intent传递过来的数据，其中包括点击列表返回所需要的
	 */
	private void getIntentData() {
		// With a null intent, sortType stays hosdefault and both clickType and title stay null.
		Intent intent = getIntent();
		if(intent == null){ return; }
		// The three checks are independent. An empty or unrecognised from value leaves sortType as
		// set by initData and clickType null.
		fromType = intent.getStringExtra(INTENT_KEY_FROM_TYPE);
		if(StrUtil.isNotEmpty(fromType) && "REG".equalsIgnoreCase(fromType)){
			sortType = HosOrderType.register;
			clickType = HospitalListAdapter.ClickType.Department;
		}
		if(StrUtil.isNotEmpty(fromType) && "RPT".equalsIgnoreCase(fromType)){
			sortType = HosOrderType.report;
			clickType = HospitalListAdapter.ClickType.Report;
		}
		if(StrUtil.isNotEmpty(fromType) && "HOS".equalsIgnoreCase(fromType)){
			sortType = HosOrderType.hosdefault;
			clickType = HospitalListAdapter.ClickType.Hospital;
		}
		title = intent.getStringExtra(INTENT_KEY_TITLE);
	}

	/**
	 * 显示排序的PopupWindow window
	 */
	private void startPopupWindowSort() {
		// Created lazily on the first tap and reused afterwards. Unlike the area popup, it is not
		// set focusable.
		if (popupWindowSort == null) {
			popupWindowSort = new PopupWindow(popViewSort, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindowSort.setOutsideTouchable(true);
			popupWindowSort.setTouchable(true);
			// 动画效果
			popupWindowSort.setAnimationStyle(R.style.AnimationDropDownPop);
			popupWindowSort.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int what = event.getAction();
					// An outside touch is consumed and the dismiss is posted 100 ms later. The
					// posted run checks isShowing again, since the popup may already be closed by
					// then.
					if(what == MotionEvent.ACTION_OUTSIDE) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (popupWindowSort != null && popupWindowSort.isShowing()){
									popupWindowSort.dismiss();
								}
							}
						}, 100);
						return true;
					}
					return false;
				}});
		}

		// Toggles the popup: a showing popup closes, and a hidden one drops down under the sort
		// tab, offset 2 px down.
		if (popupWindowSort != null) {
			if (popupWindowSort.isShowing()) {
				popupWindowSort.dismiss();
			} else {
				popupWindowSort.showAsDropDown(radioButtonListSort, 0, 2);
			}
		}
	}

	/**
	 * 显示区域的PopupWindow window
	 */
	private void startPopupWindowArea() {
		// The height is half the display height; for example, a display 1920 px tall gives a 960
		// px popup. This popup is also focusable and gets a background drawable.
		if (popupWindowArea == null) {
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			Point size = new Point();
			windowManager.getDefaultDisplay().getSize(size);
			popupWindowArea = new PopupWindow(popViewArea, LinearLayout.LayoutParams.MATCH_PARENT, size.y/2);
			popupWindowArea.setOutsideTouchable(true);
			popupWindowArea.setTouchable(true);
			popupWindowArea.setFocusable(true);
			popupWindowArea.setBackgroundDrawable(new ColorDrawable());
			// 动画效果
			popupWindowArea.setAnimationStyle(R.style.AnimationDropDownPop);
			popupWindowArea.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int what = event.getAction();
					if(what == MotionEvent.ACTION_OUTSIDE) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (popupWindowArea != null && popupWindowArea.isShowing()){
									popupWindowArea.dismiss();
								}
							}
						}, 100);
						return true;
					}
					return false;
				}
			});
			// The adapter is attached only here, so area loads that arrive before the first open
			// skip the notify, and the adapter then reads the already filled areaList.
			AreaListAdapter adapter = new AreaListAdapter(this, areaList);
			listViewArea.setAdapter(adapter);
		}

		if (popupWindowArea != null) {
			if (popupWindowArea.isShowing()) {
				popupWindowArea.dismiss();
			} else {
				popupWindowArea.showAsDropDown(radioButtonListArea, 0, 2);
			}
		}
	}

	/**
	 * 显示筛选的PopupWindow window
	 */
	private void startPopupWindowFilter() {
		if (popupWindowFilter == null) {

			// The filter popup gets a transparent background and, like the sort popup, is not set
			// focusable.
			popupWindowFilter = new PopupWindow(popViewFilter, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindowFilter.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindowFilter.setOutsideTouchable(true);
			popupWindowFilter.setTouchable(true);
			// 动画效果
			popupWindowFilter.setAnimationStyle(R.style.AnimationDropDownPop);
			popupWindowFilter.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int what = event.getAction();
					if(what == MotionEvent.ACTION_OUTSIDE) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (popupWindowFilter != null && popupWindowFilter.isShowing()){
									popupWindowFilter.dismiss();
								}
							}
						}, 100);
						return true;
					}
					return false;
				}
			});

			// 关闭时按已生效的筛选条件恢复选中状态
			popupWindowFilter.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Each setChecked below that changes a group's selection also fires that
					// group's listener, which resets the staged tag to the committed value.
					HosCategory type = hosFilterData.getHosCategory();
					HosGradeAppType grade = hosFilterData.getHosGrade();
					if(type == null){
						radioButtonTypeNone.setChecked(true);
						textViewType.setText(radioButtonTypeNone.getText());
					}else {
						switch (type) {
							case general:
								radioButtonTypeGeneral.setChecked(true);
								textViewType.setText(radioButtonTypeGeneral.getText());
								break;
							case special:
								radioButtonTypeSpecial.setChecked(true);
								textViewType.setText(radioButtonTypeSpecial.getText());
								break;
							// Any category other than general or special checks the Other button.
							default:
								radioButtonTypeOther.setChecked(true);
								textViewType.setText(radioButtonTypeOther.getText());
								break;
						}
					}

					if(grade == null){
						radioButtonGradeNone.setChecked(true);
						textViewGrade.setText(radioButtonGradeNone.getText());
					}else {
						switch (grade) {
							case twoGrade:
								radioButtonGrade2.setChecked(true);
								textViewGrade.setText(radioButtonGrade2.getText());
								break;
							case threeGrade:
								radioButtonGrade3.setChecked(true);
								textViewGrade.setText(radioButtonGrade3.getText());
								break;
							case threeAGrade:
								radioButtonGrade3a.setChecked(true);
								textViewGrade.setText(radioButtonGrade3a.getText());
								break;
							// Any grade other than twoGrade, threeGrade or threeAGrade checks the
							// Other button.
							default:
								radioButtonGradeOther.setChecked(true);
								textViewGrade.setText(radioButtonGradeOther.getText());
								break;
						}
					}
				}
			});
		}

		// Same toggle as the other tabs, anchored under the filter tab.
		if (popupWindowFilter != null) {
			if (popupWindowFilter.isShowing()) {
				popupWindowFilter.dismiss();
			} else {
				popupWindowFilter.showAsDropDown(radioButtonListFilter, 0, 2);
			}
		}
	}
    /***********************************************************************
	 * NetOperate for hospital Module
	 ***********************************************************************/
	public interface FetchHospitalUnify {
		@POST("/favorhos/v1.0/add/{hosid}.do")
		void addFavor(@Path("hosid") String hosid, NCallback<String> callback);

		@POST("/favorhos/v1.0/delete/{hosid}.do")
		void delFavor(@Path("hosid") String hosid, NCallback<String> callback);

		/**
		 * Area list for a city; getAreaList passes the parsed CityUtils id as cityid.
		 */
		@POST("/city/v1.0/list/{cityid}.ch")
		void getAreaListByCity(@Path("cityid") Long cityid, NCallback<List<AreaEntity>> callback);

		/**
		 * 获取医院列表 入参包含医院筛选条件、排序类型、当前页号
		 *
		 * @param cityid
		 */
		@POST("/hospital/v1.0/list/{cityid}/{order}/{pageno}.action")
		void getHospitalList(@Path("cityid") Long cityid, @Path("order")
		HosOrderType order, @Body HosFilterData item, @Path("pageno") int pageno, NCallback<PaginationEntity<HisHospitalEntity>> callback);

		/**
		 * 获取常用门诊医院列表
		 * @param openid
		 */
		@POST("/hospital/v1.1/getRegedListByOpenType/{openType}/{patientid}.do")
		void getRecentHospitalList(@Path("openType") String type, @Path("patientid") String openid, NCallback<List<HisHospitalEntity>> callback);

		@POST("/favorhos/v1.0/isfavor/{hosid}.do")
		void isFavor(@Path("hosid") String hosid, NCallback<Boolean> callback);
	}
	/**
	 * 获取医院列表（按排序方式和筛选条件）
	 */
	private void getHospitalList(final boolean isAddToLast,HosOrderType orderType,HosFilterData item) {
		// A refresh always requests page 1, and a pull-up requests currentPage + 1, so after page
		// 3 has loaded the next request is for page 4.
		int pageno = 1;
		if (isAddToLast){
			pageno = currentPage + 1;
		}
		FetchHospitalUnify unify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchHospitalUnify.class).create();
		// If the service cannot be created, the refresh animation is still ended so the list is
		// not left in a loading state.
		if(unify == null){ listView.onRefreshComplete(); return; }
		String id = CityUtils.getCityId(this);
		// The stored city id string is parsed as a long and fills the {cityid} path segment.
		long cityid = Long.parseLong(id);
		unify.getHospitalList(cityid, orderType, item, pageno, new NCallback<PaginationEntity<HisHospitalEntity>>(this, new TypeReference<PaginationEntity<HisHospitalEntity>>(){}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisHospitalEntity> entity) {
				// A fresh load replaces the rows, while a pull-up appends to the pages already
				// shown.
				if(!isAddToLast){
					hosList.clear();
					currentPage = 0;
				}
				if(entity != null){
					// currentPage follows the page number in the response, not the one requested.
					// A null entity leaves it at 0 after a fresh load, or unchanged after an
					// append.
					currentPage = entity.getPageNo();
					hosList.addAll(entity.getList());
				}
				// Success and failure both put the screen back in full-list mode.
				showAllList = true;
				hosAdapter.notifyDataSetChanged();
				// The empty view is attached only once a result is empty. After that, the ListView
				// shows or hides it itself as the adapter's contents change.
				if(hosList.isEmpty()){
					realListView.setEmptyView(emptyView);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int internalCode, String rawResponse, Throwable throwable) {
				// The server text is toasted only for internal codes from -9 to 9 with a non-empty
				// body. Every failure is logged and still ends the refresh.
				if(internalCode > -10 && internalCode < 10){
					if(StrUtil.isNotEmpty(rawResponse)){
						Toast.makeText(HospitalListActivity.this, rawResponse, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(HospitalListActivity.class, rawResponse);
				showAllList = true;
				listView  .onRefreshComplete();
			}
		});
	}


	/**
	 * 显示我的收藏
	 */
	private void getFavoriteHosList() {
		// The favorites request is passed to LoginManager.run, whose agent calls getFavHosList
		// when it executes.
		LoginManager.run(this, new LoginAgent() {
			@Override public void execute() {
				getFavHosList();
			}
		});
	}

	/**
	 * 显示我的收藏
	 */
	private void getFavHosList() {
		// The persistent cookie store is attached to the adapter that issues the favorites
		// request.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		FavoriteNetOperate unify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FavoriteNetOperate.class).setCookie(cookieStore).create();
		if(unify == null){ listView.onRefreshComplete(); return; }
		unify.getHosList(new NCallback<List<HisHospitalEntity>>(this, new TypeReference<List<HisHospitalEntity>>(){}) {
			@Override public void onSuccess(int statusCode, List<Header> headers, List<HisHospitalEntity> list) {
				// A null list keeps the previous rows but still switches to favorites mode.
				// Favorites always replace the rows rather than append.
				if(list != null) {
					hosList.clear();
					hosList.addAll(list);
				}
				showAllList = false;
				hosAdapter.notifyDataSetChanged();
				if(hosList.isEmpty()){
					realListView.setEmptyView(emptyView);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int internalCode, String rawResponse, Throwable throwable) {
				// Same toast rule as the hospital fetch, but a failure here leaves showAllList
				// unchanged.
				if(internalCode > -10 && internalCode < 10){
					if(StrUtil.isNotEmpty(rawResponse)){
						Toast.makeText(HospitalListActivity.this, rawResponse, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e("HospitalListActivity", rawResponse);
				listView.onRefreshComplete();
			}
		});
	}

	private void getAreaList(){
		FetchHospitalUnify unify = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchHospitalUnify.class).create();
		// If the service cannot be created, any running refresh is ended and areaList is left as
		// it was.
		if(unify == null){ listView.onRefreshComplete(); return; }
		String id = CityUtils.getCityId(this);
		long cityid = Long.parseLong(id);
		unify.getAreaListByCity(cityid, new NCallback<List<AreaEntity>>(this, new TypeReference<List<AreaEntity>>(){}) {
			@Override public void onSuccess(int statusCode, List<Header> headers, List<AreaEntity> entities) {
				// areaList is rebuilt on each success: the all-areas entry, with only its name
				// set, goes first and the server's areas follow, so position 0 is always all
				// areas.
				areaList.clear();
				AreaEntity area = new AreaEntity();
				area.setName("全部区域");
				areaList.add(area);
				areaList.addAll(entities);
				// getAdapter returns null until the area popup has been opened, and the notify is
				// skipped in that case.
				if (listViewArea.getAdapter() instanceof BaseAdapter) {
					((BaseAdapter) listViewArea.getAdapter()).notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int internalCode, String rawResponse, Throwable throwable) {
				if(internalCode > -10 && internalCode < 10){
					if(StrUtil.isNotEmpty(rawResponse)){
						Toast.makeText(HospitalListActivity.this, rawResponse, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(HospitalListActivity.class, rawResponse);
			}
		});
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is handed to the superclass unchanged.
        return super.onKeyDown(keyCode, event);
    }


	@Override
	public void onRestart() {
		// Each lifecycle override wraps the superclass call in instrumentation begin and end hooks
		// and adds no behaviour of its own.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
