/*
 * Browses one hospital's departments in two linked lists: top-level divisions on one side and the
 * sub-departments of the selected division on the other. The hospital comes from the intent;
 * startup loads the divisions, selects the first one and loads its sub-departments. Tapping a
 * division clears the sub-list and fetches that division's entries. Tapping a sub-department opens
 * the doctor list with that department and the hospital. A detail link to the hospital page can be
 * hidden by an intent flag. One loading dialog covers the chained requests: it is shown only if
 * not already showing, and it is hidden by whichever callback ends the chain.
 */
package com.neusoft.gopaycz.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.department.DepartmentListAdapter;
import com.neusoft.gopaycz.function.department.DepartmentSubListAdapter;
import com.neusoft.gopaycz.function.department.data.DivisionEntity;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaycz.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaycz.hospital.HospitalDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 这个Activity在医院首页点击科室列表按钮
 *
 */

public class DepartmentActivity extends SiActivity {
	
	/**
	 * 医院信息KEY
	 */
	public static final String INTENT_KEY_HOSPITAL = "hospitalData";
	/**
	 * 首次进入是否展示医院主页标志key
	 */
	public static final String INTENT_KEY_DISPLAY_MAIN_GO = "hospitalGo";

	public NBSTraceUnit _nbs_trace;

	/**
	 * 是否展示医院主页详情
	 */
	private boolean displayHospitalMain = true;
	
	/**
	 * 跳转医院详情
	 */
	private TextView textViewDetail;
	
	/**
	 * 一级科室（父科室）
	 */
	private List<DivisionEntity> list;

	/**
	 * 二级科室（子科室）
	 */
	private List<HisDepartmentEntity> sublist;
	
	/**
	 * 选择的医院信息
	 */
	private HisHospitalEntity hosEntity;
	
	/**
	 * 父科室列表
	 */
	private ListView listView;
	
	/**
	 * 子科室列表
	 */
	private ListView subListView;
	
	/**
	 * 父科室Adapter
	 */
	private DepartmentListAdapter listAdapter;
	
	/**
	 * 子科室Adapter
	 */
	private DepartmentSubListAdapter subListAdapter;
	
	/**
	 * 加载对话框
	 */
	private DrugLoadingDialog loadingDialog;
	
	/**
	 * 分割线
	 */
	private View detailDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Opens the creation trace span; it is closed by activityCreateEndIns at the end of
		// onCreate.
		NBSTraceEngine.startTracing(this.getClass().getName());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_list);
		initView();
		// initData starts the division request before initEvent creates the adapters, and the
		// success callback uses listAdapter, so it relies on the response arriving after onCreate
		// has returned.
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		textViewDetail = (TextView) findViewById(R.id.textViewDetail);
		listView = (ListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.subListView);
		detailDivider = findViewById(R.id.detailDivider);
		// This one dialog instance is shared by getDivisionList and getDepartmentList across
		// chained calls.
		loadingDialog = DrugLoadingDialog
				.createProgrssDialog(DepartmentActivity.this);
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						onBackPressed();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, hosEntity.getName());
		// The lists are created here so that initEvent can give these same instances to the
		// adapters.
		list = new ArrayList<DivisionEntity>();
		sublist = new ArrayList<HisDepartmentEntity>();
		// 不展示医院首页详情时隐藏详情入口及分割线
		if (!displayHospitalMain) {
			textViewDetail.setVisibility(View.GONE);
			detailDivider.setVisibility(View.GONE);
		} else {
			textViewDetail.setVisibility(View.VISIBLE);
			detailDivider.setVisibility(View.VISIBLE);
		}
		getDivisionList();
	}

	@Override
	protected void initEvent() {
		listAdapter = new DepartmentListAdapter(this, list);
		subListAdapter = new DepartmentSubListAdapter(this, sublist);
		listView.setAdapter(listAdapter);
		subListView.setAdapter(subListAdapter);
		// 跳转医院首页详情
		textViewDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NBSActionInstrumentation.onClickEventEnter(arg0, this);
				Intent intent = new Intent();
				intent.setClass(DepartmentActivity.this,
						HospitalDetailActivity.class);
				// The whole hospital entity is passed under "hospitalEntity", which requires it to
				// be Serializable.
				intent.putExtra("hospitalEntity", hosEntity);
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// 父科室单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				NBSActionInstrumentation.onItemClickEnter(arg1, position, this);
				// The row highlight moves first, then the sub-list is emptied at once so the old
				// division's departments disappear before the new request; getDepartmentList
				// appends the results later.
				listAdapter.setSelection(position);
				listAdapter.notifyDataSetChanged();
				sublist.clear();
				subListAdapter.notifyDataSetChanged();
				getDepartmentList(list.get(position).getId());
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		// 子科室单击事件
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				NBSActionInstrumentation.onItemClickEnter(arg1, position, this);
				// The position indexes sublist directly, because subListView has no header rows
				// and uses this list's adapter.
				HisDepartmentEntity hisdept = sublist.get(position);
				Intent intent = new Intent();
				intent.setClass(DepartmentActivity.this,
						DoctorListNoFilterActivity.class);
				intent.putExtra("hisDept", hisdept);
				intent.putExtra("hisHospital", hosEntity);
				startActivity(intent);
				NBSActionInstrumentation.onItemClickExit();
			}
		});
	}

	/**
	 * 获取界面初始化入参数据
	 */
	private void getIntentData() {
		Intent i = getIntent();
		if (i == null) {
			return;
		}
		hosEntity = (HisHospitalEntity) i
				.getSerializableExtra(INTENT_KEY_HOSPITAL);
		// If the flag is missing, the default of true keeps the hospital detail link visible.
		displayHospitalMain = i.getBooleanExtra(INTENT_KEY_DISPLAY_MAIN_GO,
				true);
	}

	/**
	 * 获取父科室列表信息
	 */
	private void getDivisionList() {
		// The dialog is shown only if it is not already visible, so the follow-up department
		// request does not show it a second time.
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		FetchDepartmentUnify restAdapter = new NRestAdapter<FetchDepartmentUnify>(this,
				HttpHelper.loadBaseHttpUrl(this),
				FetchDepartmentUnify.class).create();
		if (restAdapter == null) {
			return;
		}
		restAdapter.getDivisionList(hosEntity.getId(),
				new NCallback<List<DivisionEntity>>(this,
						new TypeReference<List<DivisionEntity>>() {
						}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers,
							List<DivisionEntity> t) {
						// The division list is replaced and row 0 is marked selected; a non-empty
						// result chains into loading row 0's departments and leaves the dialog
						// open, while an empty result hides the dialog here.
						list.clear();
						list.addAll(t);
						listView.setItemChecked(0, true);
						listAdapter.setSelection(0);
						listAdapter.notifyDataSetChanged();
						// 默认加载第一个父科室的子科室
						if (!t.isEmpty()) {
							getDepartmentList(t.get(0).getId());
						} else if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}

					@Override
					public void onFailure(int statusCode,
							List<Header> headers, int errorCode,
							String errorMsg, Throwable error) {
						// A toast appears only for error codes from -9 to 9 that have a non-empty
						// message; every failure is logged and ends the loading dialog.
						if (errorCode > -10 && errorCode < 10
								&& StrUtil.isNotEmpty(errorMsg)) {
							Toast.makeText(DepartmentActivity.this, errorMsg,
									Toast.LENGTH_LONG).show();
						}
						LogUtil.e(DepartmentActivity.class, errorMsg);
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	/**
	 * 获取子科室列表数据
	 * 
	 * @param divisionId
	 *            父科室ID
	 */
	private void getDepartmentList(final Long divisionId) {
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		FetchDepartmentUnify restAdapter = new NRestAdapter<FetchDepartmentUnify>(this,
				HttpHelper.loadBaseHttpUrl(this),
				FetchDepartmentUnify.class).create();
		if (restAdapter == null) {
			return;
		}
		restAdapter.getDepartmentList(hosEntity.getId(), divisionId,
				new NCallback<List<HisDepartmentEntity>>(this,
						new TypeReference<List<HisDepartmentEntity>>() {
						}) {

					@Override
					public void onSuccess(int statusCode, List<Header> headers,
							List<HisDepartmentEntity> t) {
						// Results are appended, not replaced, so the caller must clear sublist
						// first: the division click does this, and on the first load the list is
						// still empty.
						sublist.addAll(t);
						subListAdapter.notifyDataSetChanged();
						// This is the last step of either chain, so the dialog is hidden here once
						// the departments are shown.
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}

					@Override
					public void onFailure(int statusCode,
							List<Header> headers, int errorCode,
							String errorMsg, Throwable error) {
						if (errorCode > -10 && errorCode < 10
								&& StrUtil.isNotEmpty(errorMsg)) {
							Toast.makeText(DepartmentActivity.this, errorMsg,
									Toast.LENGTH_LONG).show();
						}
						LogUtil.e(DepartmentActivity.class, errorMsg);
						// On failure the dialog is hidden too, so a failed sub-list load does not
						// leave the screen blocked.
						if (loadingDialog != null && loadingDialog.isShow()) {
							loadingDialog.hideLoading();
						}
					}
				});
	}

	/**
	 * 科室数据接口，基于Retrofit框架
	 */
	public interface FetchDepartmentUnify {

		/**
		 * 获取大科室数据（有序）
		 * 
		 * @param hosid
		 *            医院id
		 */
		@POST("/division/v1.0/list/{hosid}.action")
		public void getDivisionList(@Path("hosid") Long hosid,
				NCallback<List<DivisionEntity>> callback);

		/**
		 * 获取精细科室数据列表（有序）
		 * 
		 * @param divisionId
		 *            大科室id
		 */
		@POST("/hisdept/v1.0/list/{hosid}/{divisionid}.action")
		public void getDepartmentList(@Path("hosid") Long hosid,
				@Path("divisionid") Long divisionId,
				NCallback<List<HisDepartmentEntity>> callback);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes key events on to SiActivity without change.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		// Puts the restart call between begin and end instrumentation calls; onResume below
		// follows the same pattern.
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();;
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		// onStart and onStop report to the application state monitor before calling super.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();;
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
