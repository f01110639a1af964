/*
 * Hosts a QR-code scanner screen and hands its outcome back to the caller as a result intent.
 * baseInit wires the toolbar, commits a CaptureFragment with analyzeCallback into fl_my_container,
 * and starts listening to the light sensor. onStart then looks up the tv_light torch toggle inside
 * the fragment's view. Light readings show that toggle only in dim surroundings, and isOpen
 * records the torch state it flips. Either callback outcome packs a ScanCodeReultBean under
 * "scanresult" and finishes, and onPause switches the torch off once the activity is finishing.
 */
package hc.mhis.paic.com.essclibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import essclib.pingan.ai.request.biap.bean.ScanCodeReultBean;
import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.R;
import hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment;
import hc.mhis.paic.com.essclibrary.scancode.activity.CodeUtils;

public class ESSCScanCodeActivity extends ESSCBaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private ImageView mScIvBack;
    private CaptureFragment captureFragment;
    private RelativeLayout mScToolbar;
    private TextView mScTvTitle;
    private TextView mTvLight;
    /**
     * Torch state as last set through tv_light; it starts off, and each tap passes the new value
     * to CodeUtils.isLightEnable.
     */
    private boolean isOpen = false;
    private SensorManager mSensorManager;

    @Override
    protected void baseInit(Bundle savedInstanceState) {
        // initView runs before the fragment commit and tints the toolbar views from the inherited
        // colour settings.
        initView();
        initScanCode();
        EsscSDK.addDestoryActivity(this, "scan");
        initSensorManager();
    }


    private void initScanCode(){
        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = new CaptureFragment();
        /**
         * 为了兼容不同的布局，这里默认提供了R.layout.essc_camera~
         */
        CodeUtils.setFragmentArgs(captureFragment, R.layout.essc_camera);
        /**
         * 进行二维码结果扫描
         */
        captureFragment.setAnalyzeCallback(analyzeCallback);
        /**
         * 从应用开始就启用扫码
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container,captureFragment).commit();
    }

    /**
     * Light readings arrive at the normal rate. The listener is removed in onPause and registered
     * again in onResume.
     */
    private void initSensorManager(){
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sersor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensorManager.registerListener(listener, sersor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    private SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a light sensor, values[0] is the ambient illuminance in lux.
            float lux = event.values[0];
            if(null!=mTvLight){
                // Below 80 lux the torch toggle is offered: a reading of 35 shows tv_light, and
                // 120 hides it. The null check covers readings that arrive after the registration
                // in baseInit but before onStart has found the view.
                if(lux<80){
                    mTvLight.setVisibility(View.VISIBLE);
                }else{
                    mTvLight.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Uses request code 1. The caller gets RESULT_OK plus a "scanresult" bean from
     * analyzeCallback. Tapping sc_iv_back finishes without setting a result, so the caller then
     * sees RESULT_CANCELED.
     */
    public static void toScanActivity(Activity activity){
        Intent intent = new Intent(activity,ESSCScanCodeActivity.class);
        activity.startActivityForResult(intent,1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.essc_activity_scancode;
    }
    
    private void initTitleTextColor() {
        // Each of the three inherited colour settings is applied only when non-empty; a null or
        // empty value leaves the layout's own styling.
        if(!TextUtils.isEmpty(mTitleColor)){
            setTitleandStateColor(mScToolbar);
        }
        if(!TextUtils.isEmpty(mTextColor)){
            setTextsColor(mScTvTitle);
        }
        if(!TextUtils.isEmpty(mBackIconColor)){
            setBackIconColor(mScIvBack,R.mipmap.essc_iv_back);
        }
    }

    private void initView() {
        mScIvBack = (ImageView) findViewById(R.id.sc_iv_back);
        mScIvBack.setOnClickListener(this);
        mScToolbar = (RelativeLayout) findViewById(R.id.sc_toolbar);
        mScTvTitle = (TextView) findViewById(R.id.tv_sctitle);
        initTitleTextColor();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.sc_iv_back) {
            finish();
        } else if (id == R.id.tv_light) {
            // Flips the torch: with isOpen false, a tap computes open = true, switches the light
            // on through CodeUtils, and only then records the new state.
            boolean open = !isOpen;
            CodeUtils.isLightEnable(open);
            isOpen = open;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the creation work done there falls inside
        // the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        if(null!=captureFragment){
            // tv_light belongs to the fragment's layout, not the activity's, so initView cannot
            // find it. The lookup follows super.onStart, by which point the transaction committed
            // in initScanCode has run and the fragment has a view.
            mTvLight = captureFragment.getView().findViewById(R.id.tv_light);
            mTvLight.setOnClickListener(this);
        }
        NBSAppInstrumentation.activityStartEndIns();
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
        if (null != mSensorManager) {
            // Pairs with the unregister in onPause. mSensorManager is assigned only in
            // initSensorManager, so the check skips registration until that has run.
            mSensorManager.registerListener(listener, mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The light sensor is released on every pause. The torch is released only when finishing.
        if (null != mSensorManager) {
            mSensorManager.unregisterListener(listener);
        }
        if (isFinishing()) {
            LogUtils.e("scanDestory");
            CodeUtils.isLightEnable(false);
        }else{
            LogUtils.e("scanPause");
        }

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            LogUtils.e("scan","成功"+result);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ScanCodeReultBean myBean = new ScanCodeReultBean("001",result);
            bundle.putSerializable("scanresult",myBean);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ScanCodeReultBean myBean = new ScanCodeReultBean("002","");
            bundle.putSerializable("scanresult",myBean);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
            LogUtils.e("scan","失败");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
