/*
 * Shows a fee-order web page inside a bridge-enabled web view within a tab, and swaps between a
 * login prompt, an empty/retry panel and the page depending on login state and on the data the
 * host activity delivers. The host calls setData(T, boolean) with a FeeAuthData; that configures
 * the web view, syncs a cookie and loads its URL. The page reaches native code through named
 * bridge handlers and a "Native" JavaScript interface, and native code answers by loading
 * "javascript:J2J...." URLs. Back-key behaviour, file-chooser callbacks and the QR-scan result are
 * held in fields and set by one call, then used by a later one.
 */
package com.neusoft.gopaycz.home.fragments.orderfragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.zxing.client.android.CaptureActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.neusoft.commpay.sdklib.api.CommPayAgent;
import com.neusoft.commpay.sdklib.api.CommPayManager;
import com.neusoft.commpay.sdklib.api.CommPayParam;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaycz.fee.FeeWebViewActivity;
import com.neusoft.gopaycz.fee.data.FeeAuthData;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.j2jlib.webview.OnGoBackDoInterface;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * Several methods cast the host to OrderManagementActivity, so this fragment only works inside
 * that activity.
 */
public class OrderFeeFragment extends SiFragment{
	/**
	 * Root view, inflated once and reused across onCreateView calls so the loaded page survives
	 * view recreation.
	 */
	private View mView;
	private TenWebView webView;
	private ProgressBar progressBar;
    private RelativeLayout emptyView;
    private TextView emptyLoginLabel;
    private TextView emptyLabel;
    private TextView emptyNetLabel;
	private Button emptyLoginButton;
    /**
     * Last data delivered by setData; setUserVisibleHint reloads its URL each time the tab becomes
     * visible, and a null value selects the empty panel.
     */
    private FeeAuthData feeAuthData;
	/**
	 * Progress dialog shown by the empty-panel click and dismissed when setData delivers the next
	 * result.
	 */
	private MaterialDialog dialog;
    private Context mActivity;
    private boolean isRequested = false;
    private boolean change=true;

    /**
     * Request code for the QR scanner; onActivityResult matches it to route the scanned text back
     * to the page.
     */
    private int SCAN_CODE = 888;
    /**
     * Pending single-file chooser callback; it must receive exactly one value, so onActivityResult
     * and onResume answer it and then clear it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file chooser callback, set by onShowFileChooser and cleared the same way as
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private final static int FILECHOOSER_RESULTCODE=2;
    public static final int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Back-key strategy picked by the page through the setActionBarBackFuction* bridge handlers;
     * onKeyDown invokes it, and while it is null the key is consumed with no action.
     */
    protected OnGoBackDoInterface goBackDoFunction;
    /**
     * Native strategy does nothing here, so the back key is swallowed without navigating.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_NATIVE = new OnGoBackDoInterface() {
        @Override
        public void invoke() {

        }
    };

    /**
     * Web strategy steps back in the page history; on the first page the key is still consumed and
     * nothing happens.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_WEB = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    };

    /**
     * Custom strategy leaves navigation to the page by calling its J2J.onCustomGoBackSuccessed
     * hook.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_CUSTOM = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            webView.loadUrl("javascript:J2J.onCustomGoBackSuccessed()");
        }
    };
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Inflation and setup run only the first time; later calls return the cached view so
		// bridge handlers are not registered twice.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_home_order_fee, container, false);
			initView();
			initData();
			initEvent();
			// The initial state never shows the web view: a logged-in user sees the "no data"
			// label until setData brings a URL, and a logged-out user sees the login prompt.
			if (LoginModel.hasLogin()){
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (webView!=null){
					webView.setVisibility(View.GONE);
				}
				if (emptyLoginButton!=null){
					emptyLoginButton.setVisibility(View.GONE);
				}
				if (emptyLoginLabel!=null){
					emptyLoginLabel.setVisibility(View.GONE);
				}
                if (emptyLabel!=null){
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                if (emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

				if (emptyView!=null){
					emptyView.setVisibility(View.VISIBLE);
				}
				
			}else{
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (webView!=null){
					webView.setVisibility(View.GONE);
				}
				if (emptyLoginButton!=null){
					emptyLoginButton.setVisibility(View.VISIBLE);
				}
				if (emptyLoginLabel!=null){
					emptyLoginLabel.setVisibility(View.VISIBLE);
				}
                if (emptyLabel!=null){
                    emptyLabel.setVisibility(View.GONE);
                }
                if (emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

				if (emptyView!=null){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
		// A cached view may still be attached to its previous container; it is detached because a
		// view can have only one parent.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
        // Every view lookup below must finish before initEvent, which dereferences
        // emptyLoginButton, webView and emptyView without null checks.
        emptyView = mView.findViewById(R.id.emptyView);
        emptyLoginLabel=mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel=mView.findViewById(R.id.emptyLabel);
        emptyNetLabel= mView.findViewById(R.id.emptyNetLabel);
		emptyLoginButton = mView.findViewById(R.id.emptyLoginButton);
        // The host activity is captured here and reused as the Context for toasts, system
        // services, intents and the photo picker.
        mActivity=getActivity();
        webView = (TenWebView) mView.findViewById(R.id.webView);
		progressBar = mView.findViewById(R.id.progressBar);
		if (progressBar != null) {
			// Tints the progress drawable orange; SRC_IN keeps the drawable's shape and replaces
			// only its colour.
			progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main_text_color_orange), PorterDuff.Mode.SRC_IN);

		}
	}
    @JavascriptInterface
	@Override
	protected void initEvent() {
		// Login button opens the login screen; the surrounding click-event enter and exit calls
		// bracket the handler for tracing.
		emptyLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				LoginModel.Instance(getActivity()).startLoginActivity();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Handlers are registered by name, and the page calls them with a JSON payload; in each
		// handler an exception is logged and the callback is not invoked, so the page gets no
		// reply.
		webView.setDefaultHandler(new DefaultHandler());
		webView.registerHandler("Native.openInNewWebView", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// The payload is decoded to ParamResult and only its param string is used,
					// here as the target page for openInNewWindow.
					ParamResult paramResult = JsonUtil.decode(data, new TypeReference<ParamResult>() {
					});
					openInNewWindow(paramResult.getParam());
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 显示Toast
		webView.registerHandler("Native.showToast", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					ParamResult paramResult = JsonUtil.decode(data, new TypeReference<ParamResult>() {
					});
					Toast.makeText(mActivity, paramResult.getParam(), Toast.LENGTH_SHORT).show();
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// Only acknowledges the call; no native action follows.
		webView.registerHandler("Native.killSelf", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 设置标题
		webView.registerHandler("Native.setNativeTitle", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// Decodes with the class form rather than a TypeReference; both give a
					// ParamResult.
					ParamResult paramResult = JsonUtil.decode(data, ParamResult.class);
					setActionBarTitle(paramResult.getParam());
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 设置返回键处理方式为Native方式
		webView.registerHandler("Native.setActionBarBackFuctionNative", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					setActionBarBackFuctionNative();
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 设置返回键处理方式为Web方式
		webView.registerHandler("Native.setActionBarBackFuctionWeb", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					setActionBarBackFunctionWeb();
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 设置返回键处理方式为Web自定义方式
		webView.registerHandler("Native.setActionBarBackFuctionCustom", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					setActionBarBackFunctionCustom();
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// Like Native.killSelf, this only replies to the page.
		webView.registerHandler("Native.errorReload", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 获取Native的Token，然后回设个H5
		webView.registerHandler("Native.requestGetToken", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// The token goes back to the page asynchronously through a javascript: URL;
					// the bridge reply itself carries null.
					setNativeAccessToken();
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 刷新Cookie
		webView.registerHandler("Native.requestRefreshCookie", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					requestRefreshCookie();
					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// 启动Qrcode扫描
		webView.registerHandler("Native.requestScanQrcode", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// Starts the scanner activity; the scanned text reaches the page later through
					// onActivityResult and processAfterScan.
					beginScanQRCode();

					function.onCallBack(null);
				} catch (Exception e) {
					Log.e("FeeWebViewActivity", e.getMessage());
				}
			}
		});

		// Exposes WebAppInterface to page scripts under the global name "Native", next to the
		// bridge handlers registered above.
		webView.addJavascriptInterface(new WebAppInterface(mActivity,webView), "Native");

        // Tapping the empty panel shows a cancelable spinner and asks the host to fetch the fee
        // list again; the host is expected to answer through setData, which dismisses the spinner.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dialog = new MaterialDialog.Builder(getActivity())
                        .content(R.string.pull_to_refresh_from_bottom_refreshing_label)
                        .progress(true, 0).cancelable(true).show();
                ((OrderManagementActivity)getActivity()).loadOrderFeeList();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

	}
	/**
	 * Receives the host's fetch result: null data or a logged-out user gives the matching
	 * placeholder, otherwise the page is loaded and shown.
	 */
	public <T> void setData(T object,boolean change){
		isRequested = false;
		// Closes the retry spinner whatever the outcome, including when the user is not logged in.
		if (dialog!=null){
			dialog.dismiss();
		}
		if (LoginModel.hasLogin()){
			if (object!=null){
				// The cast throws ClassCastException if the host passes any type other than
				// FeeAuthData.
				feeAuthData = (FeeAuthData) object;
				if (feeAuthData==null){
					if (progressBar!=null){
						progressBar.setVisibility(View.GONE);
					}
					if (webView!=null){
						webView.setVisibility(View.GONE);
					}
					if (emptyLoginButton!=null){
						emptyLoginButton.setVisibility(View.GONE);
					}
					if (emptyLoginLabel!=null){
						emptyLoginLabel.setVisibility(View.GONE);
					}
                    if (emptyLabel!=null){
                        emptyLabel.setVisibility(View.VISIBLE);
                    }
                    if (emptyNetLabel!=null){
                        emptyNetLabel.setVisibility(View.GONE);
                    }
					if (emptyView!=null){
						emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					if (webView!=null){
						// The chrome client, settings and cookie must be in place before loadUrl,
						// so the first load already has JavaScript, storage and the file-chooser
						// hooks.
						webView.setWebChromeClient(new TenWebChromeClient());
						initWebView(webView,feeAuthData.getUrl());
						webView.setDownloadListener(new MyWebViewDownLoadListener());
						webView.loadUrl(feeAuthData.getUrl());
						webView.setVisibility(View.VISIBLE);
					}
                    if (emptyLoginButton!=null){
                        emptyLoginButton.setVisibility(View.GONE);
                    }
                    if (emptyLoginLabel!=null){
                        emptyLoginLabel.setVisibility(View.GONE);
                    }
                    if (emptyLabel!=null){
                        emptyLabel.setVisibility(View.GONE);
                    }
                    if (emptyNetLabel!=null){
                        emptyNetLabel.setVisibility(View.GONE);
                    }

					if (emptyView!=null){
						emptyView.setVisibility(View.GONE);
					}
					
				}
				
			}else{
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (webView!=null){
					webView.setVisibility(View.GONE);
				}
				if (emptyLoginButton!=null){
					emptyLoginButton.setVisibility(View.GONE);
				}
				if (emptyLoginLabel!=null){
					emptyLoginLabel.setVisibility(View.GONE);
				}
                if (emptyLabel!=null){
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                if (emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

				if (emptyView!=null){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if (progressBar!=null){
				progressBar.setVisibility(View.GONE);
			}
			if (webView!=null){
				webView.setVisibility(View.GONE);
			}
			if (emptyLoginButton!=null){
				emptyLoginButton.setVisibility(View.VISIBLE);
			}
			if (emptyLoginLabel!=null){
				emptyLoginLabel.setVisibility(View.VISIBLE);
			}
			if (emptyLabel!=null){
				emptyLabel.setVisibility(View.GONE);
			}
			if (emptyNetLabel!=null){
				emptyNetLabel.setVisibility(View.GONE);
			}

			if (emptyView!=null){
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Runs whenever the tab's visibility changes; only the visible case changes anything, and it
	 * may run before onCreateView, which is why every view is null-checked.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			// The page is shown first and, when no data has arrived yet, the block below hides it
			// again in favour of the "no data" label.
			if (LoginModel.hasLogin()){
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (webView!=null){
					webView.setVisibility(View.VISIBLE);
				}
				if (emptyLoginButton!=null){
					emptyLoginButton.setVisibility(View.GONE);
				}
				if (emptyLoginLabel!=null){
					emptyLoginLabel.setVisibility(View.GONE);
				}
                if (emptyLabel!=null){
                    emptyLabel.setVisibility(View.GONE);
                }
                if (emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }
				if (emptyView!=null){
					emptyView.setVisibility(View.GONE);
				}
				if (feeAuthData==null){
					if (progressBar!=null){
						progressBar.setVisibility(View.GONE);
					}
					if (webView!=null){
						webView.setVisibility(View.GONE);
					}
					if (emptyLoginButton!=null){
						emptyLoginButton.setVisibility(View.GONE);
					}
					if (emptyLoginLabel!=null){
						emptyLoginLabel.setVisibility(View.GONE);
					}
                    if (emptyLabel!=null){
                        emptyLabel.setVisibility(View.VISIBLE);
                    }
                    if (emptyNetLabel!=null){
                        emptyNetLabel.setVisibility(View.GONE);
                    }
					if (emptyView!=null){
						emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					// With data present the page is reloaded from its URL each time the tab
					// becomes visible, discarding any navigation inside it.
					if (webView!=null){
						webView.setWebChromeClient(new TenWebChromeClient());
						initWebView(webView,feeAuthData.getUrl());
						webView.setDownloadListener(new MyWebViewDownLoadListener());
						webView.loadUrl(feeAuthData.getUrl());
					}
				}
			}else{
				if (progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
				if (webView!=null){
					webView.setVisibility(View.GONE);
				}
				if (emptyLoginButton!=null){
					emptyLoginButton.setVisibility(View.VISIBLE);
				}
				if (emptyLoginLabel!=null){
					emptyLoginLabel.setVisibility(View.VISIBLE);
				}
				if (emptyLabel!=null){
					emptyLabel.setVisibility(View.GONE);
				}
				if (emptyNetLabel!=null){
					emptyNetLabel.setVisibility(View.GONE);
				}

				if (emptyView!=null){
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Switches to the login prompt; skipped when no view has been inflated yet, since onCreateView
	 * chooses that state itself.
	 */
	public void setLogout(){
		if (mView!=null){
			if (progressBar!=null){
				progressBar.setVisibility(View.GONE);
			}
			if (webView!=null){
				webView.setVisibility(View.GONE);
			}
			if (emptyLoginButton!=null){
				emptyLoginButton.setVisibility(View.VISIBLE);
			}
			if (emptyLoginLabel!=null){
				emptyLoginLabel.setVisibility(View.VISIBLE);
			}
			if (emptyLabel!=null){
				emptyLabel.setVisibility(View.GONE);
			}
			if (emptyNetLabel!=null){
				emptyNetLabel.setVisibility(View.GONE);
			}

			if (emptyView!=null){
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	} 
	/**
	 * Enables JavaScript, file access and every web storage type, then picks the cache mode from
	 * connectivity before the page loads.
	 */
	private void initWebView(TenWebView webView, String url) {

		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		// 无网络时优先使用缓存
		ConnectivityManager conMan = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline, so cached content is used even if stale; online,
		// the normal HTTP cache rules apply.
		NetworkInfo ninfo = conMan.getActiveNetworkInfo();
		if (ninfo != null) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// Database and app-cache storage share one folder under the app's private files directory.
		String cacheDirPath = mActivity.getFilesDir()
				.getAbsolutePath() + "/cache";
		Log.e("cacheDirPath==", cacheDirPath);
		// 设置数据库缓存路径
		webSettings.setDatabasePath(cacheDirPath);
		// 设置 Application Caches 缓存目录
		webSettings.setAppCachePath(cacheDirPath);

		// Allowing multiple windows and automatic window opening lets page scripts call
		// window.open.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		// No token is passed here, so the cookie built inside syncCookie depends on the TokenParam
		// argument.
		syncCookie(mActivity,url, null);
	}
	public void setActionBarBackFuctionNative() {
		goBackDoFunction = GO_BACK_DO_FUNCTION_NATIVE;
	}

	public void setActionBarBackFunctionWeb() {
		goBackDoFunction = GO_BACK_DO_FUNCTION_WEB;
	}

	public void setActionBarBackFunctionCustom() {
		goBackDoFunction = GO_BACK_DO_FUNCTION_CUSTOM;
	}
	
	/**
	 * Each call creates a new token from getSysInnerToken, so two requests give the page two
	 * different values.
	 */
	public void setNativeAccessToken() {
		TokenParam tokenParam = getSysInnerToken();
		String tokenValue = tokenParam.getTokenValue();
		// The token is wrapped in single quotes inside the script; it is only a fixed prefix plus
		// digits, so it cannot break out of the string.
		webView.loadUrl("javascript:J2J.saveNativeAccessToken('" + tokenValue
				+ "')");
	}

	public void callRefreshCookieSuccessed() {
		webView.loadUrl("javascript:J2J.onRefreshCookieSuccessed()");
	}
	
	/**
	 * Only logs; callRefreshCookieSuccessed is the separate method that notifies the page.
	 */
	public void requestRefreshCookie() {
		LogUtil.d("FeeWebViewActivity", "BaseSiWebView requestRefreshCookie");
	}

	/**
	 * Builds a single cookie "key=value;domain=host;path=/" for the URL's host, e.g. key token and
	 * host a.b give "token=...;domain=a.b;path=/", then syncs it so the web view sees it.
	 */
	protected void syncCookie(Context context,String url, TokenParam tokenParam) {
		try {
			LogUtil.d("Nat: webView.syncCookie.url", url);
			// 同步cookie
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			
			String oldCookie = cookieManager.getCookie(url);
			if (oldCookie != null) {
				LogUtil.d("Nat: webView.syncCookieOutter.oldCookie", oldCookie);
			}
			String cookiePair = String.format(tokenParam.getTokenKey() + "=%s", tokenParam.getTokenValue());
			String cookieDomain = String.format(";domain=%s", getDomainName(url));
			String cookiePath = String.format(";path=%s", "/");

			cookieManager.setCookie(url, cookiePair + cookieDomain + cookiePath);

			CookieSyncManager.getInstance().sync();
			String newCookie = cookieManager.getCookie(url);
			if (newCookie != null) {
				LogUtil.d("Nat: webView.syncCookie.newCookie", newCookie);
			}
		} catch (Exception e) {
			LogUtil.e("Nat: webView.syncCookie failed", e.toString());
		}
	}

	/**
	 * Not a Fragment callback: the host must forward key events here; the back key is always
	 * reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.goBackDoFunction != null) {
				this.goBackDoFunction.invoke();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Drives the progress bar and redirects every file-chooser entry point the web view may call
	 * to the photo picker.
	 */
	class TenWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Both branches keep the bar hidden; below 100 the value is still stored.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.GONE);
				progressBar.setProgress(newProgress);
			}

			super.onProgressChanged(view, newProgress);
		}

		/**
		 * The three openFileChooser overloads match the single-file callback forms of different
		 * web view versions; each just stores the callback and opens the picker.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			Log.i("test", "openFileChooser 1");
			mUploadMessage = uploadMsg;
			choosePicture();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			Log.i("test", "openFileChooser 2");
			mUploadMessage = uploadMsg;
			choosePicture();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			Log.i("test", "openFileChooser 3");
			mUploadMessage = uploadMsg;
			choosePicture();
		}

		/**
		 * Returning true claims the request, so the callback must later receive a value, even
		 * null, or the page's file input stays waiting.
		 */
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
			mFilePathCallback = filePathCallback;
			choosePicture();
			return true;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Callbacks answered in onActivityResult are cleared there, so only unanswered ones reach
		// this point and get null, which releases the page's file input.
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}

		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		}
	}
	public static String getDomainName(String url) throws URISyntaxException {
		URI uri = new URI(url);
		String domain = uri.getHost();
		return domain.startsWith("www.") ? domain.substring(4) : domain;
	}
	/**
	 * The value is a fixed prefix followed by the current time in epoch milliseconds, so it
	 * changes on every call.
	 */
	public TokenParam getSysInnerToken() {
		TokenParam param = new TokenParam();
		param.setTokenKey("token");
		param.setTokenValue("BaseSiWebViewToken" + (new Date()).getTime());
		return param;
	}

	/**
	 * Runs the payment SDK with the page's parameter and reports each of its four outcomes back to
	 * the page as a fixed status word.
	 */
	public void reqCommPay(String param) {
		CommPayParam payParam = new CommPayParam();
		payParam.setParam(param);
		CommPayManager.run(mActivity, new CommPayAgent() {
			// 交易成功
			@Override
			public void onSuccess(Map<String, String> data) {
				onCommPayResult("SUCCESS");
			}

			// 交易处理中
			@Override
			public void onDealing() {
				onCommPayResult("DEALING");
			}

			// 交易取消
			@Override
			public void onCancel() {
				onCommPayResult("CANCEL");
			}

			// 交易出现异常
			@Override
			public void onError(String error) {
				onCommPayResult("ERROR");
			}

		}, payParam);
	}
	
	/**
	 * The status is inserted into a single-quoted JS literal; only the fixed words from reqCommPay
	 * are passed in.
	 */
	public void onCommPayResult(String param) {
		webView.loadUrl("javascript:J2J.onCommPayResult('" + param + "')");
	}
	
	/**
	 * When the current URL contains "PayOrderHistory.html" past index 0, everything from there on
	 * is replaced by param, e.g. "app/PayOrderHistory.html?p=1" with "Detail.html" becomes
	 * "app/Detail.html".
	 */
	public void openInNewWindow(String param) {
		String url = webView.getUrl();
		int index_start = url.indexOf("PayOrderHistory.html");
		if(index_start > 0) {
			String str = url.substring(index_start, url.length());
			url = url.replace(str, param);
		}
		// The rewritten URL is wrapped in a new FeeAuthData and opened in a separate activity with
		// a fixed history title.
		FeeAuthData authData = new FeeAuthData();
		authData.setUrl(url);
		Intent intent = new Intent();
		intent.putExtra("TITLE",getString(R.string.activity_si_fee_history));
		intent.putExtra("DATA",authData);
		intent.setClass(mActivity, FeeWebViewActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Methods callable from page script as Native.*; they run on a background thread, so each one
	 * posts its work to the main looper, where web view calls and activity starts belong.
	 */
	public class WebAppInterface {
		private Context mContext;
		private TenWebView mWebView;

		public WebAppInterface(Context c, TenWebView webView) {
			mContext = c;
			mWebView = webView;
		}

		@JavascriptInterface
		public void requestCommPay(final String token) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					reqCommPay(token);
				}
			});
		}

		@JavascriptInterface
		public void openInNewWebView(final String url) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					openInNewWindow(url);
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		// The web view is destroyed before the fragment's own teardown so it releases its
		// resources while the fragment is still in a valid state.
		if(webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The result comes back to onActivityResult under SCAN_CODE because the fragment, not the
	 * activity, starts the scanner.
	 */
	private void beginScanQRCode() {
		Intent intent = new Intent();
		intent.setClass(mActivity, CaptureActivity.class);
		startActivityForResult(intent, SCAN_CODE);

	}
	private void processAfterScan(String value) {
		// escape the scanned text so it stays a single JS string literal
		String escaped = value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("%", "\\x25").replace("\n", "\\n").replace("\r", "\\r");
		webView.loadUrl("javascript:J2J.onQrcodeScanSuccessed('" + escaped + "')");
	}
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The cursor is closed on both paths before returning, so no query leaks.
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Uri.parse("content://media/external/images/media");
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * choose a picture to upload
	 */
	private void choosePicture() {
		// 233: request code for the photo picker result
		PhotoPicker.builder()
				.setPhotoCount(9)
				.setShowCamera(true)
				.setShowGif(true)
				.setPreviewEnabled(false)
				.start((OrderManagementActivity)mActivity, 233);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The scan branch needs a successful result; a scanner result equal to that fixed marker
		// text is skipped, so the page hears nothing.
		if(resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE){
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String value = extras.getString("value");
				if (value != null && !"无法识别".equals(value)) {
					processAfterScan(value);
				}
			}
		}else if(resultCode == Activity.RESULT_OK && requestCode == 233) {
			if (mUploadMessage != null) {
				if (resultCode == Activity.RESULT_OK && requestCode == 233) {
					ArrayList<String> photos =
							intent.getStringArrayListExtra("SELECTED_PHOTOS");
					// The single-file callback takes only the first selected photo.
					Uri uri = getImageContentUri(mActivity, new File(photos.get(0)));
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				} else {
					mUploadMessage.onReceiveValue(null);
				}
			}

			if (mFilePathCallback != null) {
				if (resultCode == Activity.RESULT_OK && requestCode == 233) {
					ArrayList<String> photos =
							intent.getStringArrayListExtra("SELECTED_PHOTOS");

					// The multi-file callback gets one content URI per selected photo, in the
					// picker's order.
					Uri[] selectedResults = new Uri[photos.size()];
					for (int i = 0;i<photos.size();i++){
						selectedResults[i]=getImageContentUri(mActivity, new File(photos.get(i)));
						Log.e("photos"+i,photos.get(i));
						Log.e("selectedResults"+i,selectedResults[i].toString());
					}
					mFilePathCallback.onReceiveValue(selectedResults);
					mFilePathCallback = null;
				} else {
					mFilePathCallback.onReceiveValue(null);
				}
			}
		}
	}

	public void setActionBarTitle(String title) {
	}

	@Override
	public <T> void setData(T object) {
	}

	/**
	 * Downloads are not saved by the app; the URL is handed to any activity that can view it, and
	 * if none exists the failure is only logged.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			Log.i("tag", "url="+url);
			Log.i("tag", "userAgent="+userAgent);
			Log.i("tag", "contentDisposition="+contentDisposition);
			Log.i("tag", "mimetype="+mimetype);
			Log.i("tag", "contentLength="+contentLength);

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				mActivity.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				Log.e("tag", "no activity to view download", e);
			}
		}
	}
}
