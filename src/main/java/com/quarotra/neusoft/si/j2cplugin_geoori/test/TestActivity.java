/*
 * Provides a manual screen for trying the location lookup. Tapping the button asks GeooriManager
 * for a fix and appends each returned longitude,latitude pair to a text view. Failures show as a
 * toast. The lifecycle overrides only surround the superclass calls with NBS instrumentation
 * calls.
 */
package com.quarotra.neusoft.si.j2cplugin_geoori.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quarotra.neusoft.si.j2cplugin_geoori.R;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GetLocationCallback;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

public class TestActivity extends AppCompatActivity {
	public NBSTraceUnit _nbs_trace;
	Button btn_getlocation;
	TextView tv_display;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpgeoori_activity_test);
		// Views are looked up before initEvent runs, because it attaches the click listener to the
		// button found here.
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void initView() {
		btn_getlocation = (Button)findViewById(R.id.btn_getlocation);
		tv_display = (TextView)findViewById(R.id.tv_display);
	}

	private void initEvent() {
		btn_getlocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The enter/exit pair brackets only the start of the request; the location result
				// arrives later, outside this bracket.
				NBSActionInstrumentation.onClickEventEnter(view, this);
				// The activity passed here matters only on the first call, since the manager keeps
				// the first context it was given.
				GeooriManager.getInstance(TestActivity.this).getLocationWithPermissionCheck(new GetLocationCallback() {
					@Override
					public void onSuccess(String longitude, String latitude) {
						// Appends rather than replaces, so repeated taps build a history with one
						// fix per line.
						String newlocation = tv_display.getText().toString()+"\n\r"+longitude+","+latitude;
						tv_display.setText(newlocation);
					}

					@Override
					public void onFail(String msg) {
						Toast.makeText(TestActivity.this,msg,Toast.LENGTH_SHORT).show();
					}
				});
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void initData() {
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
