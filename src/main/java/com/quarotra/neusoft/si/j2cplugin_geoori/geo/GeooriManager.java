/*
 * Fetches the device's current longitude and latitude once, after runtime location permission is
 * granted, and reports the result through a GetLocationCallback. getLocationWithPermissionCheck
 * stores the callback and requests fine and coarse location. When both are granted, getLocation
 * picks a provider and registers a listener. The first fix is delivered, then the listener is torn
 * down. A single shared instance holds the callback, listener and location manager, so a new
 * request replaces whatever callback is still pending.
 */
package com.quarotra.neusoft.si.j2cplugin_geoori.geo;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class GeooriManager
{
	private static GeooriManager instance;
	private Context mContext;
	private String mLocationProvider;
	private LocationManager mLocationManager;
	LocationListener mLocationListener;
	GetLocationCallback mCallback;

	private GeooriManager(Context context)
	{
		mContext = context;
	}

	/**
	 * Lazily creates the single instance from the first context passed; contexts given on later
	 * calls are ignored.
	 */
	public static GeooriManager getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new GeooriManager(context);
		}
		return instance;
	}

	public void getLocationWithPermissionCheck(GetLocationCallback callback)
	{
		// Replaces any earlier callback, so if a fix is still pending only the most recent caller
		// is answered.
		this.mCallback = callback;
		List<String> permissionlist = new ArrayList<String>();
		permissionlist.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissionlist.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		String[] permissions = permissionlist.toArray(new String[permissionlist.size()]);
		AndPermission.with(mContext)
			.runtime()
			.permission(permissions)
			.onGranted(new Action<List<String>>()
			{
				@Override
				public void onAction(List<String> data)
				{
					getLocation();
				}
			})
			.onDenied(new Action<List<String>>()
			{
				@Override
				public void onAction(List<String> data)
				{
					Toast.makeText(mContext, "请开启相应权限", Toast.LENGTH_SHORT).show();
					if (mCallback != null)
					{
						mCallback.onFail("请开启相应权限");
					}
				}
			})
			.start();
	}

	private void getLocation()
	{
		//获得位置服务
		if (mLocationManager == null)
		{
			mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		}
		//获取可用的位置提供器
		List<String> providers = mLocationManager.getProviders(true);
		// The network provider wins whenever it is enabled; GPS is chosen only when network is not
		// among the enabled providers.
		if (providers.contains(LocationManager.NETWORK_PROVIDER))
		{
			mLocationProvider = LocationManager.NETWORK_PROVIDER;
		}
		else if (providers.contains(LocationManager.GPS_PROVIDER))
		{
			mLocationProvider = LocationManager.GPS_PROVIDER;
		}
		else
		{
			mCallback.onFail("没有可用的位置提供器");
			return;
		}
		//监听位置信息
		if (mLocationListener != null)
		{
			// Drops the listener left by an unanswered earlier request, so just one listener is
			// registered at a time.
			mLocationManager.removeUpdates(mLocationListener);
		}
		mLocationListener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				// Makes delivery one-shot: the callback is cleared after the first fix, so any
				// further update arriving before removal is ignored.
				if(mCallback != null)
				{
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					// Longitude goes first, matching the parameter order of onSuccess.
					mCallback.onSuccess(String.valueOf(lng),String.valueOf(lat));
					mCallback = null;
					mLocationManager.removeUpdates(mLocationListener);
					// Clearing the manager and listener means the next getLocation fetches the
					// service again and finds no stale listener to remove.
					mLocationManager = null;
					mLocationListener = null;
				}
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras){}
			@Override
			public void onProviderEnabled(String provider){
			}
			@Override
			public void onProviderDisabled(String provider){
			}
		};
		//监听当前地点经度和纬度
		mLocationManager.requestLocationUpdates(mLocationProvider, 0, 0, mLocationListener);
	}

}
