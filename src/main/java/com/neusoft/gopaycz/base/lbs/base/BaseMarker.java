/*
 * Holds the state shared by map marker implementations, parameterised by map type T and marker
 * type D: the context, map, position, click listener and an info-window view holder. Subclasses
 * implement marker creation and removal. This class inflates the info-window layout in
 * initInfoWindow and then fills its title, content and icon through the setInfoWindowView
 * overloads. initInfoWindow must run before any setInfoWindowView call that passes
 * getInfoWindowView(), because the holder stays null until then.
 */
package com.neusoft.gopaycz.base.lbs.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaycz.base.lbs.data.NLatLng;

import java.util.List;

/**
 * 说明:地图标记基础类
 *
 */
public abstract class BaseMarker<T,D> {

    protected Context context;
    protected T map;                        // 当前的地图实例
    protected D marker;                     // 地图标记基类
    protected NLatLng latLng;               // 当前标识的经纬度
    protected List<NLatLng> latLngList;     // 当前标识的经纬度的列表
    protected List<D> markerList;           // 地图标记基类列表

    protected MarkerOnClickListener markerOnClickListener;  // 标识点击事件的监听器
    /**
     * Null until initInfoWindow runs, and each later call replaces it with a fresh holder.
     */
    protected InfoWindowViewHolder infoWindowView;          // 标识的详情布局存储器

    /**
     * iconView and contentView stay null when their id is negative, and the setters test for that
     * before using them.
     */
    public class InfoWindowViewHolder {
        public View totalView;        // 详情布局总体
        public TextView titleView;    // 详情布局标题
        public ImageView iconView;    // 详情布局图标
        public TextView contentView;  // 详情布局内容
    }

    /**
     * @param context
     * @param map
     * @param latLng
     */
    public BaseMarker(Context context, T map, NLatLng latLng){

        this.context = context;
        this.map = map;
        this.latLng = latLng;
    }

    /**
     * @param context
     * @param map
     * @param latLng
     * @param markerOnClickListener
     */
    public BaseMarker(Context context, T map, NLatLng latLng, MarkerOnClickListener markerOnClickListener){

        this.context = context;
        this.map = map;
        this.latLng = latLng;
        this.markerOnClickListener = markerOnClickListener;
    }

    /**
     * 初始化标记参数
     * @param zIndex
     * @param iconId
     */
    abstract protected void initMaker(int zIndex, int iconId);

    /**
     * 添加标记
     */
    abstract protected D addMaker(final NLatLng latLng);

    /**
     * 清除标记
     */
    abstract protected void clearMaker(final D marker);

    /**
     * 清除所有标记
     */
    abstract protected void clearAllMaker();

    /**
     * 初始化详情窗口
     */
    protected InfoWindowViewHolder initInfoWindow(int totalResId, int titleResId,
                                                  String titleStr, int contentResCheck, int iconResId,
                                                  int contentResId, String contentStr) throws Exception {

        // The new holder is assigned before the checks below, so a call that throws leaves
        // infoWindowView with empty fields.
        infoWindowView = new InfoWindowViewHolder();

        // A negative id, such as -1, means no resource; zero and above pass.
        if (totalResId > -1) {

            // The context must be an Activity here, or the cast throws ClassCastException.
            infoWindowView.totalView = ((Activity) context).getLayoutInflater().inflate(totalResId, null);
        }else {

            throw new Exception("Error No InfoWindow Res!");
        }

        if (titleResId > -1) {

            infoWindowView.titleView = (TextView) infoWindowView.totalView.findViewById(titleResId);
        }else {

            throw new Exception("Error No InfoWindow Title Res!");
        }

        // contentResCheck decides whether the icon is looked up, but the lookup itself uses
        // iconResId.
        if (contentResCheck > -1) {

            infoWindowView.iconView = (ImageView) infoWindowView.totalView.findViewById(iconResId);
            infoWindowView.iconView.setVisibility(View.VISIBLE);
        }else {

            infoWindowView.iconView = null;
        }

        if (contentResId > -1) {

            infoWindowView.contentView = (TextView) infoWindowView.totalView.findViewById(contentResId);
            infoWindowView.contentView.setVisibility(View.VISIBLE);
        }else {

            infoWindowView.contentView = null;
        }

        return infoWindowView;
    }

    /**
     * 设置详情窗口值
     * @param titleStr
     * @throws Exception
     */
    protected void setInfoWindowView(InfoWindowViewHolder view, String titleStr) throws Exception{

        // Only the title is touched, so this overload works even when the content and icon views
        // are null.
        if (view != null) {

            view.titleView.setText(titleStr);
        }else {

            throw new Exception("Error No InfoWindow View!");
        }
    }

    /**
     * 设置详情窗口值
     * @param titleStr
     * @throws Exception
     */
    protected void setInfoWindowView(InfoWindowViewHolder view, String titleStr, String contentStr) throws Exception{

        // The title is set before the content check, so a missing content view throws after the
        // title has already changed.
        if (view != null) {

            view.titleView.setText(titleStr);
        }else {

            throw new Exception("Error No InfoWindow View!");
        }

        if (view.contentView != null) {

            view.contentView.setText(contentStr);
            view.contentView.setVisibility(View.VISIBLE);
        }else {

            throw new Exception("Error No InfoWindow Content Res!");
        }
    }

    /**
     * 设置详情窗口值
     * @param titleStr
     * @throws Exception
     */
    protected void setInfoWindowView(InfoWindowViewHolder view, String titleStr,
                                     String contentStr, int iconResId) throws Exception{

        if (view != null) {

            view.titleView.setText(titleStr);
        }else {

            throw new Exception("Error No InfoWindow View!");
        }

        if (view.contentView != null) {

            view.contentView.setText(contentStr);
            view.contentView.setVisibility(View.VISIBLE);
        }else {

            throw new Exception("Error No InfoWindow Content Res!");
        }

        // Reached after the title and content have been written, so a missing icon view throws
        // with those already updated.
        if (view.iconView != null) {

            view.iconView.setImageResource(iconResId);
            view.iconView.setVisibility(View.VISIBLE);
        }else {

            throw new Exception("Error No InfoWindow Icon Res!");
        }
    }

    /**
     * 返回InfoWindow对象
     * @return
     */
    protected   InfoWindowViewHolder  getInfoWindowView(){

        // Returns the holder from the last initInfoWindow call, or null before any.
        return infoWindowView;
    }
}
