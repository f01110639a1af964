/*
 * Hosts two tabbed fragment pages for a department's doctors, backed by DoctorTitleListFragment
 * and DoctorTimeListFragment, under an action bar titled with the department's name and carrying a
 * search button. The department and the hospital arrive as serializable Intent extras and are
 * exposed through getDept and getHos. updateTabView recolors the tab labels and dividers once
 * after setup and again on every tab change. The nested FetchDoctorUnify interface declares the
 * POST endpoints for paged doctor lists and schedule days, and CalendarMoreActivity uses it too.
 */
package com.neusoft.gopaycz.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaycz.doctor.fragment.DoctorTimeListFragment;
import com.neusoft.gopaycz.doctor.fragment.DoctorTitleListFragment;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaycz.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaycz.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaycz.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.function.pagination.PaginationEntity;
import com.neusoft.gopaycz.search.SearchActivity;

import java.util.Date;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 医生列表（包含排班）页面
 */
public class DoctorListNoFilterActivity extends SiFragmentActivity {

	/**
	 * Extra keys that callers must use when starting this activity; getIntentData reads both.
	 */
	public static final String INTENT_KEY_HISDEPT = "hisDept";
	public static final String INTENT_KEY_HOSPITAL = "hisHospital";

	public NBSTraceUnit _nbs_trace;

	private FragmentTabHost tabHost;
	private LayoutInflater layoutInflater;

	/**
	 * Both stay null when the Intent lacks the matching extra.
	 */
	private HisDepartmentEntity hisDept;
	private HisHospitalEntity hisHos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list_tab);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		// The inflater must exist before initData builds the tab indicators through
		// getTabItemView.
		layoutInflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab; the fragments are placed into R.id.contentLayout.
		tabHost.setup(this, super.getSupportFragmentManager(),
				R.id.contentLayout);
	}

	@Override
	protected void initData() {
		// Must run before the action bar is built, because its title comes from hisDept.getName().
		getIntentData();
		SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						onBackPressed();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						Intent intent = new Intent();
						intent.setClass(DoctorListNoFilterActivity.this,
								SearchActivity.class);
						DoctorListNoFilterActivity.this.startActivity(intent);
						NBSActionInstrumentation.onClickEventExit();
					}
				}, hisDept.getName(), R.drawable.ico_search_blue);

		// The tag "title" is what setCurrentTabByTag uses below. No arguments Bundle is given, so
		// the fragment gets none.
		TabHost.TabSpec tabSpecDefalut = tabHost
				.newTabSpec("title")
				.setIndicator(
						getTabItemView("\u6309\u4e13\u5bb6\u9884\u7ea6"));
		tabHost.addTab(tabSpecDefalut, DoctorTitleListFragment.class, null);

		TabHost.TabSpec tabSpecFilter = tabHost
				.newTabSpec("time")
				.setIndicator(
						getTabItemView("\u6309\u65e5\u671f\u9884\u7ea6"));
		tabHost.addTab(tabSpecFilter, DoctorTimeListFragment.class, null);

		// The first tab is selected and colored here, because the change listener is only attached
		// later in initEvent and so does not fire for this first selection.
		tabHost.setCurrentTabByTag("title");
		updateTabView();
	}

	@Override
	protected void initEvent() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Makes the tab with this tag current before the indicators are recolored.
				tabHost.setCurrentTabByTag(tabId);
				updateTabView();
			}
		});
	}

	private View getTabItemView(String str) {
		// Each call inflates a new indicator. Its R.id.textview and R.id.tab_divider children are
		// what updateTabView later looks up.
		View view = layoutInflater.inflate(R.layout.view_doctor_list_tab_item,
				null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(str);
		return view;
	}

	/**
	 * 更新标签项
	 */
	private void updateTabView() {
		// Walks every indicator: the current index gets the main text color and a blue divider,
		// and the others get gray text and a transparent divider. With current tab 1, index 0 is
		// grayed and index 1 is highlighted.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.textview);
			View divider = tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tab_divider);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColor(R.color.color_main));
				divider.setBackgroundColor(getResources().getColor(
						R.color.blue_button));
			} else {
				tv.setTextColor(getResources().getColor(R.color.gray));
				divider.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		hisDept = (HisDepartmentEntity) intent
				.getSerializableExtra(INTENT_KEY_HISDEPT);
		hisHos = (HisHospitalEntity) intent
				.getSerializableExtra(INTENT_KEY_HOSPITAL);
	}

	/**
	 * Public, so other components can read the department this screen was opened for; it is null
	 * when the extra was absent.
	 */
	public HisDepartmentEntity getDept() {
		return hisDept;
	}

	public HisHospitalEntity getHos() {
		return hisHos;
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
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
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

	/** 医生列表（全部）接口类 */
	public interface FetchDoctorUnify {

		/**
		 * Path values fill the URL segments, with order written in its string form, and filterData
		 * is sent as the request body.
		 */
		@POST("/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action")
		public void getDoctorList(
				@Path("type") int type,
				@Path("deptid") Long deptId,
				@Path("order") DoctorOrderType order,
				@Path("pageno") int pageNo,
				@Body DoctorFilterData filterData,
				NCallback<PaginationEntity<HisDoctorEntity>> callback);

		/**
		 * Yields the same Date list as getDays, but is keyed by type, department and a days value
		 * instead of a year and month.
		 */
		@POST("/schedule/v1.0/list/day/{type}/{deptid}/{days}.action")
		public void getDaysPre(@Path("type") int type,
				@Path("deptid") Long deptid, @Path("days") int days,
				NCallback<List<Date>> callback);

		/**
		 * The month here is 1-based, since CalendarMoreActivity sends the view's month plus 1.
		 */
		@POST("/schedule/v1.0/list/month/{deptid}/{year}/{month}.action")
		public void getDays(@Path("deptid") Long deptid,
				@Path("year") int year, @Path("month") int month,
				NCallback<List<Date>> callback);

	}
}
