/*
 * Shows a stack of TenView web panels in one FrameLayout, with the current one held in tenViewNow.
 * onCreate reads URL, title, page ID and title visibility from the launching Intent, finishes when
 * URL or title is empty, and otherwise pushes and shows the first panel from genTenView, which
 * subclasses override. Pages push more panels through receivedOpenSignal and send results down the
 * stack through receivedSendSignal. Back goes first through the current page's web history, then
 * pops a panel, and finally leaves the activity. Lifecycle, activity results and video full-screen
 * events are forwarded to tenViewNow.
 */
package com.neusoft.gopaycz.jtjWeb.jtcWeb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.views.TenView;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.ui.activity.SiActivity;

import java.util.Stack;

public class TenBaseSiWebViewActivity extends SiActivity {
    private final String TAG = TenBaseSiWebViewActivity.class.getSimpleName();

    /**
     * Intent extra keys also used by subclass launchers; the visibility extra is compared only
     * against the VISIABLE value.
     */
    public static final String INTENT_PARAM_URL = "INTENT_PARAM_URL";
    public static final String INTENT_PARAM_TITLE = "INTENT_PARAM_TITLE";
    public static final String INTENT_PARAM_ID = "INTENT_PARAM_ID";

    public static final String INTENT_PARAM_TITILE_VISIBILITY  = "INTENT_PARAM_TITILE_VISIBILITY";
    public static final String INTENT_PARAM_TITILE_VISIBILITY_VISIABLE = "INTENT_PARAM_TITILE_VISIBILITY_VISIABLE";
    public static final String INTENT_PARAM_TITILE_VISIBILITY_GONE = "INTENT_PARAM_TITILE_VISIBILITY_GONE";

    /**
     * Container for displayed panels; panels popped off the stack are detached from it and
     * destroyed.
     */
    FrameLayout wvs;

    public TenView tenViewNow;
    protected String URL;
    protected String TITLE;
    protected String ID;
    protected String TITILE_VISIBILITY;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_si_web_view_jtc);

        wvs = (FrameLayout) findViewById(R.id.flayout_wvs);
        URL = getIntent().getStringExtra(INTENT_PARAM_URL);
        TITLE = getIntent().getStringExtra(INTENT_PARAM_TITLE);
        ID = getIntent().getStringExtra(INTENT_PARAM_ID);
        TITILE_VISIBILITY = getIntent().getStringExtra(INTENT_PARAM_TITILE_VISIBILITY);

        // Without URL or title the activity toasts and finishes before any panel exists.
        if(StrUtil.isEmpty(this.URL) || StrUtil.isEmpty(this.TITLE)){
            Toast.makeText(this, "param missing", Toast.LENGTH_SHORT).show();
            finish();
            return ;
        }

        // The first panel gets an empty param and callback state 0; a missing visibility extra
        // counts as hidden.
        if(INTENT_PARAM_TITILE_VISIBILITY_VISIABLE.equals(TITILE_VISIBILITY)) {
            addTenToStack(this.genTenView(this, this.URL, this.ID, "", 0,this.TITLE,true));
        } else {
            addTenToStack(this.genTenView(this, this.URL, this.ID, "", 0, this.TITLE,false));
        }

        disPlayTenView(peekTenFromStack());

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("TenBaseSiWebViewActivi", "onConfigurationChanged");

        // Portrait shows the title view and landscape hides it; any other orientation leaves it as
        // it is.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏 显示标题
            tenViewNow.showTitleView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏 隐藏标题
            tenViewNow.hideTitleView();
        }
    }

    /**
     * 处理后退按钮。web页面回退，web回退栈为空或当前页面最底层则执行返回App上个页面并销毁当前页面
     */
    public void handleBackProcess(){

        // With two panels and no web history, the top panel is destroyed and the first is shown
        // again; with one panel, normal back leaves the activity.
        if (tenViewNow.tenCanGoBack()) {
            tenViewNow.tenGoBack();
        } else {
            if(this.tenViewStack.size() > 1)
                this.popAndDisplayLastInStack();
            else
                this.onBackPressed();
        }
    }

    /**
     * 直接返回原WEB堆栈或APP相应堆栈
     */
    public void handleDirectPageBackProcess(){

        // Like handleBackProcess but skips the current page's web history.
        if(this.tenViewStack.size() > 1)
            this.popAndDisplayLastInStack();
        else
            this.onBackPressed();

    }

    /**
     * 刷新页面
     */
    public void handleReload() {
        tenViewNow.tenReload();
    }
    /**
     * 直接返回上个Activity
     */
    public void handleDirectBackPressedProcess() {
        this.onBackPressed();
    }

    /**
     * Holds every open panel in open order; the back handlers pop only when more than one remains,
     * so the bottom panel is never popped by them.
     */
    Stack<TenView> tenViewStack = new Stack<>();
    private void addTenToStack(TenView tenView){
        tenViewStack.push(tenView);
    }

    private TenView popTenFromStack(){
        return tenViewStack.pop();
    }

    private TenView peekTenFromStack(){
        return tenViewStack.peek();
    }

    private void disPlayTenView(TenView tenView){
        // Adds without removing: popAndDisplayLastInStack clears the container first, while
        // receivedOpenSignal lays the new panel over the old one.
        tenViewNow = tenView;
        wvs.addView(tenView);
    }

    private void popAndDisplayLastInStack(){
        // Order matters: views are detached, the top panel is popped and destroyed, then the new
        // top is attached and becomes tenViewNow.
        this.removeAllTenViewFromWVS();
        this.popTenFromStack().tenDestroy();
        this.disPlayTenView(this.peekTenFromStack());
    }

    private void removeSpecTenViewFromWVS(TenView tenView){
        wvs.removeView(tenView);
    }

    private void removeAllTenViewFromWVS(){
        wvs.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and passed to the current panel, which picks what back means through
        // the handle methods above.
        if((keyCode == KeyEvent.KEYCODE_BACK)){
            tenViewNow.tellBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        super.onResume();
        // Timers resume before the panel's onResume; onPause runs the same steps in reverse order.
        tenViewNow.tenResumeTimers();
        tenViewNow.tenOnResume();
    }

    public void onPause() {
        super.onPause();
        tenViewNow.tenOnPause();
        tenViewNow.tenPauseTimers();
    }

    protected void onDestroy() {
        // Skipping tenViewNow in the loop and destroying it afterwards means it is destroyed once
        // even though it also sits in the stack.
        for (TenView tenView : tenViewStack) {
            if (tenView != tenViewNow) {
                tenView.tenDestroy();
            }
        }
        if(tenViewNow != null){
            tenViewNow.tenDestroy();
        }
        super.onDestroy();
    }

    /**
     * 打开新页面事件
     * @param parmJson
     */
    public void receivedOpenSignal(JSONObject parmJson){
        // The new panel takes url, pageId, param and titleName from the JSON, always hides its
        // title, and becomes the stack top and the current panel.
        this.addTenToStack(this.genTenView(this, parmJson.getString("url"), parmJson.getString("pageId"), parmJson.getString("param"), 0, parmJson.getString("titleName"),false));

        this.disPlayTenView(this.peekTenFromStack());

    }
    /**
     * 返回给上一页面页面事件
     * @param parmJson
     */
    public void receivedSendSignal(JSONObject parmJson){

        TenView targetTenView = null;
        // With a non-empty toPageId, the JSON goes to the first panel from the bottom whose id
        // matches; if none matches, nothing is sent.
        if(parmJson.containsKey("toPageId") && StrUtil.isNotEmpty(parmJson.getString("toPageId"))){

            //如果指定页面ID，则查找指定的Stack中页面
            for (TenView tenView: this.tenViewStack){

                if(parmJson.getString("toPageId").equals(tenView.id)){

                    targetTenView = tenView;
                    break;
                }

            }

        }else if(this.tenViewStack.size() > 1){
            //如果没有指定页面ID，强行返回上一页面。
            TenView winningTenView = this.tenViewStack.pop();
            // The top was popped just above, so peek yields the panel under it; the top is pushed
            // back at once, leaving the stack unchanged. With one panel there is no target.
            targetTenView = this.tenViewStack.peek();
            this.tenViewStack.push(winningTenView);
        }

        if(targetTenView != null){
            targetTenView.callJsReceiverResult(parmJson);
        }

    }


    protected TenView genTenView(Context context ,String url,String pageID,String param,int callbackStateCode,String titleName,boolean showTitle){
        // Default panel is a plain TenView filling the container; subclasses override this to pick
        // the panel type.
        TenView ten = new TenView(this,url,pageID,param,callbackStateCode,titleName,showTitle);
        ten.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        return ten;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches the current panel after super.
        tenViewNow.tenOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * 全屏
     * @param view
     */
    public void onVideoViewShow(View view) {
        // fullScreen flips the state from the current orientation, so show and hide both call it:
        // portrait goes to full-screen landscape, landscape back to portrait with the flag
        // cleared.
        fullScreen();
        tenViewNow.onVideoViewShow(view);
    }

    /**
     * 取消全屏
     */
    public void onVideoViewHide() {
        fullScreen();
        tenViewNow.onVideoViewHide();
    }

    /**
     * 横竖屏切换
     */
    private void fullScreen() {
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
