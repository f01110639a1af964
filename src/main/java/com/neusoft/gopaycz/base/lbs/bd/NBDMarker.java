/*
 * Implements BaseMarker for the Baidu map SDK: initMaker builds marker options from the stored
 * position, addMaker puts them on the map, and the clear methods remove one marker or everything.
 * The setInfoWindow overloads fill the inherited info-window holder through setInfoWindowView and
 * render its layout into a Baidu InfoWindow at the marker position. initMaker must run before
 * addMaker, and initInfoWindow must run before any setInfoWindow.
 */
package com.neusoft.gopaycz.base.lbs.bd;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.neusoft.gopaycz.base.lbs.base.BaseMarker;
import com.neusoft.gopaycz.base.lbs.base.InfoWindowOnClickListener;
import com.neusoft.gopaycz.base.lbs.base.MarkerOnClickListener;
import com.neusoft.gopaycz.base.lbs.data.NLatLng;

/**
 * 说明:百度地图标记类
 *
 */
public class NBDMarker extends BaseMarker<BaiduMap, Marker> {

    private OverlayOptions overlayOptions;
    /**
     * Holds the last window built by setInfoWindow; its click callbacks read this field when
     * clicked.
     */
    private InfoWindow infoWindow;

    public NBDMarker(Context context, BaiduMap map, NLatLng latLng) {
        super(context, map, latLng);
    }

    public NBDMarker(Context context, BaiduMap map, NLatLng latLng, MarkerOnClickListener markerOnClickListener) {
        super(context, map, latLng, markerOnClickListener);

    }

    /**
     * 初始化标记参数
     * @param zIndex
     * @param iconId
     */
    @Override
    protected void initMaker(int zIndex, int iconId){

        // Uses the position given to the constructor, not any later argument, and the marker
        // cannot be dragged.
        overlayOptions = new MarkerOptions().position(latLng.getBDLatLng())
                .icon(BitmapDescriptorFactory.fromResource(iconId)).zIndex(zIndex)
                .draggable(false);
    }

    /**
     * 添加标记
     */
    @Override
    protected Marker addMaker(NLatLng latLng){

        // The latLng argument is not read; placement comes from overlayOptions, so initMaker must
        // have run.
        marker = (Marker) map.addOverlay(overlayOptions);
        if (markerOnClickListener != null) {

            // The click listener is set on the whole map, so each call replaces the previous one
            // and it fires for every marker on that map.
            map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    markerOnClickListener.OnMarkerClick(marker);
                    // Returning true tells the map the click was handled.
                    return true;
                }
            });
        }

        return marker;
    }

    /**
     * 清除标记
     * @param marker
     */
    @Override
    protected void clearMaker(final Marker marker){

        marker.remove();
    }

    /**
     * 清除所有标记
     */
    @Override
    protected void clearAllMaker(){

        // Removes every overlay on the map, including markers this object did not add.
        map.clear();
    }


    /**
     * 设置展示的详情信息窗口
     * @param name
     * @param infoWindowOnClickListener
     * @return
     */
    protected InfoWindow setInfoWindow(String name, final InfoWindowOnClickListener infoWindowOnClickListener)
            throws Exception {

        // Throws if initInfoWindow has not run, since the holder is still null.
        setInfoWindowView(infoWindowView, name);
        // 将地图上的标识点转为详情布局
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView.totalView),
                latLng.getBDLatLng(),
                -47,
                new InfoWindow.OnInfoWindowClickListener() {
                    // The field is read at click time, so after a later setInfoWindow call this
                    // reports the newer window.
                    @Override
                    public void onInfoWindowClick() {
                        // 设置点击事件监听器
                        infoWindowOnClickListener.OnInfoWindowClick(infoWindow);
                    }
                });
        return infoWindow;
    }

    /**
     * 设置展示的详情信息窗口
     * @param name
     * @param address
     * @param infoWindowOnClickListener
     * @return
     */
    protected InfoWindow setInfoWindow(String name, String address, final InfoWindowOnClickListener infoWindowOnClickListener)
            throws Exception {

        // Needs a content view in the holder, or it throws after setting the title.
        setInfoWindowView(infoWindowView, name, address);
        // 将地图上的标识点转为详情布局
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView.totalView),
                latLng.getBDLatLng(),
                -47,
                new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        // 设置点击事件监听器
                        infoWindowOnClickListener.OnInfoWindowClick(infoWindow);
                    }
                });
        return infoWindow;
    }

    /**
     * 设置展示的详情信息窗口
     * @param name
     * @param address
     * @param iconResId
     * @param infoWindowOnClickListener
     * @return
     */
    protected InfoWindow setInfoWindow(String name, String address, int iconResId, final InfoWindowOnClickListener infoWindowOnClickListener)
            throws Exception {

        // Needs both content and icon views in the holder, or it throws before any window is
        // built.
        setInfoWindowView(infoWindowView, name, address, iconResId);
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView.totalView),
                latLng.getBDLatLng(),
                -47,
                new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        // 设置点击事件监听器
                        infoWindowOnClickListener.OnInfoWindowClick(infoWindow);
                    }
                });
        return infoWindow;
    }
}
