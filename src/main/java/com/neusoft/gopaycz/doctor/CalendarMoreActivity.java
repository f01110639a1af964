/*
 * Shows a month calendar for one department, marks the days the server reports for that month, and
 * returns the day the user taps to the caller. onCreate finds the views, reads the department id
 * from the Intent and sets the listeners, then requests the days for the month on display. The
 * arrow buttons move the month and request again. Each reply rewrites the shared selectedList and
 * passes it to the calendar view. Tapping a date puts a Calendar for that day in the result Intent
 * under "date" and finishes with RESULT_OK.
 */
package com.neusoft.gopaycz.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.base.ui.calendar.MonthDateView;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

/**
 * 自定义日历
 */
public class CalendarMoreActivity extends SiActivity {

	public NBSTraceUnit _nbs_trace;

	private MonthDateView monthDateView;
	private ImageView imageViewLeft;
	private ImageView imageViewRight;
	private TextView textViewDate;
	
	/**
	 * Day-of-month numbers to mark for the month on display; the same list is cleared and refilled
	 * on each reply rather than replaced.
	 */
	private List<Integer> selectedList;

	// 传过来的科室ID
	private Long hisDeptId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_more);
		// initView must run first, since initEvent and getDays use monthDateView. getDays also
		// sends the hisDeptId that initData reads from the Intent.
		initView();
		initData();
		initEvent();
		getDays();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		imageViewLeft = (ImageView) findViewById(R.id.imageViewLeft);
		imageViewRight = (ImageView) findViewById(R.id.imageViewRight);
		textViewDate = (TextView) findViewById(R.id.textViewDate);
		monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
		monthDateView.setTextView(textViewDate, null);
		selectedList = new ArrayList<Integer>();
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						onBackPressed();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, getString(R.string.activity_doctor_list_filter_date_custom));
	}

	@Override
	protected void initEvent() {
		monthDateView.setDateClick(new MonthDateView.DateClick() {
			@Override
			public void onClickOnDate() {
				Intent intent = new Intent();
				intent.setClass(CalendarMoreActivity.this,
						DoctorListNoFilterActivity.class);
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				// clear() zeroes the time fields, so the result is midnight of the chosen day. The
				// view's month goes to Calendar.set unchanged, while getDays adds 1 for the
				// server, so the view's month is 0-based.
				calendar.set(monthDateView.getmSelYear(), monthDateView.getmSelMonth(), monthDateView.getmSelDay());
				intent.putExtra("date", calendar);
				CalendarMoreActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		imageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The month moves first so that getDays reads the new year and month.
				monthDateView.onLeftClick();
				getDays();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		imageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				monthDateView.onRightClick();
				getDays();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * 获取intent传过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// 获取科室ID
		hisDeptId = intent.getLongExtra("hisDeptId", 0L);
	}

	private void getDays() {
		// A new REST proxy is built on each call from the base URL. When create() yields null, the
		// request is skipped and the calendar keeps its current marks.
		DoctorListNoFilterActivity.FetchDoctorUnify fetch = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), DoctorListNoFilterActivity.FetchDoctorUnify.class)
				.create();
		if (fetch == null) {
			return;
		}
		// The month is sent 1-based: a view month of 0 goes out as 1.
		fetch.getDays(hisDeptId, monthDateView.getmSelYear(), monthDateView
				.getmSelMonth() + 1,
				new NCallback<List<Date>>(CalendarMoreActivity.this,
						new TypeReference<List<Date>>() {
						}) {

					@Override
					public void onSuccess(int statusCode, List<Header> headers,
							List<Date> response) {
						// A null reply leaves the previous marks in place; any other reply
						// rebuilds the list from scratch.
						if (response != null) {
							selectedList.clear();
							for (Date date : response) {
								// Only the day of the month is kept, read in the device's default
								// time zone; a Date falling on the 15th adds 15.
								selectedList.add(date.getDate());
							}
							monthDateView.setDaysHasThingList(selectedList);
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers,
							int errorCode, String msg, Throwable throwable) {
						// A toast appears only for error codes -9 through 9 with a non-empty
						// message; every failure is logged.
						if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
							Toast.makeText(CalendarMoreActivity.this, msg,
                                    Toast.LENGTH_LONG).show();
						}
						LogUtil.e(CalendarMoreActivity.this, msg);
						// On failure all marks are cleared, so days from the previous month are
						// not left showing on the new one.
						selectedList.clear();
						monthDateView.setDaysHasThingList(selectedList);
					}
				});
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

}
