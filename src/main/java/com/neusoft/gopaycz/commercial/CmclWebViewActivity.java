/*
 * Shows the page named by the URL extra in a TenWebView and lets its scripts call native code
 * through two channels: named bridge handlers and a JavaScript object registered as "Native".
 * onCreate runs initView, initData, initEvent and initHandler in that order; initData reads the
 * extras, configures the web view, copies the login token into its cookies and loads the page.
 * Native code answers the page by loading javascript: URLs that call JsBridge.saveNativeMemberId
 * and JsBridge.saveNativePersonInfo. Member selection and authorization run in other activities,
 * and their results reach processActivityResult either through onActivityResult or, below API 21,
 * through AgentEvent bus messages. Title changes from scripts are posted to a Handler, which
 * updates the action bar text.
 */
package com.neusoft.gopaycz.commercial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.BusProvider;
import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.base.utils.PasswordUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.net.helper.HttpCookieHelper;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.account.data.AuthDTO;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.insurance.InsuranceAuthInfoActivity;
import com.neusoft.gopaycz.insurance.InsuranceManagementActivity;
import com.neusoft.gopaycz.insurance.data.AgentEvent;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.HttpCookie;
import java.net.URI;
import java.text.MessageFormat;
import java.util.List;

/**
 * The starting URL, the current title and the chosen person live in fields shared by the bridge
 * handlers, the JavaScript interface and the result handling below.
 */
public class CmclWebViewActivity extends SiActivity {

	public static final String TITLE = "TITLE";
	public static final String URL = "URL";
	/**
	 * Request codes passed to startActivityForResult and matched in processActivityResult;
	 * REQUEST_CODE_INSURANCE_SELECT is also sent as an extra when the selection screen is started
	 * without a result.
	 */
	public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
	public static final int REQUEST_CODE_INSURANCE_ADD = 2;

    protected TenWebView webView;
    protected ActionBar actionBar;
    protected RelativeLayout layoutMain;
	
	/**
	 * Created in initHandler, the last step of onCreate, and setActionBarTitle needs it to be
	 * non-null.
	 */
	private Handler handler;
	// 标题
	private String title;

	// 打开 的网页地址
	private String url;

	private ProgressBar progressBar;
    
	private String insPlanEntityId;
    /**
     * Person chosen or authorized in another activity; processActivityResult sets it and
     * putSiInfoData sends it to the page.
     */
    private PersonInfoEntity personInfo;

	/**
	 * The popup is built on the first showNeedAuthAlert and reused after that; lp holds the window
	 * attributes whose alpha drops to 0.3 while it shows and returns to 1.0 on dismiss.
	 */
	private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;
    private WindowManager.LayoutParams lp;
    
    /**
     * Created in initView; onBackPressed hides it first, before any web history navigation.
     */
    private DrugLoadingDialog loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_webview);
		// Below API 21 the activity joins the event bus so onAgentEvent can receive results;
		// onDestroy leaves it under the same check.
		if (Build.VERSION.SDK_INT < 21) {
			BusProvider.getInstance().register(this);
		}

        // Order matters: getIntentData, called from initData, uses the webView found in initView,
        // and handler stays null until initHandler runs.
        initView();
        initData();
        initEvent();
        initHandler();
    }

	@Override
	protected void initView() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
		webView = (TenWebView) findViewById(R.id.webView);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Tints the progress drawable with the orange main text color.
		progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main_text_color_orange), PorterDuff.Mode.SRC_IN);
		
		if (webView == null) {
			finish();
		}
		
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        // 加载弹框视图
		LayoutInflater layoutInflater =
				(LayoutInflater) CmclWebViewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; showNeedAuthAlert places it in the popup and sets its text
        // and button on each call.
        popView = (RelativeLayout) layoutInflater
                .inflate(R.layout.view_insurance_auth_need_popup, null);
	}

	@Override
	protected void initData() {
		getIntentData();
		
		// The back button goes through onBackPressed, so it steps back in web history first, while
		// the close button finishes the activity at once.
		actionBar = SiActionBar.getTitleBackCloseActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CmclWebViewActivity.this.onBackPressed();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, title);
	}

	@Override
	protected void initEvent() {
		// Each handler wraps its work in try/catch and only logs a failure; when an exception is
		// thrown the callback is skipped, so the page gets no reply.
		webView.registerHandler("Native.requestGetToken", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// The token is returned only while the current page's host equals the host of
					// the starting URL; a page on any other host gets null.
					String token = isOwnHost(webView.getUrl()) ? requestGetToken() : null;
					function.onCallBack(token);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

		// data is used as the URL whose cookie is synced, and syncCookie itself ignores URLs on
		// other hosts.
		webView.registerHandler("Native.syncCookie", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					syncCookie(CmclWebViewActivity.this, data);
					function.onCallBack(null);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

		// The reply is null and is sent at once; the member ID reaches the page separately through
		// the javascript: call that requestMemberId loads.
		webView.registerHandler("Native.requestMemberId", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					requestMemberId();
					function.onCallBack(null);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

		webView.registerHandler("Native.showToast", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// data is JSON that decodes to a ParamResult, and its param is the toast text.
					ParamResult pr = JsonUtil.decode(data, new TypeReference<ParamResult>() {});
					Toast.makeText(CmclWebViewActivity.this, pr.getParam(), Toast.LENGTH_LONG).show();
					function.onCallBack(null);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

		webView.registerHandler("Native.setNativeTitle", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// The title goes through setActionBarTitle, which stores it and posts a
					// message that the UI handler applies.
					ParamResult pr = JsonUtil.decode(data, ParamResult.class);
					setActionBarTitle(pr.getParam());
					function.onCallBack(null);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

		webView.registerHandler("Native.goChooseMember", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					gotoSelectMember();
					function.onCallBack(null);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

		// param is the ID that submitSuccess passes to the order detail screen before this screen
		// closes.
		webView.registerHandler("Native.submitSuccess", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					ParamResult pr = JsonUtil.decode(data, new TypeReference<ParamResult>() {});
					submitSuccess(pr.getParam());
					function.onCallBack(null);
				} catch (Exception e) {
					LogUtil.e("CmclWebViewActivity", e.getMessage());
				}
			}
		});

        // The same actions are exposed to scripts as the Native object; its calls do not arrive on
        // the UI thread, which is why requestMemberId is posted with runOnUiThread.
        webView.addJavascriptInterface(new WebAppInterface(this, webView), "Native");
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// what 0 is the only handled code; it copies the title field into the textViewTitle view
		// of the custom action bar, so the newest stored title is what gets shown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						TextView textViewTitle = (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
						textViewTitle.setText(title);
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * With no intent the method returns before the web view is configured or loaded; an empty
	 * TITLE falls back to the app name.
	 */
	private void getIntentData() {
		Intent i = this.getIntent();
		if (null == i) {
			return;
		}
		title = i.getStringExtra(TITLE);
		if (StrUtil.isEmpty(title)) {
			title = getString(R.string.app_name);
		}
		
		url = i.getStringExtra(URL);
		if (StrUtil.isEmpty(url)) {
			finish();
		}
        insPlanEntityId = i.getStringExtra("InsPlanEntityId");

		// The chrome client is attached before the page loads, so progress from the first load
		// already reaches the progress bar.
		TenWebChromeClient chromeClient = new TenWebChromeClient();
		webView.setWebChromeClient(chromeClient);
		initWebView(webView, url);
		webView.loadUrl(url);
	}

    class TenWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides, and any lower value shows it again, so a later navigation
            // brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值 
            }
            super.onProgressChanged(view, newProgress);
        }
    }

	@Override
	public void onBackPressed() {
		// Back first closes a visible loading dialog, then steps back in web history, and only
		// then leaves the activity.
		if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        } else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private void initWebView(TenWebView wv, String url) {
		WebSettings webSettings = wv.getSettings();
		// 设置可以访问文件 
		webSettings.setAllowFileAccess(true);
		// 设置缓存 
		webSettings.setAppCacheEnabled(true);
		//设置支持domstorage 
		webSettings.setDomStorageEnabled(true);
		//设置支持数据库
		webSettings.setDatabaseEnabled(true);
		// 有网络时使用默认缓存模式，无网络时优先使用缓存
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, cached content is used when present even if it is stale, and the
		// network only otherwise; online, the default cache mode applies.
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		if (netInfo != null) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		// App cache directory under the app's private files directory, e.g. getFilesDir() followed
		// by "/cache".
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/cache";
		LogUtil.e("cacheDirPath==", cacheDirPath);
		 //设置数据缓存路径
		webSettings.setAppCachePath(cacheDirPath);
		// 支持多窗口
		webSettings.setSupportMultipleWindows(true);
		// 允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		// 缩放至屏幕的大小 
		webSettings.setLoadWithOverviewMode(true);
		// 设置适应屏幕，两者合用 
		webSettings.setUseWideViewPort(true); 
		
		// This runs before loadUrl in getIntentData, so the first request can already carry the
		// token cookie.
		syncCookie(this, url);
	}
	
	/**
	 * Copies one cookie for url from the app's PersistentCookieStore into the web view's
	 * CookieManager. When the store holds none, a "token" cookie is built from the saved login
	 * AuthDTO and stored first; with no login either, nothing is set.
	 */
	protected void syncCookie(Context context, String url) {
        // URLs on another host return at once, so the token is never put into their cookies.
        if (!isOwnHost(url)) {
            return;
        }
        try {
            PersistentCookieStore persistentCookieStore = new PersistentCookieStore(context);
            URI cookieUrl = null;
            LogUtil.d("JsWebView Cookie url", url);

            // The sync manager has to exist before CookieSyncManager.getInstance().sync() is
            // called below.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                LogUtil.d("JsWebView Cookie old", oldCookie);
            }
            cookieUrl = URI.create(url);
            HttpCookie hc = null;
            List<HttpCookie> httpCookies = persistentCookieStore.get(cookieUrl);
            if (httpCookies == null || httpCookies.isEmpty()) {
                LoginModel.Instance(context);
                AuthDTO authDTO = LoginModel.readLoginAuthDTO();
                if (authDTO != null) {
                    hc = HttpCookieHelper.genCookie(cookieUrl, "token", authDTO.getToken());
                    persistentCookieStore.add(cookieUrl, hc);
                } else {
                    return;
                }
            } else {
                // Only the first stored cookie is copied; a stored list [token=abc, lang=en] gives
                // the cookie string token=abc.
                hc = httpCookies.get(0);
            }
            cookieManager.setCookie(url, hc.getName() + "=" + hc.getValue());

            // sync persists the cookie that was just set; the read-back after it only logs the
            // result.
            CookieSyncManager.getInstance().sync();
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                LogUtil.d("JsWebView Cookie new", newCookie);
            }
        } catch (Exception e) {
            // Any failure, such as a string that URI.create rejects, is only logged.
            LogUtil.e("JsWebView Cookie error", e.toString());
        }
	}
	
	/** The token and its cookie go only to the host of the page that this screen was opened with. */
	private boolean isOwnHost(String pageUrl) {
		return pageUrl != null && this.url != null && TextUtils.equals(Uri.parse(pageUrl).getHost(), Uri.parse(this.url).getHost());
	}

	/**
	 * Every method casts the stored context back to the activity, so the interface must be built
	 * with a CmclWebViewActivity, as initEvent does.
	 */
	public class WebAppInterface {
	    private Context mContext;
	    private TenWebView mWebView;
	    
	    public WebAppInterface(Context c, TenWebView wv) {
	        mContext = c;
	        mWebView = wv;
	    }
	    
	    @JavascriptInterface
	    public void syncCookie(String url) {
	    	((CmclWebViewActivity)this.mContext).syncCookie(mContext, url);
	    }

	    /**
	     * The token is looked up, but this method returns nothing, so the script receives no value
	     * from this call.
	     */
	    @JavascriptInterface
	    public void requestGetToken() {
	    	((CmclWebViewActivity)this.mContext).requestGetToken();
	    }

        /**
         * Moved to the UI thread because requestMemberId calls loadUrl on the web view.
         */
        @JavascriptInterface
        public void requestMemberId() {
            ((CmclWebViewActivity)this.mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((CmclWebViewActivity) mContext).requestMemberId();
                }
            });
        }

        @JavascriptInterface
        public void showToast(String message) {
            ((CmclWebViewActivity)this.mContext).showToast(message);
        }

        /**
         * The title change goes through the handler, so the view update runs on the handler's
         * thread and not on the script's calling thread.
         */
        @JavascriptInterface
        public void setNativeTitle(String title) {
            ((CmclWebViewActivity)this.mContext).setActionBarTitle(title);
        }

        @JavascriptInterface
        public void goChooseMember() {
            ((CmclWebViewActivity)this.mContext).gotoSelectMember();
        }

        @JavascriptInterface
        public void submitSuccess(String id) {
            ((CmclWebViewActivity)this.mContext).submitSuccess(id);
        }
	}
    
    /**
     * Sends the user ID, encrypted with PasswordUtil.encryptByRSA, into a single-quoted JS string
     * argument of JsBridge.saveNativeMemberId.
     */
    protected void requestMemberId() {
		// 将RSA加密后的用户ID传给页面
		webView.loadUrl("javascript:JsBridge.saveNativeMemberId('" + PasswordUtil.encryptByRSA(LoginModel.getUserId()) + "')");
	}
    
    /**
     * Returns the token of the saved login, or null when no AuthDTO is stored.
     */
    protected String requestGetToken() {
    	String token = null;
    	LoginModel.Instance(this);
    	AuthDTO authDTO = LoginModel.readLoginAuthDTO();
    	if (authDTO != null) {
    		token = authDTO.getToken();
    	}
    	return token;
    }
    
    /**
     * removeMessages drops an update that is still pending, so a burst of calls yields one view
     * update, and that update shows the last stored title.
     */
    public void setActionBarTitle(String title) {
    	this.title = title;
		Message message = handler.obtainMessage();
		message.what = 0;
		
		handler.removeMessages(message.what);
		handler.sendMessage(message);
    }
    
    /**
     * Below API 21 the selection screen is started without a result and gets the request code as a
     * REQUEST_CODE extra, and the answer is then taken from onAgentEvent; from API 21 on it comes
     * back through onActivityResult.
     */
    public void gotoSelectMember() {
		Intent intent = new Intent();
		intent.setClass(this, InsuranceManagementActivity.class);
		if (Build.VERSION.SDK_INT < 21) {
			intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
			startActivity(intent);
		} else {
			startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
		}
    }
    
    /**
     * Shows a toast, opens CommercialOrderDetailActivity with the id extra and finishes, so
     * pressing back does not return to the submitted form.
     */
    public void submitSuccess(String id) {
        showToast("投保申请单提交成功！");
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClass(this, CommercialOrderDetailActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        processActivityResult(requestCode, resultCode, data);
    }

	/**
	 * Bus route for results below API 21; it feeds the same processActivityResult that
	 * onActivityResult does.
	 */
	@Subscribe
	public void onAgentEvent(AgentEvent event) {
		processActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
	}

	/**
	 * Selection results read the extra "PersonInfoEntity", while add and auth results read
	 * "personInfoEntity"; on RESULT_OK the person is stored and pushed to the page.
	 */
	protected void processActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    personInfo = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    putSiInfoData();
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            // The add and auth results share this path, so returning from authorization resends
            // the person and shows the alert again if the person is still not authorized; a cancel
            // here closes the screen.
            case InsuranceAuthInfoActivity.REQUEST_CODE_AUTH:
                if (resultCode == Activity.RESULT_OK) {
                    PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    this.personInfo = personInfoEntity;
                    putSiInfoData();
                    if (!personInfoEntity.isAuth()) {
                        String message = MessageFormat.format(getString(R.string.insurance_addmod_auth_req),
                                personInfoEntity.getName());
                        showNeedAuthAlert(message, personInfoEntity);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the popup on the first call and reuses it later; the message and the OK action are
     * refreshed on every call.
     */
    private void showNeedAuthAlert(String message, final PersonInfoEntity personInfoEntity) {
        if (popupWindowNeedAuth == null) {
            popupWindowNeedAuth = new PopupWindow(popView);
            // Four fifths of the visible width: a frame whose right edge is 1080 gives 864.
            popupWindowNeedAuth.setWidth(caculateScreenWidth() * 4 / 5);
            popupWindowNeedAuth.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowNeedAuth.update();
            // A transparent background drawable, so the popup view's own layout shows without a
            // frame.
            popupWindowNeedAuth.setBackgroundDrawable(new ColorDrawable(0));
            popupWindowNeedAuth.setOutsideTouchable(false);
            popupWindowNeedAuth.setAnimationStyle(R.style.PopupAnimation);
            popupWindowNeedAuth.setFocusable(true);
            // ACTION_OUTSIDE touches are consumed, so a tap outside does not close the alert; all
            // other touches pass through.
            popupWindowNeedAuth.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });

            popupWindowNeedAuth.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // lp is assigned just before the popup is shown below, so it is set by the
                    // time a dismiss happens.
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }

            // The listener is set again on each call, so the OK button always acts on the person
            // given to this call.
            TextView textViewNote = (TextView) popView.findViewById(R.id.textViewNote);
            textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());
            textViewNote.setText(message);
            popView.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowNeedAuth.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(CmclWebViewActivity.this, InsuranceAuthInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personInfoEntity", personInfoEntity);
                    bundle.putBoolean("directSelect", false);
                    intent.putExtras(bundle);
                    // The auth screen's result returns under REQUEST_CODE_AUTH to
                    // processActivityResult.
                    startActivityForResult(intent, InsuranceAuthInfoActivity.REQUEST_CODE_AUTH);
                }
            });

        // Shows only when the popup is not already on screen: it dims the window to 0.3 and
        // centers the popup over layoutMain.
        if (popupWindowNeedAuth != null && !popupWindowNeedAuth.isShowing()) {
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindowNeedAuth.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Uses the right edge of the visible display frame as the width, which equals the width
     * whenever that frame starts at x = 0.
     */
    private int caculateScreenWidth() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.right;
    }

    /**
     * Escaping backslashes before quotes keeps the JSON a valid single-quoted JS literal: O'Neil
     * becomes O\'Neil. Reversing the order would double the backslash that was added for the
     * quote.
     */
    private void putSiInfoData() {
        if (personInfo != null) {
            try {
                String json = JsonUtil.encode(personInfo);
                if (json != null) {
                    // 转义后放入JS单引号字符串
                    json = json.replace("\\", "\\\\").replace("'", "\\'");
                }
                webView.loadUrl("javascript:JsBridge.saveNativePersonInfo('" + json + "')");
            } catch (Exception e) {
                LogUtil.e("CmclWebViewActivity", e.getMessage());
            }
        }
    }
}
