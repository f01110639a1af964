/*
 * Shows one institution on a Baidu map. onCreate reads latitude, longitude and name as string
 * extras and closes with a toast if any is empty. Otherwise it centers the map on the point at
 * zoom 14, adds a marker and opens an info window with the name, a directions link and the "tel"
 * extra. The directions link builds an intent URI for driving directions in the Baidu Map app. If
 * starting it throws, a dialog offers to install the app. Lifecycle callbacks forward to the
 * MapView and report to the NBS instrumentation.
 */
package com.neusoft.gopaycz.jtjWeb.mapactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.si.base.core.utils.StrUtil;

@NBSInstrumented
public class BaiduMapLocateActivity extends SiActivity {
	/**
	 * Zoom level applied once in initBaiduMap, after centering.
	 */
	private static final float DEFAULT_ZOOM = 14.0f;

	public static final String STR_EXTRA_LATITUDE = "latitude";

	/**
	 * Callers must put the longitude under the key "longitude"; the constant's own spelling is
	 * what code refers to.
	 */
	public static final String STR_EXTRA_LONGIITUDE = "longitude";

	public static final String STR_EXTRA_INSTITUTION_NAME = "institutionName";

	public NBSTraceUnit _nbs_trace;

	private String mUid = null;
	private LocationManager locationManager;
	private String provider;
	private String longitude;
	private String latitude;
	private String institutionlName;
	private double selfLon;
	private double selfLat;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private OverlayOptions overlayOptions;

	private Marker mMarker;
	private InfoWindow mInfoWindow;
	private LatLng mLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_baidu_map_locate);

		Intent it = getIntent();

		longitude = it.getStringExtra(STR_EXTRA_LONGIITUDE);
		latitude = it.getStringExtra(STR_EXTRA_LATITUDE);
		institutionlName = it.getStringExtra(STR_EXTRA_INSTITUTION_NAME);

		// All three extras are required; a missing or empty one ends the activity before any map
		// setup.
		if (StrUtil.isEmpty(longitude) || StrUtil.isEmpty(latitude)
				|| StrUtil.isEmpty(institutionlName))// 不完善的话直接 跳回上一页
		{
			Toast.makeText(this, "对不起，信息不全，无法展示！", Toast.LENGTH_SHORT).show();
			finish();
			// Ends the creation trace on this early exit too, matching the call at the end of
			// onCreate.
			NBSAppInstrumentation.activityCreateEndIns();
			return;
		}

		// Extras are decimal strings in (lat, lon) order, e.g. "39.9" and "116.4"; a non-numeric
		// value makes Double.valueOf throw NumberFormatException.
		mLatLng = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));

		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						onBackPressed();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, getResources()
						.getString(R.string.activity_aboutus_title));

		// Sets up the action bar again, with the title 机构位置 and a back action that finishes the
		// activity.
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						finish();
						NBSActionInstrumentation.onClickEventExit();
					}
				}, "机构位置");

		// initView must run before initBaiduMap and initPop, which both use mBaiduMap; mLatLng is
		// already set above.
		initView();
		initData();
		initEvent();

		initBaiduMap();

		initPop();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	/**
	 * 定位到指定位置
	 */
	private void initBaiduMap() {
		// Centers first, then zooms, as two separate status updates.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM));
	}

	/**
	 * Builds the marker at mLatLng and anchors the info window to the marker's own position. The y
	 * offset is the negated pop_margin dimension; the int cast applies before the negation, so
	 * 40.7 px becomes 40 and then -40.
	 */
	private void initPop() {
		// 构建MarkerOption，用于在地图上添加Marker
		overlayOptions = new MarkerOptions().position(mLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
				.zIndex(0).draggable(false);
		// 在地图上添加Marker，并显示
		mMarker = (Marker) mBaiduMap.addOverlay(overlayOptions);

		// 将view 添加到marker上
		final View popView = getLayoutInflater().inflate(
				R.layout.custom_text_view, null);

		TextView cache = (TextView) popView.findViewById(R.id.textcache);
		TextView go = (TextView) popView.findViewById(R.id.go);
		TextView phone = (TextView) popView.findViewById(R.id.phone);

		// 电话点击，跳转到拨打电话的activity
		phone.setText(getIntent().getStringExtra("tel"));

		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				startNative_Baidu(BaiduMapLocateActivity.this, mLatLng);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// 获得拨打电话界面
				String tel = getIntent().getStringExtra("tel");
				// ACTION_DIAL only opens the dialer with the number filled in; a missing "tel"
				// extra gives a bare "tel:" URI.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ (tel == null ? "" : tel)));
				startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		cache.setText(institutionlName);

		// 信息窗口显示在marker所在位置
		LatLng ll = mMarker.getPosition();

		mInfoWindow = new InfoWindow(popView, ll,
				(int) getResources().getDimension(R.dimen.pop_margin) * (-1));
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own onPause.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		mMapView.onResume();
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onDestroy() {
		// mMapView is still null when onCreate returned early on missing extras, because initView
		// never ran.
		if (mMapView != null) mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Shown when the directions intent cannot be started; confirming hands off to
	 * OpenClientUtil.getLatestBaiduMapApp.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(BaiduMapLocateActivity.this);
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Returns silently for a null point or one with latitude or longitude exactly 0. The
	 * destination name always comes from institutionlName, not from the point.
	 */
	public void startNative_Baidu(Context context, LatLng latLng) {

		 if (latLng == null || latLng.latitude == 0 || latLng.longitude == 0)
			 return;

		 String addressName = institutionlName;

		 String locationString = genLatlngString(latLng);
		 StringBuffer loc = new StringBuffer("intent://map/");
		 loc.append("direction");
		 loc.append("?destination=latlng:");
		 loc.append(locationString);
		 loc.append("|name:");
		 // Encoding the name keeps characters like "&", "|" or spaces from breaking the query.
		 loc.append(Uri.encode(addressName));
		 loc.append("&mode=driving&src=示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

		 // Catching Exception covers both an unparsable URI and a missing target activity; either
		 // one leads to the install dialog.
		 try {
			 context.startActivity(Intent.getIntent(loc.toString()));
		 } catch (Exception e) {
			 e.printStackTrace();
			 showDialog();
		 }
	}

	/**
	 * Doubles print via Double.toString, so 39.9 gives "39.9", while very small values print in
	 * scientific form such as "1.0E-4".
	 */
	private String genLatlngString(LatLng latLng) {
		StringBuffer locationString = new StringBuffer();
		locationString.append(latLng.latitude).append(",")
				.append(latLng.longitude);
		return locationString.toString();
	}

	@Override
	public void initData() {


	}

	@Override
	public void initEvent() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports the key to NBS, then keeps the default key handling.
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onStart() {
		// Marks the activity started in the NBS state monitor before super.onStart, then ends the
		// start trace.
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
