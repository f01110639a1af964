/*
 * Runs a barcode/QR scanning screen as a fragment. It inflates a layout, chosen by the optional
 * "layout_id" argument. It opens the shared CameraManager camera once the preview surface exists
 * and creates a CaptureActivityHandler that drives decoding and calls back into handleDecode. The
 * camera is opened either in onResume or in surfaceCreated, depending on hasSurface, and is closed
 * in onPause. Decoded text reaches the AnalyzeCallback only while the network receiver reports a
 * connection; otherwise scanning restarts. A ten-second countdown updates the tip and then enables
 * a help button that finishes the host activity with a "help" result.
 */
package hc.mhis.paic.com.essclibrary.scancode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import essclib.google.essczxing.BarcodeFormat;
import essclib.google.essczxing.Result;
import essclib.pingan.ai.request.biap.bean.ScanCodeReultBean;
import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.R;
import hc.mhis.paic.com.essclibrary.listener.NetWorkListener;
import hc.mhis.paic.com.essclibrary.receiver.NetworkChangeReceiver;
import hc.mhis.paic.com.essclibrary.scancode.camera.CameraManager;
import hc.mhis.paic.com.essclibrary.scancode.decoding.CaptureActivityHandler;
import hc.mhis.paic.com.essclibrary.scancode.decoding.InactivityTimer;
import hc.mhis.paic.com.essclibrary.scancode.view.ViewfinderView;

import java.util.Vector;

/**
 * Initial the camera
 * 
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback ,View.OnClickListener,NetWorkListener{

	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate after each delivered decode.
	 */
	private static final long VIBRATE_DURATION = 200L;

	public NBSTraceUnit _nbs_trace;
	
	/**
	 * Created by initCamera or handleDecode, and set back to null in onPause after it quits, so
	 * getHandler can return null while paused.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	/**
	 * Passed to each new CaptureActivityHandler; onResume resets both to null only after it may
	 * already have called initCamera.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private boolean vibrate;
	private CodeUtils.AnalyzeCallback analyzeCallback;

	private NetworkChangeReceiver networkChangeReceiver;
	private IntentFilter intentFilter;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private TextView mTvTips;
	private TextView mTvNoNet;
	/**
	 * Starts true so results are delivered before the receiver has reported any connectivity
	 * state.
	 */
	private boolean netFlag=true;
	/**
	 * Kept from CameraManager after opening so surfaceDestroyed can stop the preview; it is not
	 * cleared when the driver closes.
	 */
	private Camera camera;
	CameraInitCallBack callBack;


	/**
	 * Receives the exception when opening the camera fails, or null when it succeeds.
	 */
	interface CameraInitCallBack{
		void callBack(Exception e);
	}

	/**
	 * 倒计时
	 */
	private CountDownTimer timer = new CountDownTimer(10000, 1000) {
		@Override
		public void onTick(long l) {
			// Remaining time falls below 6000 ms once more than four of the ten seconds have
			// passed, so the waiting tip appears from then on.
			if (l < 6000) {
				mTvTips.setText("请对准二维码/条码，耐心等待");
			}
		}

		@Override
		public void onFinish() {
			// The tip view was disabled in onCreateView; enabling it here is what lets onClick
			// fire, so help is only offered after ten seconds.
			mTvTips.setText("未扫描到二维码？获得帮助");
			mTvTips.setBackgroundResource(R.drawable.essc_corner_scanhelp);
			mTvTips.setEnabled(true);
		}
	};
	/**
	 * 初始化相机
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// On failure the callback gets the exception and the method returns before creating a
		// handler, so no decoding starts.
		try {
			CameraManager.get().openDriver(surfaceHolder);
			camera = CameraManager.get().getCamera();
		} catch (Exception e) {
			if(callBack!=null) {
				callBack.callBack(e);
			}
			return;
		}
		if(callBack!=null) {
			callBack.callBack(null);
		}
		// An existing handler is reused; onPause nulls it, so each resume builds a fresh one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet, viewfinderView);
		}


	}



	/**
	 * Registers for connectivity broadcasts with this fragment as the listener; onDestroy
	 * unregisters the same receiver.
	 */
	private void initNetWork() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkChangeReceiver = new NetworkChangeReceiver(this);
		getActivity().registerReceiver(networkChangeReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);

		// Must run before the CameraManager.get() calls made in initCamera, onPause and
		// surfaceDestroyed.
		CameraManager.init(getActivity().getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(getActivity());
		initNetWork();
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment", container);
		View view = null;
		Bundle bundle = getArguments();
		if(bundle != null) {
			// A missing argument yields -1 and falls back to the default layout; a custom layout
			// must still contain every view id looked up below, because the results are used
			// without null checks.
			int id = bundle.getInt("layout_id", -1);
			if (id != -1) {
				view = inflater.inflate(id, null);
			}
		}
		if (view == null) {
			view = inflater.inflate(R.layout.essc_fragment_capture, null);
		}


		viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);

		mTvTips = (TextView) view.findViewById(R.id.tv_scan_tip);
		mTvNoNet = (TextView) view.findViewById(R.id.tv_no_net);
		mTvTips.setOnClickListener(this);
		mTvTips.setEnabled(false);
		surfaceHolder = surfaceView.getHolder();
		// The countdown starts when the view is built, not when the camera opens.
		timer.start();

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment");
		return view;
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
				"hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),
				"hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment");
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment");
		super.onResume();
		if (hasSurface) {
			LogUtils.e("init");
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		}else{
			LogUtils.e("initelse");
			// Defers camera opening to surfaceCreated; the push-buffers type is a deprecated call,
			// hence the suppression on this method.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		vibrate = true;
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"hc.mhis.paic.com.essclibrary.scancode.activity.CaptureFragment");
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
		LogUtils.e("close");
		// Decoding is stopped before closeDriver so the handler no longer uses the camera when it
		// is released.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		inactivityTimer.shutdown();
		timer.cancel();
		timer=null;
		if (networkChangeReceiver != null) {
			// Matches the registration made in onCreate through initNetWork.
			getActivity().unregisterReceiver(networkChangeReceiver);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Prevents a second camera initialisation if the surface is reported as created again
		// before being destroyed.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (camera == null || camera == null) {
			return;
		}
		if (CameraManager.get().isPreviewing()) {
			// In one-shot mode the preview callback is not persistent, so only continuous mode
			// needs it cleared.
			if (!CameraManager.get().isUseOneShotPreviewCallback()) {
				camera.setPreviewCallback(null);
			}
			try {
				camera.stopPreview();
			} catch (Exception e) {
				LogUtils.e(e.toString());
			}

			// Detaches the handler from preview and autofocus callbacks so late frames or focus
			// events are not posted after the preview stops.
			CameraManager.get().getPreviewCallback().setHandler(null, 0);
			CameraManager.get().getAutoFocusCallback().setHandler(null, 0);
			CameraManager.get().setPreviewing(false);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// do nothing
	}


	public void handleDecode(Result rawResult, Bitmap barcode) {
		// With a connection, the scan is delivered: it marks activity, vibrates, then reports
		// success or failure.
		if (netFlag) {
			LogUtils.e("142_handler_net");
			inactivityTimer.onActivity();
			playBeepSoundAndVibrate();

			// A null result or empty text counts as a failed analysis, for example a blank decode.
			if (rawResult == null || TextUtils.isEmpty(rawResult.getText())) {
				if (analyzeCallback != null) {
					analyzeCallback.onAnalyzeFailed();
				}

			} else {
				if (analyzeCallback != null) {
					analyzeCallback.onAnalyzeSuccess(barcode, rawResult.getText());
				}
			}
		} else {
			LogUtils.e("155_handler_nonet");
			// Without a connection the result is dropped and scanning continues, by restarting the
			// current handler or creating one.
			if (handler != null) {
				LogUtils.e("158_handler_restar");
				handler.restartPreviewAndDecode();
			} else {
				LogUtils.e("155_handler_nonet");
				handler = new CaptureActivityHandler(this, decodeFormats,
						characterSet, viewfinderView);
			}
		}
	}



	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public Handler getHandler() {
		return handler;
	}

	private void playBeepSoundAndVibrate() {
		// Set to true in every onResume, so each delivered decode vibrates.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}


	public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
		this.analyzeCallback = analyzeCallback;
	}

	public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
		return analyzeCallback;
	}

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		LogUtils.e("scan","help");
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		// Returns RESULT_OK with a ScanCodeReultBean ("002", "help") under "scanresult" and closes
		// the host activity.
		bundle.putSerializable("scanresult",new ScanCodeReultBean("002","help"));
		intent.putExtras(bundle);
		getActivity().setResult(Activity.RESULT_OK,intent);
		getActivity().finish();
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public void onHaveNet() {
		LogUtils.e("have");
		netFlag=true;
		mTvNoNet.setVisibility(View.GONE);
	}

	@Override
	public void onNoNet() {
		LogUtils.e("no");
		// Also shows the no-network banner; handleDecode reads this flag to drop results.
		netFlag=false;
		mTvNoNet.setVisibility(View.VISIBLE);
	}

	/**
	 * Must be set before the camera is initialised in onResume or surfaceCreated to receive the
	 * open result.
	 */
	public void setCameraInitCallBack(CameraInitCallBack callBack){
		this.callBack = callBack;
	}
}
