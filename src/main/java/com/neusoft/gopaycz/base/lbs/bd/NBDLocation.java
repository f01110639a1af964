/*
 * Wraps the Baidu location client behind the BaseLocation contract: initLocation creates the
 * client and a result handler, configLocation sets the mode and interval, and startLocation and
 * finishLocation drive it. The calls must run in that order, because the others dereference the
 * client that initLocation creates. A fix inside a rough latitude and longitude box is turned into
 * a LocationData, with a district id looked up from the region database, and passed to the
 * listener; any other fix reports failure.
 */
package com.neusoft.gopaycz.base.lbs.bd;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.neusoft.gopaycz.base.lbs.base.BaseLocation;
import com.neusoft.gopaycz.base.lbs.base.LocationResultListener;
import com.neusoft.gopaycz.base.lbs.data.LocationData;
import com.neusoft.gopaycz.base.region.GB2260DBHelper;
import com.neusoft.gopaycz.base.utils.LogUtil;

/**
 * 说明: 百度地图定位管理类
 *
 */
public class NBDLocation extends BaseLocation {

    // 百度定位相关对象
    private LocationClient mLocationClient;
    private BDLocationListener mBDLocationListener;

    public NBDLocation(Context context, LocationResultListener loctionListener) {
        super(context, loctionListener);
    }

    /**
     * 获取当前定位客户端
     * @return
     */
    public LocationClient getmLocationClient(){

        // Null until initLocation runs.
        return mLocationClient;
    }

    /**
     * 初始化定位相关对象
     */
    @Override
    public void initLocation(){

        mLocationClient = new LocationClient(context);
        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {

                // A fix counts only when it has a city name and a position inside checkLoc's box;
                // otherwise onLocationFailed is called.
                if (location != null && location.getCity() != null && checkLoc(location)) {
                    //转换成标准区域ID
                    String districtId = "000000";
                    GB2260DBHelper dbHelper = null;
                    try{
                        dbHelper = new GB2260DBHelper(context);
                        // The city is resolved first because the district lookup is scoped by the
                        // city id.
                        String cityId = dbHelper.getCityByName(location.getCity()).getId();
                        districtId    = dbHelper.getDistrictByName(location.getDistrict(),cityId).getId();
                    }catch (Exception ex){
                        // Any lookup error, including a null lookup result, is logged and leaves
                        // districtId at its default, so success is still reported.
                        LogUtil.d("get id error",ex.getMessage());
                    }finally {
                        // The helper is closed even when a lookup throws.
                        if (dbHelper != null) {
                            dbHelper.close() ;
                        }
                    }
                    // The listener receives the SDK's own latitude and longitude, in the
                    // coordinate type set in configLocation.
                    mLocationListener.onLocationSuccess(
                            new LocationData(location.getProvince(), location.getCity(),
                                    location.getDistrict(), location.getStreet(),
                                    location.getStreetNumber(), location.getAddrStr(),districtId,
                                    location.getLatitude(), location.getLongitude())
                    );
                    LogUtil.d("Location", "Success");
                }else {

                    mLocationListener.onLocationFailed();
                    LogUtil.d("Location", "Failed, Unknown Error.");
                }
            }
        };
        mLocationClient.registerLocationListener(mBDLocationListener);
    }

    /**
     * 配置定位相关对象
     */
    @Override
    public void configLocation(boolean highAccuracy, int loctime, int optMode){

        LocationClientOption option = new LocationClientOption();
        if (highAccuracy){  // 高精度模式

            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        }else {             // 省电模式

            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        }
        option.setCoorType("gcj02");    // 返回国测局经纬度坐标系:gcj02;返回百度墨卡托坐标系 ：bd09;返回百度经纬度坐标系 ：bd09ll
        option.setOpenGps(highAccuracy);     //高精度模式下使用gps
        option.setScanSpan(loctime);         //定位间隔
        option.setIsNeedAddress(true);       //是否获取当前位置
        mLocationClient.setLocOption(option);

    }

    /**
     * 开始定位
     */
    @Override
    public void startLocation() {

        mLocationClient.start();
    }


    @Override
    public void finishLocation() {

        mLocationClient.stop();
    }

    /**
     * 检查坐标是否在国内范围
     */
    private boolean checkLoc(BDLocation location) {
        // Bounds are inclusive: latitude 39.9 with longitude 116.4 passes, while longitude 140.0
        // fails the upper limit of 135.05.
        return location.getLatitude()>=3.51 && location.getLatitude()<=53.33 && location.getLongitude()>=73.33 && location.getLongitude()<=135.05;
    }
}
