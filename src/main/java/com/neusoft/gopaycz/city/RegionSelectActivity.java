/*
 * Shows the stored city name, loads the area list from the server into a ListView, and on a tap
 * saves the chosen AreaEntity through CityUtils and finishes with RESULT_OK. onCreate calls
 * initView, initData and initEvent in that order: initData writes to the TextView found in
 * initView, and initEvent attaches the adapter built in initData before starting the request that
 * fills its list. The NBS calls wrap each lifecycle step for instrumentation.
 */
package com.neusoft.gopaycz.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

public class RegionSelectActivity extends SiActivity {
	public NBSTraceUnit _nbs_trace;
	private TextView selectTV;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Each row map holds the AreaEntity under data and its name under province, the key the
	 * SimpleAdapter binds to the row text.
	 */
	private List<Map<String, Object>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches it.
		setContentView(R.layout.activity_region_select);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		selectTV = (TextView) findViewById(R.id.edrugstore_textview_03);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		selectTV.setText(CityUtils.getCityName(getApplicationContext()));
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getResources().getString(R.string.region_select));
		// The adapter reads this same list, so later clear and add calls plus notifyDataSetChanged
		// update the rows.
		dataList = new ArrayList<Map<String, Object>>();
		adapter = new SimpleAdapter(this,
				dataList,
				R.layout.view_region_select_item_province,
				new String[]{"province"},
				new int[]{R.id.textViewProvince});
	}

	@Override
	protected void initEvent() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// position indexes dataList directly, since the rows are built from it in the same
				// order.
				CityUtils.saveCity(getApplicationContext(), (AreaEntity)dataList.get(position).get("data"));
				Intent intent = new Intent();
				// The result Intent carries no extras; the choice is passed only through what
				// CityUtils saved.
				setResult(RESULT_OK, intent);
				finish();
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		// The request starts after the adapter is attached, so the reply can fill it.
		getCityList();
	}

	private void getCityList() {
		final CityNetOperate operate = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), CityNetOperate.class)
				.create();
		// Without an operate, the list simply stays empty.
		if (operate == null) {
			return;
		}

		operate.getList(new NCallback<List<AreaEntity>>(this, new TypeReference<List<AreaEntity>>() {}) {
			@Override
			public void onSuccess(int code, List<Header> heads, List<AreaEntity> areas) {
				// Clearing first keeps a repeated response from duplicating rows.
				dataList.clear();
				for (int i = 0; i < areas.size(); i++) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("data", areas.get(i));
					item.put("province", areas.get(i).getName());
					dataList.add(item);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, List<Header> heads, int errorCode, String message, Throwable t) {
				// Only codes strictly between -10 and 10 show a toast: 5 is shown, while -40 is
				// only logged.
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(message)) {
						Toast.makeText(RegionSelectActivity.this, message, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(RegionSelectActivity.class, message);
			}
		});
	}

	/**
	 * Delegates unchanged to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		// The instrumentation calls are placed around super, one before and one after.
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
