/*
 * Shows a full-screen ZXing camera scanner and hands the first decoded text back to the calling
 * activity. onCreate puts the scanner view into the layout's content frame. onResume registers
 * this activity as the result handler and starts the camera, and onPause stops it, so the camera
 * is open only while the screen is in the foreground. A decode finishes the activity with the text
 * under the "result" extra.
 */
package com.neusoft.si.j2clib.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.activitys.v7.J2CSiAppCompatActivity;

import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BaseQrcodeActivity extends J2CSiAppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Passed to setResult as the result code in place of RESULT_OK, so a caller must compare
     * resultCode with 12138 to detect a scan.
     */
    public static final int QRCODE_NUM = 12138;
    
    public NBSTraceUnit _nbs_trace;
    private ZXingScannerView mScannerView;
    private ImageView iv_back;

    @Override
    public void onCreate(Bundle state) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(state);
        setContentView(R.layout.j2clib_activity_qrcode_scan);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // Built in code and added to content_frame, so the layout must provide that container.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        iv_back = (ImageView) findViewById(R.id.imageViewBack);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Registered before startCamera so that frames decoded right after the camera opens
        // already have a handler.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the screen is hidden; onResume opens it again.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // On the first decode the text is returned and the screen closes.
        Intent intent1=new Intent();
        intent1.putExtra("result",rawResult.getText());
        this.setResult(QRCODE_NUM,intent1);
        mScannerView.resumeCameraPreview(this);
        this.finish();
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

    //自定义装饰器，自定义扫码框样式
    private static class CustomViewFinderView extends ViewFinderView {
        public static final String TRADE_MARK_TEXT = "请扫描二维码";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 16;
        /**
         * init sets the colour, anti-aliasing and size once, and drawTradeMark only sets the
         * alignment before each draw.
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
            PAINT.setAntiAlias(true);// 画笔抗锯齿
            // Converts 16 sp to pixels, so the text follows the user's font scale, e.g. 48 px
            // where one sp is 3 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TRADE_MARK_TEXT_SIZE_SP
                    , getResources().getDisplayMetrics());// 文字大小
            PAINT.setTextSize(textPixelSize);//设置画笔文字大小

            // Forces a square framing rect, which also decides where the prompt is drawn.
            setSquareViewFinder(true);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The parent draws the mask and frame first, so the prompt is painted over them.
            super.onDraw(canvas);
            drawTradeMark(canvas);
        }

        private void drawTradeMark(Canvas canvas) {
            Rect framingRect = getFramingRect();
            float tradeMarkTop = 10;
            float tradeMarkLeft;
            if (framingRect != null) {//扫码框有值
                // The baseline sits one text height plus 10 px below the frame: frame bottom 800
                // with 48 px text gives y = 858.
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;//文字的Y坐标为扫码框下面
                // Middle of the frame, e.g. left 100 and right 980 give x = 540; with CENTER
                // alignment drawText treats x as the text's midpoint.
                tradeMarkLeft = framingRect.left + (framingRect.right - framingRect.left) / 2;//扫码框居中对齐

            } else {
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }
            //居中对齐要算好起始坐标，居左对齐不需要运算
            PAINT.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
