/*
 * Scans a barcode or QR code with the camera and returns its text to the caller. onCreate puts a
 * ZXingScannerView into content_frame, with a finder overlay that draws a prompt below a square
 * scan frame. The camera starts on every onResume and stops on every onPause. When the view
 * reports a result, handleResult optionally toasts the text, returns it under the "value" extra
 * with RESULT_OK and finishes the activity.
 */
package com.neusoft.gopaycz.orderscan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 条形码/ 二维码扫描页
 */
public class ScannerActivity extends SiActivity implements ZXingScannerView.ResultHandler {
    public NBSTraceUnit _nbs_trace;

    private ZXingScannerView mScannerView;

    /**
     * Decides whether handleResult toasts the scanned text; initData reads it from the "isShow"
     * extra, and it is false when the extra is absent.
     */
    private boolean isShow = false;

    @Override
    public void onCreate(Bundle state) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(state);
        setContentView(R.layout.activity_scanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // Programmatically initialize the scanner view
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        // Add the scanner view to the content frame

        contentFrame.addView(mScannerView);
        // initView and initEvent are empty here; only initData does work, setting up the action
        // bar and isShow.
        initView();
        initData();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on window flag so that it does not outlast this screen.
        ScannerActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        mScannerView.setAspectTolerance(0.5f);
        // Setup is redone on every resume because onPause stops the camera; the result handler is
        // registered before startCamera so the first decoded frame has a receiver.
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
        mScannerView.setAutoFocus(true);// 自动聚焦
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        //使用actionbar
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The action bar back arrow follows the same path as the system back key.
                ScannerActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        }, getResources().getString(R.string.settings_scan));

        // 扫描结果是否显示
        isShow = getIntent().getBooleanExtra("isShow", false);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onBackPressed() {
        // Leaves without a scan, so the caller receives no "value" extra.
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        ScannerActivity.this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume restarts it.
        mScannerView.stopCamera(); // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        if (isShow) {
            Toast.makeText(ScannerActivity.this, rawResult.getText(), Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("value", rawResult.getText());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        ScannerActivity.this.finish();

    }

    /**
     * 自定义viewFinderView
     */
    private static class CustomViewFinderView extends ViewFinderView {
        /**
         * Prompt drawn under the frame, sized in sp so that it follows the user's font scale.
         */
        public final static String TRADE_MARK_TEXT = "请扫描二维码";
        public final static int TRADE_MARK_TEXT_SIZE_SP = 16;
        /**
         * One Paint per view, configured in init and reused on every draw.
         */
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // Converts 16 sp to pixels with the display's metrics; for example, a scale of 3 gives
            // 48 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);

            // Asks the base view for a square framing rectangle.
            setSquareViewFinder(true);

        }

        @Override
        public void onDraw(Canvas canvas) {
            // The base overlay is drawn first, so the prompt lands on top of it.
            super.onDraw(canvas);
            drawTradeMark(canvas);

        }

        private void drawTradeMark(Canvas canvas) {
            // With a framing rect, the text's baseline sits one text height plus 10 px below the
            // rect's bottom and is centered horizontally; for example, left 100, right 500, bottom
            // 600 and size 48 give x 300 and y 658. Without a rect, fixed fallback coordinates are
            // used.
            Rect framingRect = getFramingRect();
            float tradeMarkTop;
            float tradeMarkLeft;
            if (framingRect != null) {
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;
                tradeMarkLeft = framingRect.left + (framingRect.right - framingRect.left) / 2;
            } else {
                tradeMarkTop = 10;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }

            // CENTER alignment makes tradeMarkLeft the midpoint of the text rather than its left
            // edge.
            PAINT.setTextAlign(Align.CENTER);
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; every key is left to SiActivity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Like the other lifecycle overrides, this only wraps the base call with NBS monitoring
        // hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     *停止回调
     */
    @Override
    public void onStop() {
        // Reports the stop to the monitor before the base class handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
