/*
 * Extends the J2C TenView container so that a page in its web view can call native features by
 * name through registered bridge handlers. These cover login state and a token JSON, WeChat
 * sharing, client and app info, ABC WeChat pay, face liveness checks, iBeacon broadcast and
 * scanning, location, and province service codes. Each handler parses the page's JSON string with
 * fastjson and calls a native manager or agent. It answers by loading a "javascript:J2C.…" URL
 * into the same web view; none of the handlers uses the bridge's own callback function. myWebView
 * is set in registerNativeMethod4J2C, so every helper that loads a callback URL relies on that
 * registration having run first.
 */
package com.neusoft.gopaycz.jtcweb.subs.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.xueer.newjiangsuprosdk.JSZHRSCallBack;
import com.example.xueer.newjiangsuprosdk.JSZHRSSDK;
import com.quarotra.jsbridge.HyyBridgeHandler;
import com.quarotra.jsbridge.HyyCallBackFunction;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GetLocationCallback;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.OKBLEBeacon;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common.MyLinkedHashMap;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLError;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLErrorConstants;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanResultListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager.IbeaconManager;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.bdface.GopayBDFaceAgent;
import com.neusoft.gopaycz.bdface.GopayBDFaceManager;
import com.neusoft.gopaycz.bdface.data.BdbPhotoCompareResponse;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.gopaycz.jtcweb.data.PersonInfo;
import com.neusoft.gopaycz.jtcweb.data.PersonInfoBase;
import com.neusoft.gopaycz.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaycz.jtcweb.subs.webview.AppTenWebView;
import com.neusoft.gopaycz.payment.abc.AbcWxPayAgent;
import com.neusoft.gopaycz.payment.abc.data.AbcWxPayResponse;
import com.neusoft.gopaycz.payment.utils.PayManager;
import com.neusoft.gopaycz.province.ProvinceTempCodeAgent;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2clib.webview.inters.J2CContainerInterface;
import com.neusoft.si.j2clib.webview.views.TenView;
import com.neusoft.si.j2clib.webview.views.TenWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.client.Header;

public class AppTenView extends TenView {

	/**
	 * WeChat API handle; shareForPromotion creates and registers a new one on each call, so it
	 * only holds the latest.
	 */
	private IWXAPI api;
	/**
	 * Pay agent from the latest startWeixinPayByABC call; each call replaces it.
	 */
	private AbcWxPayAgent abcWxPayAgent;
	/**
	 * Context passed to the constructor; used for toasts, package lookups, singleton managers and
	 * activity starts, and cast to AppSiWebViewActivity in getJssdkTempFuncCode.
	 */
	Context context;
	/**
	 * Null until registerNativeMethod4J2C runs; every callback helper and
	 * shareForPromotionCallback loads URLs into it.
	 */
	TenWebView myWebView;
	/**
	 * Share thumbnails are cached on disk but not in memory, and EXIF orientation is applied when
	 * they are decoded.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true)
			.considerExifParams(true).build();
	/**
	 * Built in each of the three constructors from the same context.
	 */
	private DrugLoadingDialog loadingDialog;
	/**
	 * Container-driven constructor; like the other two, it stores the context and builds the
	 * loading dialog after super returns.
	 */
	public AppTenView(J2CContainerInterface containerInterface,
					  Context context, JSONObject j2cParams) {
		super(containerInterface, context, j2cParams);
		this.context = context;
		loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
	}

	public AppTenView(Context context) {
		super(context);
		this.context = context;
		loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
	}

	public AppTenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
	}

	/**
	 * Inflates the app's own web view layout with no parent; the root of that layout must be an
	 * AppTenWebView or the cast throws ClassCastException.
	 */
	@Override
	protected TenWebView genAndInitWebview(LayoutInflater inflater) {
		return (AppTenWebView) inflater.inflate(
				R.layout.app_ten_webview, null);
	}

	@Override
	protected void registerNativeMethod4J2C() {
		// The parent's handlers are registered before the app-specific ones below.
		super.registerNativeMethod4J2C();
		// Cached because the handlers and helpers below read myWebView instead of calling
		// getTenWebView again.
		myWebView = getTenWebView();
		myWebView.registerHandler("Native.requestGetToken4Nanning", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				String result = null;
				// If getToken throws, result stays null and the page still gets a call.
				try {
					result = getToken();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// toJSONString of a String yields a quoted, escaped JSON string literal, so the
				// token JSON reaches the page as one string argument; a null result becomes the
				// quoted text "null".
				String call_back_method = "javascript:J2C.onGetTokenSuccessed4NanNing(" + JSONObject.toJSONString(String.valueOf(result)) + ")";
				myWebView.loadUrl(call_back_method);
			}
		});
		myWebView.registerHandler("Native.requestMedical", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
			}
		});

		// Replies 'yes' only when logged in; otherwise it starts the union login flow and sends
		// nothing to the page.
		myWebView.registerHandler("Native.requestISLogin", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				if (LoginModel.hasLogin()) {
					String callMethod = "javascript:J2C.requestISLoginSuccessed('yes')";
					myWebView.loadUrl(callMethod);
				}else {
					LoginManager.startUnionLogin(context);
				}

			}
		});

		// Expects platform, title, thumb, desc and link; only platform "1" or "2" goes on, and any
		// other value returns silently.
		myWebView.registerHandler("Native.toShare", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				try {
					JSONObject paramsObject = JSONObject.parseObject(s);
					String platform = paramsObject.getString("platform");
					final String title = paramsObject.getString("title");
					String thumb = paramsObject.getString("thumb");
					final String desc = paramsObject.getString("desc");
					final String link = paramsObject.getString("link");
					if (!"1".equals(platform) && !"2".equals(platform)) {
						return;
					}
					// The thumbnail loads asynchronously. The share is sent from the listener:
					// with the bitmap on success, or with null on failure so that
					// shareForPromotion falls back to the app icon. A cancelled load sends no
					// share.
					ImageLoader.getInstance().loadImage(thumb, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							shareForPromotion(platform, title,null, desc, link);
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							shareForPromotion(platform, title, bitmap, desc, link);

						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The answer arrives later, through getSelf and getUserNew, as onGetClientUserSuccessed.
		myWebView.registerHandler("Native.getClientUser", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				try {
					getSelf();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Sends the app versionName and "Android". The JSON is wrapped in single quotes, so the
		// page receives it as a string rather than an object.
		myWebView.registerHandler("Native.getClientInfo", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				try {
					PackageInfo pi;
					PackageManager pm = context.getPackageManager();
					pi = pm.getPackageInfo(context.getPackageName(), 0);

					JSONObject clientInfo = new JSONObject();
					clientInfo.put("version", pi.versionName);
					clientInfo.put("device", "Android");
					String call_back_method = "javascript:J2C.onGetClientInfoSuccessed('" + clientInfo.toJSONString() + "')";
					myWebView.loadUrl(call_back_method);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		/**
		 * 【名 称】 打开一个内嵌浏览器
		 * 【描 述】 通过APP打开一个内嵌的浏览器以访问一个指定的URL
		 */
		myWebView.registerHandler("Native.requestNetUrlNew", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				// The URL is read from the "param" key and the page title from "title"; only the
				// activity start is inside the try.
				final JSONObject paramsObject = JSONObject.parseObject(s);
				final String loadUrl = paramsObject.getString("param");
				final String title = paramsObject.getString("title");
				try {
					AppSiWebViewActivity.startJ2CActivity(context, loadUrl,title,false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Copies the prepay fields from the page into an AbcWxPayResponse; the JSON key "package"
		// is stored through setPackagevalue.
		myWebView.registerHandler("Native.startWeixinPayByABC", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(s);
					AbcWxPayResponse abcWxPayResponse = new AbcWxPayResponse();
					abcWxPayResponse.setSub_appid(jsonObject.getString("sub_appid"));
					abcWxPayResponse.setPartnerid(jsonObject.getString("partnerid"));
					abcWxPayResponse.setPrepayid(jsonObject.getString("prepayid"));
					abcWxPayResponse.setPackagevalue(jsonObject.getString("package"));
					abcWxPayResponse.setNoncestr(jsonObject.getString("noncestr"));
					abcWxPayResponse.setTimestamp(jsonObject.getString("timestamp"));
					abcWxPayResponse.setSign(jsonObject.getString("sign"));

					// One result object is shared by every outcome of this payment. errcode "0"
					// means success or awaiting confirmation, "-1" means error and "-2" means
					// cancelled. All outcomes call the same startWeixinPayByABCSuccess function.
					final JSONObject callbackObject = new JSONObject();
					abcWxPayAgent = new AbcWxPayAgent(context, abcWxPayResponse) {
						@Override
						public void onPaySuccess(String msg) {
							callbackObject.put("errcode", "0");
							myWebView.loadUrl("javascript:J2C.startWeixinPayByABCSuccess('" + callbackObject.toJSONString() + "')");
						}

						@Override
						public void onPayError(String msg) {
							Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
							callbackObject.put("errcode", "-1");
							myWebView.loadUrl("javascript:J2C.startWeixinPayByABCSuccess('" + callbackObject.toJSONString() + "')");
						}

						@Override
						public void onPayToConfirm(String msg) {
							callbackObject.put("errcode", "0");
							myWebView.loadUrl("javascript:J2C.startWeixinPayByABCSuccess('" + callbackObject.toJSONString() + "')");
						}

						@Override
						public void onPayCancel(String msg) {
							Toast.makeText(context, "支付被取消", Toast.LENGTH_LONG).show();
							callbackObject.put("errcode", "-2");
							myWebView.loadUrl("javascript:J2C.startWeixinPayByABCSuccess('" + callbackObject.toJSONString() + "')");
						}
					};
					// Started with an empty first argument and OrderType.register; the agent's
					// overrides above report the outcome to the page.
					PayManager.startPay("", OrderType.register, abcWxPayAgent);
				} catch (Exception e) {
					// Any exception while parsing or starting the payment is reported to the page
					// as errcode "-1".
					e.printStackTrace();
					JSONObject errObject = new JSONObject();
					errObject.put("errcode", "-1");
					myWebView.loadUrl("javascript:J2C.startWeixinPayByABCSuccess('" + errObject.toJSONString() + "')");
				}
			}
		});

		myWebView.registerHandler("Native.openLivenessBdAsyn", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {

				// An empty parameter string shows a toast and returns without notifying the page.
				if (TextUtils.isEmpty(s)) {
					Toast.makeText(context, "param missing", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject paramsObject = JSONObject.parseObject(s);
				String token = paramsObject.getString("token");

				// Every outcome except onSyncSuccess answers through onCompleteOpenLivenessBdAsyn.
				// error is empty on success; otherwise it holds the failure message, the
				// invalid-token text or "cancel".
				CommBDFaceManager.async(context, new CommBDFaceAgent() {
					@Override
					public void onSyncSuccess(HashMap<String, String> map) {

					}

					@Override
					public void onAsyncSuccess(CompareResultBean bean) {
						JSONObject result = new JSONObject();
						result.put("error", "");
						result.put("reqid", bean.getReqid());
						result.put("status", bean.getStatus());
						result.put("pass", bean.isPass());
						result.put("msg", bean.getMsg());
						result.put("reskey", bean.getReskey());
						// Single quotes make the page receive the JSON as a string argument, not
						// an object.
						String json = "'"+result.toJSONString()+"'";

						String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
						myWebView.loadUrl(call_back_method);
					}

					@Override
					public void onFail(String msg) {
						JSONObject result = new JSONObject();
						result.put("error", msg);
						String json = "'"+result.toJSONString()+"'";

						String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
						myWebView.loadUrl(call_back_method);
					}

					@Override
					public void onTokenError() {
						JSONObject result = new JSONObject();
						result.put("error", "token无效");
						String json = "'"+result.toJSONString()+"'";

						String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
						myWebView.loadUrl(call_back_method);
					}

					@Override
					public void onCancel() {
						JSONObject result = new JSONObject();
						result.put("error", "cancel");
						String json = "'"+result.toJSONString()+"'";

						String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
						myWebView.loadUrl(call_back_method);
					}
				},token,"gopaycz-face-android","idl-license.face-android");
			}
		});

		myWebView.registerHandler("Native.startIbeaconbc", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				JSONObject paramsObject = JSONObject.parseObject(s);
				String serialNumOnComplete = paramsObject.getString("serialNumOnComplete");
				String uuid = paramsObject.getString("uuid");
				// major and minor must be present, because unboxing a null Integer from getInteger
				// into int throws.
				int major = paramsObject.getInteger("major");
				int minor = paramsObject.getInteger("minor");
				String val = IbeaconManager.getInstance(context).startIbeaconbc(uuid,major,minor);
				// The string the manager returns is reported together with the serial number the
				// page sent.
				sendCallbackBc(serialNumOnComplete,val);
			}
		});
		myWebView.registerHandler("Native.stopIbeaconbc", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				// Stops broadcasting and releases the manager; no reply goes to the page.
				IbeaconManager.getInstance(context).stopIbeaconbc();
				IbeaconManager.getInstance(context).release();
			}
		});
		myWebView.registerHandler("Native.startMonitoring", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				JSONObject paramsObject = JSONObject.parseObject(s);
				// uuids must be present, because looping over a null array throws. The array is
				// copied into a List for startIbeaconScanWithUuids.
				String[] uuids= paramsObject.getObject("uuids", String[].class);
				List<String> uuidList = new ArrayList<>();
				for (String uuid:uuids) {
					uuidList.add(uuid);
				}
				BLError blError = IbeaconManager.getInstance(context).startIbeaconScanWithUuids(uuidList);
				JSONObject val = new JSONObject();
				val.put("error",blError.getErrorCode());
				val.put("errorMsg",blError.getErrorMessage());
				// Unlike the single-quoted callbacks, this JSON is passed bare, so the page
				// receives an object literal.
				String jssdkMethod = "javascript:J2C.onstartMonitoringResult("+val.toJSONString()+")";
				myWebView.loadUrl(jssdkMethod);
			}
		});
		myWebView.registerHandler("Native.updateMonitoring", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				// Sends nothing right away; each later change in scan results calls
				// onupdateMonitoringResult.
				IbeaconManager.getInstance(context).registerIbeaconScanResultListener(new IbeaconScanResultListener() {
					@Override
					public void onIbeaconScanResultChanged(BLError error, final MyLinkedHashMap<String, OKBLEBeacon> value) {
						// On success each beacon becomes an object with uuid, major and minor as
						// strings, accuracy taken from getDistance, and rssi. The array is
						// serialized to a string inside the outer object, so the page has to parse
						// beacons a second time.
						if (error.equals(BLErrorConstants.NO_ERROR)) {
							JSONArray jsonArray = new JSONArray();
							// Beacons are read by position through MyLinkedHashMap.get(i), from 0
							// to size minus one.
							for (int i = 0; i < value.size(); i++ ) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("uuid",value.get(i).getUuid());
								jsonObject.put("major",String.valueOf(value.get(i).getMajor()));
								jsonObject.put("minor",String.valueOf(value.get(i).getMinor()));
								jsonObject.put("accuracy",value.get(i).getDistance());
								jsonObject.put("rssi",value.get(i).getRssi());
								jsonArray.add(jsonObject);
							}
							JSONObject val = new JSONObject();
							val.put("error",error.getErrorCode());
							val.put("errorMsg",error.getErrorMessage());
							val.put("beacons",jsonArray.toJSONString());
							String jssdkMethod = "javascript:J2C.onupdateMonitoringResult("+val.toJSONString()+")";
							myWebView.loadUrl(jssdkMethod);
						} else {
							JSONObject val = new JSONObject();
							val.put("error",error.getErrorCode());
							val.put("errorMsg",error.getErrorMessage());
							String jssdkMethod = "javascript:J2C.onupdateMonitoringResult("+val.toJSONString()+")";
							myWebView.loadUrl(jssdkMethod);
						}
					}
				});

			}
		});
		myWebView.registerHandler("Native.stopMonitoring", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				// Stops the scan and releases the manager without replying.
				IbeaconManager.getInstance(context).stopIbeaconScan();
				IbeaconManager.getInstance(context).release();

			}
		});
		myWebView.registerHandler("Native.requestLngAndLat", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				// Both outcomes call the same page function. On failure, error holds the message
				// and both coordinates are empty strings. The page must read the key spelled
				// "longtitude".
				GeooriManager.getInstance(context).getLocationWithPermissionCheck(new GetLocationCallback() {
					@Override
					public void onSuccess(String lon, String lat) {
						JSONObject result = new JSONObject();
						result.put("error", "");
						result.put("longtitude", lon);
						result.put("latitude", lat);

						String call_back_method = "javascript:J2C.requestLngAndLatCallbackSuccessed(" + result.toJSONString() + ")";
						myWebView.loadUrl(call_back_method);
					}

					@Override
					public void onFail(String msg) {
						JSONObject result = new JSONObject();
						result.put("error", msg);
						result.put("longtitude", "");
						result.put("latitude", "");

						String call_back_method = "javascript:J2C.requestLngAndLatCallbackSuccessed(" + result.toJSONString() + ")";
						myWebView.loadUrl(call_back_method);
					}
				});
			}
		});

		myWebView.registerHandler("Native.getAppInfo", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				try {
					// Reports the application package name as appId.
					String appPackage = context.getApplicationContext().getPackageName();

					JSONObject result = new JSONObject();
					result.put("appId", appPackage);
					String call_back_method = "javascript:J2C.onGetAppInfoCallbackSuccessed(" + result.toJSONString() + ")";
					myWebView.loadUrl(call_back_method);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		myWebView.registerHandler("Native.provinceFunction", new HyyBridgeHandler() {
			@Override
			public void handler(String s, HyyCallBackFunction hyyCallBackFunction) {
				// functionType, functionCode and title are read before the login check.
				// getJssdkTempFuncCode runs from the agent's execute, and LoginManager.run decides
				// when that is called.
				JSONObject object = JSONObject.parseObject(s);
				final String functionType = object.getString("functionType");
				final String functionCode = object.getString("functionCode");
				final String title = object.getString("title");
				LoginManager.run(context, new LoginAgent() {
					@Override
					public void execute() {
						getJssdkTempFuncCode(functionType, functionCode, title);
					}
				});
			}
		});
	}


	/**
	 * Builds the JSON handed to the page: the login token plus a PersonInfo reshaped from the
	 * logged-in user. If transferUserToPersonInfo returns null, the token is sent with a null
	 * personInfo. Exceptions from LoginModel propagate; the requestGetToken4Nanning handler
	 * catches them.
	 */
	public String getToken() throws Exception {
		// Initialised with the context before the static LoginModel reads below.
		LoginModel.Instance(context);
		PersonInfo personInfo = LoginModel.transferUserToPersonInfo();
		if (personInfo != null) {
			personInfo.setToken_type("bearer");
			List<PersonInfo.AssociatedPerson> persons = new ArrayList<>();
			PersonInfo.AssociatedPerson person = null;
			// 关联人信息处理
			if (personInfo.getAssociatedPersons() != null && personInfo.getAssociatedPersons().size() > 0) {
				// Only the first associated person is kept: a list of three becomes a list of one,
				// and a null or empty list becomes an empty list.
				person = personInfo.getAssociatedPersons().get(0);
				persons.add(person);
			}
			personInfo.setAssociatedPersons(persons);

			// 居民个人信息处理
			List<PersonInfo.FamilyExpand> familyExpands = new ArrayList<>();
			// A single FamilyExpand is built. Its aid and person number come from the kept
			// associated person, or are empty strings when there is none. The ID card number and
			// auth level come from the login data.
			PersonInfo.FamilyExpand familyExpand = new PersonInfo.FamilyExpand();
			familyExpand.setAid(person != null ? String.valueOf(person.getId()) : "");
			familyExpand.setIdCardNo(LoginModel.getLoginAccount());// 身份证号
			familyExpand.setPersonNo(person != null ? person.getPersonNumber() : "");
			familyExpand.setAuthLevel(LoginModel.readGFUserLevel().toString());// 传回等级
			familyExpands.add(familyExpand);
			personInfo.setFamilyexpand(familyExpands);
			// 区域信息码
			personInfo.setBac001(LoginModel.readJsBac001());
		}
		// The token is read whether or not personInfo is null.
		String token = LoginModel.readLoginAuthDTO().getToken();
		PersonInfoBase personInfoBase = new PersonInfoBase();
		personInfoBase.setToken(token);
		personInfoBase.setPersonInfo(personInfo);

		// JsonUtil.encode output is turned into the string that the handler quotes for the page.
		return JsonUtil.encode(personInfoBase).toString();
	}

	private void shareForPromotion(String platform, String title,Bitmap bitmap,String desc,String link) {
		// A new API object is created and registered on every share instead of reusing api.
		api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER",true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// Without a downloaded thumbnail, the app's share icon is decoded and used instead.
		if (bitmap != null) {
			msg.setThumbImage(bitmap);
		}else {
			//如果没有位图，可以传任意一个位图
			msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ico_logo_share));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// "1" targets a chat session; any other value, which here can only be "2", targets the
		// timeline.
		req.scene = "1".equals(platform) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * @param code int 响应码
	 * @param msg String 响应消息
	 */
	public void shareForPromotionCallback(int code, String msg) {
		// Sends the given code and message to onToShareSuccessed as a single-quoted JSON string;
		// myWebView must already be set.
		JSONObject result = new JSONObject();
		result.put("code", code);
		result.put("msg", msg);

		String call_back_method = "javascript:J2C.onToShareSuccessed('" + result.toJSONString() + "')";
		myWebView.loadUrl(call_back_method);
	}
	// 获取个人用户信息
	private void getSelf() {
		// Uses the cached self entity when InsuranceUtils has one. Otherwise it fetches insurance
		// data and reads the self entity again once the fetch succeeds. Either way getUserNew
		// sends the page callback, and a fetch error sends nothing.
		PersonInfoEntity personInfoEntity = null;
		if (InsuranceUtils.getSelf(context) != null) {
			personInfoEntity = InsuranceUtils.getSelf(context);
			if (personInfoEntity != null) {
				getUserNew(personInfoEntity);
			}
		}else {
			new DefaultInsuranceAgent(context) {
				@Override
				protected void onGetDataSuccess(PersonInfoEntity resultEntity) {
					PersonInfoEntity personInfoEntity = null;
					personInfoEntity = InsuranceUtils.getSelf(context);
					if (personInfoEntity != null) {
						getUserNew(personInfoEntity);
					}
				}

				@Override
				protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable tr) {

				}
			}.getData();
		}
	}

	/**
	 * Asks the server whether this person is a new user, through a REST adapter on the base URL
	 * that carries the persistent cookies. It then sends mobile, nickname and newuser ("1" or "0")
	 * to onGetClientUserSuccessed.
	 */
	private void getUserNew(PersonInfoEntity personInfoEntity) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		AppSiWebViewActivity.RedPacketNetOperate redPacketNetOperate = new NRestAdapter<AppSiWebViewActivity.RedPacketNetOperate>(
				context, HttpHelper.loadBaseHttpUrl(context), AppSiWebViewActivity.RedPacketNetOperate.class)
				.setCookie(myCookieStore).create();
		// A null adapter ends the request silently.
		if (redPacketNetOperate == null) {
			return;
		}
		redPacketNetOperate.getUserNew(personInfoEntity.getId(), new NCallback<Boolean>(context, Boolean.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, Boolean entity) {
				// A null body sends nothing to the page.
				if (entity != null) {
					JSONObject clientUser = new JSONObject();
					clientUser.put("mobile", LoginModel.getLoginPhone());
					clientUser.put("nickname", LoginModel.getLoginName());
					clientUser.put("newuser", entity ? "1" : "0");

					String call_back_method = "javascript:J2C.onGetClientUserSuccessed('" + clientUser.toJSONString() + "')";
					myWebView.loadUrl(call_back_method);
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable tr) {
				// The server text is shown only for error codes from -9 to 9 with non-empty raw
				// data. For example, errorCode 3 with text shows a toast, while errorCode 10 is
				// only logged.
				if ((errorCode > -10 && errorCode < 10) && StrUtil.isNotEmpty(rawData)) {
					Toast.makeText(context, rawData, Toast.LENGTH_LONG).show();
				}
				LogUtil.e("AppSiWebViewActivity", rawData);
			}
		});
	}
	/**
	 * Wraps val as an object with an error key, serializes that to a string, and places it under
	 * "val" next to serialNum. The page receives the outer object unquoted, so it must parse val
	 * again.
	 */
	private void sendCallbackBc(String serialNum,String val) {
		JSONObject clientUser = new JSONObject();

		clientUser.put("serialNum", serialNum);
		JSONObject errorJsonObject	 = new JSONObject();
		errorJsonObject.put("error", val);
		clientUser.put("val", errorJsonObject.toJSONString());

		String callMethod = "javascript:J2C.onCompleteStartIbeaconbc(" + clientUser.toJSONString() + ")";
		myWebView.loadUrl(callMethod);
	}

	/**
	 * Runs the face check for the logged-in name and account. It reports through the same
	 * onCompleteOpenLivenessBdAsyn function as the liveness handler, with reskey empty on success.
	 */
	public void srartOfflineFaceSDK() {
		GopayBDFaceManager.run(context, LoginModel.getLoginName(), LoginModel.getLoginAccount(), new GopayBDFaceAgent() {
			@Override
			public void onAsyncSuccess(BdbPhotoCompareResponse bean) {
				JSONObject result = new JSONObject();
				result.put("error", "");
				result.put("reqid", bean.getReqId());
				result.put("status", bean.getStatus());
				result.put("pass", bean.getPass());
				result.put("msg", bean.getMsg());
				result.put("reskey", "");
				// Single quotes again make the page receive a JSON string.
				String json = "'"+result.toJSONString()+"'";

				String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
				myWebView.loadUrl(call_back_method);
			}

			@Override
			public void onFail(String msg) {
				JSONObject result = new JSONObject();
				result.put("error", msg);
				String json = "'"+result.toJSONString()+"'";

				String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
				myWebView.loadUrl(call_back_method);
			}

			@Override
			public void onCancel() {
				JSONObject result = new JSONObject();
				result.put("error", "cancel");
				String json = "'"+result.toJSONString()+"'";

				String call_back_method = "javascript:J2C.onCompleteOpenLivenessBdAsyn(" + json + ")";
				myWebView.loadUrl(call_back_method);
			}
		});
	}

	/**
	 * Fetches a province code string for the function type and code, then opens the JSZHRS service
	 * with that string and the title; the service result is only logged. Data errors are ignored.
	 */
	private void getJssdkTempFuncCode(String functionType, String functionCode, final String title) {
		new ProvinceTempCodeAgent(context, functionType, functionCode) {
			@Override
			protected void onGetDataSuccess(String resultEntity) {
				JSZHRSSDK.goEventIn(context, resultEntity, title, "202106180002", new JSZHRSCallBack() {
					@Override
					public void onJSZHRSResult(String s) {
						LogUtil.d("AppTenView", "事项返回信息为 = "+ s);
					}

					@Override
					public void onJSZHRSReturn() {
					}
				});
			}

			// On an invalid token the context is cast to AppSiWebViewActivity and finished, so
			// this path needs that activity as the host.
			@Override
			protected void onTokenInvalid() {
				((AppSiWebViewActivity)context).finish();
			}

			@Override
			protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String rawData, Throwable tr) {

			}

		}.getData();
	}
}
