/*
 * Hosts a web page for the home screen in a NavWebView and connects it to native code. initData
 * builds the page address from the configured base address and creates the Handler. lazyLoad loads
 * the page once the view exists; it runs when the activity is created, when the tab becomes
 * visible, from setData and after a login. Page scripts call the Tnative object, whose methods
 * post numbered messages to that Handler, which answers through javascript: URLs, starts login or
 * stores a sub-function request. File choosers opened by the page use camera or gallery intents,
 * and their results are delivered in onActivityResult.
 */
package com.neusoft.gopaycz.home.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.navview.NavWebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InteractFragment extends SiHomeFragment  implements NavWebView.OnScrollListener{

	public NBSTraceUnit _nbs_trace;

	private View mView;
	
	private Toolbar toolbar;
	
	private NavWebView webView;
	private String homeHtml;
	
	private boolean isLoaded = false;

	private ProgressBar progressBar;
	
	/**
	 * Pending single-Uri callback for the openFileChooser path (request code
	 * FILECHOOSER_RESULTCODE); cleared after it is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILECHOOSER_RESULTCODE = 2;

	/**
	 * Pending callback for onShowFileChooser (request code INPUT_FILE_REQUEST_CODE); it is
	 * answered with null when nothing was picked.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * file: URI of the temp file handed to the camera, used as the result when the camera returns
	 * without a data intent.
	 */
	private String mCameraPhotoPath;
	public static final int INPUT_FILE_REQUEST_CODE = 1;
	/**
	 * Created in initData on the thread running onCreateView, so bridge calls are handled there
	 * rather than on the WebView's bridge thread.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.neusoft.gopaycz.home.fragments.InteractFragment",container);
		mView = inflater.inflate(R.layout.fragment_home_interact,container,false);
		
		initView();
		
		initData();
		
		initEvent();
		
		isInit = true;
		
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.neusoft.gopaycz.home.fragments.InteractFragment");
		return mView;
	}

	@Override
	protected void initView() {
		
		toolbar = (Toolbar)mView.findViewById(R.id.toolbar);

		webView = (NavWebView) mView.findViewById(R.id.webView);
		progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
		// Tints the progress drawable with the app's blue; SRC_IN keeps the drawable's shape and
		// replaces only its colour.
		progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blue_orginal), PorterDuff.Mode.SRC_IN);
	
	}

	@Override
	protected void initData() {
		// Fixed page path appended to the base address; isHomeOrigin compares the current page
		// against this value.
		homeHtml = HttpHelper.loadCmclHttpUrl(getActivity())+"/newAPP/view/hudong/view/hudong.html";
		initHandler();
	}

	@Override
	protected void initEvent() {
		webView.setmOnScrollListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One of several lazyLoad triggers; the mView check inside lazyLoad skips the load if no
		// view was built.
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible triggers a load; hiding the tab does nothing beyond the parent's
		// handling.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		if(webView != null){
			// true also removes the disk cache, not only memory; this runs before destroy, after
			// which the WebView must not be used.
			webView.clearCache(true);
			webView.destroy();
		}
		super.onDestroyView();
	}

	public void setData(){
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		// mView is null until onCreateView runs, so visibility hints that arrive earlier load
		// nothing; homeHtml is set in that same pass.
		if(mView!= null && !isLoaded){
			loadWebData(homeHtml);
		}
	}
	
	private void loadWebData(String homeHtml) {
		loadingWeb(webView, homeHtml);

	}
	/**
	 * 初始化WebView
	 * @param webView
	 * @param url
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void loadingWeb(WebView webView, String url){

		
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
		webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
		webSettings.setBuiltInZoomControls(false);//关闭内置缩放机制
		webSettings.setSupportZoom(true);//支持缩放
		webSettings.setJavaScriptEnabled(true);              // 设置允许执行JS脚本
		webSettings.setDomStorageEnabled(true);//支持localstorge
		webSettings.setDefaultTextEncodingName("UTF-8");


		webView.addJavascriptInterface(new AndroidtoJs(), "Tnative"); //给Android端定义一个js对象，名称为Tnative
		NavWebViewClient client = new NavWebViewClient();
		// The parameter is typed WebView, so any non-null view takes the else branch and the
		// client is installed through the instrumentation helper.
		if (!(webView instanceof WebView)) {
			webView.setWebViewClient(client);
		} else {
			WebView wView = (WebView) webView;
			NBSWebLoadInstrument.setWebViewClient(wView, client);
		}
		webView.setWebChromeClient(new navWebChromeClient());

		webView.loadUrl(url);

	}
	class navWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// A hidden bar is shown again on the first progress of a new load and hidden at 100,
			// while setProgress still records each value.
			if (progressBar.getVisibility() == View.GONE)
				progressBar.setVisibility(View.VISIBLE);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);    //加载完成的进度条消失
			}
			progressBar.setProgress(newProgress);
		}

		// react to Web page's request to show file chooser
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Answering the previous callback with null ends that request before the new callback
			// replaces it.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Ensure that there's a camera activity to handle the intent
			if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				// createImageFile also sets mCameraPhotoPath, so the PhotoPath extra carries the
				// new file's path.
				try {
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch (IOException ex) {
					// Error occurred while creating the File
					LogUtil.e("WebViewSetting", "Unable to create Image File", ex);
				}
				// Continue only if the File was successfully created
				if (photoFile != null) {
					// EXTRA_OUTPUT makes the camera write the image into this file, which is why
					// onActivityResult falls back to mCameraPhotoPath when the result intent is
					// null.
					mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				} else {
					// Without a file the camera option is dropped, leaving only the gallery
					// picker.
					takePictureIntent = null;
				}
			}
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[]{takePictureIntent};
			} else {
				// An empty array rather than null keeps EXTRA_INITIAL_INTENTS valid when there is
				// no camera entry.
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
			startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
			// true tells WebView the chooser is handled; mFilePathCallback is answered later in
			// onActivityResult.
			return true;

		}

		/**
		 * These three are not overrides; each stores the single-Uri callback and opens the gallery
		 * only, ignoring acceptType and capture.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			InteractFragment.this.mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			InteractFragment.this.mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult( Intent.createChooser( i, "选择图片" ), FILECHOOSER_RESULTCODE );
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			InteractFragment.this.mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
		}
	}
	class NavWebViewClient extends NBSWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
			// false lets the WebView follow every link itself, in place.
			return false;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Reset whenever any page finishes, so a later lazyLoad call loads the page again.
			isLoaded = false;
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {  
			// The error code, a message, the description and the failing address are shown as the
			// page body through a javascript: URL.
			String summary = errorCode + "数据读取错误!\n" + description + "\n" + failingUrl;
			view.loadUrl("javascript:document.body.innerHTML=\""+summary+"\"");
		}     
	}
	
	/**
	 * Exposed to page scripts as Tnative. Its methods run on a WebView bridge thread, so each one
	 * only posts a message. removeMessages first drops a still-queued request of the same kind, so
	 * a burst of calls leaves only the latest argument to be handled.
	 */
	@SuppressWarnings("unused")
	public class AndroidtoJs {
		
		@JavascriptInterface//必须声明方法才可以使用
		public void requestGetToken4JS(String var){
			Message msg = Message.obtain();
			// Message codes: 0 token, 1 login, 2 sub-function, 3 city info; handleMessage switches
			// on these.
			msg.what = 0;
		 	msg.obj = var;
			handler.removeMessages(0);
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void requestLogin(String var){
			Message msg = Message.obtain();
			msg.what = 1;
 			msg.obj = var;
			handler.removeMessages(1);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void toSubFunction(String var){
			Message msg = Message.obtain();
			msg.what = 2;
 			msg.obj = var;
			handler.removeMessages(2);
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void requestCityInfo(String var){
			Message msg = Message.obtain();
			msg.what = 3;
 			msg.obj = var;
			handler.removeMessages(3);
			handler.sendMessage(msg);
		}

	}
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				JSONObject jsonObject = null;
				try {
					// Every argument is parsed as JSON. A failed parse is logged and leaves
					// jsonObject null; only case 2 reads it, and there the null lands in its
					// catch.
					jsonObject = JSONObject.parseObject((String)msg.obj);
				} catch (Exception e) {
					LogUtil.e("InteractFragment", "Invalid JS argument", e);
				}
				if(msg.what == 0){
					getTokenCallback();
				}else if(msg.what == 1){
					// After a successful login the agent calls lazyLoad, which reloads the page.
					LoginManager.run(getActivity(), new LoginAgent() {
						@Override
						public void execute() {
							lazyLoad();
						}
					});
				}else if (msg.what == 2){
					try {
						String fucEventType = jsonObject.getString("eventType");
						String fucEventUrl = jsonObject.getString("targetUrl");
						String fucEventTitle = jsonObject.getString("title");

						// The event is stored under temporary shared-preference keys, and the
						// host's audio permission request takes over. The cast needs the host to
						// be HomeActivity; otherwise the exception is logged.
						AppGlobalHelper.setSharePref(getActivity(),"tempJ2NEventType",fucEventType);
						AppGlobalHelper.setSharePref(getActivity(),"tempJ2NEventContent",fucEventUrl);
						AppGlobalHelper.setSharePref(getActivity(),"tempJ2NEventTitle",fucEventTitle);

						((HomeActivity) getActivity()).getPermissionAudio();

					} catch (Exception e) {
						LogUtil.e("InteractFragment", "toSubFunction failed", e);
					}
				}else if (msg.what == 3){
					try {
						// Answers the page with {cityId, cityName} through J2N.onRequestCityInfo;
						// any failure is ignored without logging.
						JSONObject info = new JSONObject();
						info.put("cityId", CityUtils.getCityId(getActivity()));
						info.put("cityName", CityUtils.getCityName(getActivity()));
						webView.loadUrl("javascript:J2N.onRequestCityInfo(" + info.toJSONString() + ")");
					} catch (Exception e) {
					}
				}
			}
		};
	}
	/**
	 * Sends both tokens only when the user is logged in and the WebView is still on the home
	 * page's origin. Otherwise, or on any exception, J2N.onGetTokenSuccessed4JS receives an empty
	 * object.
	 */
	private void getTokenCallback(){
		try {
			JSONObject token = new JSONObject();
			if(LoginModel.hasLogin() && isHomeOrigin(webView.getUrl())){
				// The stored auth record is read twice, once for each token.
				String accessToken = LoginModel.readLoginAuthDTO().getToken();
				String refreshToken = LoginModel.readLoginAuthDTO().getRefreshToken();
				token.put("accessToken", accessToken);
				token.put("refreshToken",refreshToken);
				isLoaded = false;
				webView.loadUrl("javascript:J2N.onGetTokenSuccessed4JS("+ token.toJSONString()+")");
			}else{
				isLoaded = false;
				webView.loadUrl("javascript:J2N.onGetTokenSuccessed4JS({})");
			}
		} catch (Exception e) {
			LogUtil.e("InteractFragment", "Reading token failed", e);
			webView.loadUrl("javascript:J2N.onGetTokenSuccessed4JS({})");
		}
	}

	/**
	 * Scheme and host are compared ignoring case, and ports must be equal. Uri.getPort gives -1
	 * when no port is written, so an address with no port and one with :443 do not match. A null
	 * url, a null homeHtml, or a home address without scheme or host gives false.
	 */
	private boolean isHomeOrigin(String url) {
		if (url == null || homeHtml == null) {
			return false;
		}
		Uri current = Uri.parse(url);
		Uri home = Uri.parse(homeHtml);
		return home.getScheme() != null && home.getScheme().equalsIgnoreCase(current.getScheme())
				&& home.getHost() != null && home.getHost().equalsIgnoreCase(current.getHost())
				&& home.getPort() == current.getPort();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == FILECHOOSER_RESULTCODE) {
			// With no pending callback there is nothing to answer, so the result is dropped.
			if (null == mUploadMessage) {
				return;
			}

			Uri imgUri = null;
			// A cancelled or empty result leaves imgUri null, which is still delivered so the
			// page's chooser ends.
			if (null != intent && Activity.RESULT_OK == resultCode) {
				imgUri = intent.getData();
			}
			if (null != imgUri) {
				String uripath = imgUri.toString();
				if (uripath.startsWith("content://")) {
					String path = null;
					Cursor cursor = getActivity().getContentResolver().query(imgUri, null, null, null, null);
					if (cursor != null) {
						try {
							int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// The column can be missing (index -1) or the cursor empty; path then
							// stays null.
							if (index >= 0 && cursor.moveToFirst()) {
								path = cursor.getString(index);
							}
						} finally {
							cursor.close();
						}
					}
					// An unresolved content URI gives an empty path here, which the
					// StrUtil.isEmpty check below tests before imgUri is replaced.
					uripath = path == null ? "" : path;
				}
				if (uripath.startsWith("file://")) {
					uripath = uripath.replace("file://", "");
				}
				if (!StrUtil.isEmpty(uripath)) {
					imgUri = Uri.parse("file:///" + uripath);
				}

			}
			mUploadMessage.onReceiveValue(imgUri);
			mUploadMessage = null;
		} else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
			Uri[] results = null;
			// check that the response is a good one
			if (resultCode == Activity.RESULT_OK) {
	            if (intent == null) {
                    // if there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
				} else {
					// A gallery pick arrives as the data string; a data intent without data gives
					// null results.
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
	        }
	        // null results tell WebView that nothing was chosen; the callback is cleared so it is
	        // answered only once.
	        mFilePathCallback.onReceiveValue(results);
	        mFilePathCallback = null;
	    } else {
	        super.onActivityResult(requestCode,resultCode,intent);
	    }
	}
	/**
	 * Creates a uniquely named file, JPEG_<yyyyMMdd_HHmmss>_<random>.jpg, in the app's external
	 * Pictures folder. createTempFile adds the random part, so two calls within the same second
	 * still differ. Throws IOException when the file cannot be created.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* storage directory */);
		// Save a file: path for use with ACTION_VIEW intents
		mCameraPhotoPath = "file:" + imageFile.getAbsolutePath();
		return imageFile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instrumentation span is opened before super.onCreate and closed after it, as in the
		// other lifecycle overrides.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		// Reports the fragment's visibility at pause time together with its class name.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.neusoft.gopaycz.home.fragments.InteractFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.neusoft.gopaycz.home.fragments.InteractFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.neusoft.gopaycz.home.fragments.InteractFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.neusoft.gopaycz.home.fragments.InteractFragment");
	}

	public void setLogout() {

	}

	@Override
	public void onScrolled(int l, int t, int oldl, int oldt) {

	}

	@Override
	public void showOrHide(boolean isShow, boolean isAnim) {

	}
}
