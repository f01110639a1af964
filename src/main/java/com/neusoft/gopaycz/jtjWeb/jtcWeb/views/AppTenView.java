/*
 * Connects a web page to native features. registerNativeMethod4J2C registers named JavaScript
 * bridge handlers on the TenWebView. Each handler parses the JSON string the page sends, drives a
 * native manager (login, payment, speech input, video, OCR, face liveness, iBeacon, location,
 * WeChat sharing or HTTP) and answers by loading a javascript:J2J.… URL into the same webview.
 * myWebView and loadingDialog are set only in that method, so every helper that replies to the
 * page needs it to have run first. Generic HTTP requests go from doCommonRequestNet to one of the
 * per-verb methods, then to an enqueued Retrofit call, and end in doHandleBackwardBusiSuccess or
 * doHandleBackwardBusiFail, which both call J2J.onRequestNetSuccessed.
 */
package com.neusoft.gopaycz.jtjWeb.jtcWeb.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.fasterxml.jackson.core.type.TypeReference;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GeooriManager;
import com.quarotra.neusoft.si.j2cplugin_geoori.geo.GetLocationCallback;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.bean.OKBLEBeacon;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.common.MyLinkedHashMap;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLError;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.error.BLErrorConstants;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.inter.IbeaconScanResultListener;
import com.quarotra.neusoft.si.j2cplugin_ibeaconbc.manager.IbeaconManager;
import com.quarotra.neusoft.si.j2cplugin_livenessfacepp.wrapper.manager.OcrAgent;
import com.quarotra.neusoft.si.j2cplugin_livenessfacepp.wrapper.manager.OcrManager;
import com.quarotra.neusoft.si.j2cplugin_livenessfacepp.wrapper.ocrauth.OcrAuthManager;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.PolyvAgent;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.PolyvManager;
import com.quarotra.neusoft.si.j2cplugin_polyvsi.manager.ReportBean;
import com.iflytek.cloud.SpeechError;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.ui.DrugLoadingDialog;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.favorite.FavoriteActivity;
import com.neusoft.gopaycz.function.account.LoginAgent;
import com.neusoft.gopaycz.function.account.LoginManager;
import com.neusoft.gopaycz.function.account.LoginModel;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.gopaycz.hospital.HospitalListActivity;
import com.neusoft.gopaycz.inhospital.InHosMainActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.gopaycz.jtjWeb.JTJWebViewActivityCZ;
import com.neusoft.gopaycz.jtjWeb.PdfActivity;
import com.neusoft.gopaycz.jtjWeb.data.ModifyPhoneDTO;
import com.neusoft.gopaycz.jtjWeb.data.PersonInfo;
import com.neusoft.gopaycz.jtjWeb.data.PersonInfoBase;
import com.neusoft.gopaycz.jtjWeb.data.RequestNetInterface;
import com.neusoft.gopaycz.jtjWeb.data.StatusObjDTO;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.AppSiWebViewActivity;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.util.OnXunFeiListener;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.util.XunFeiManager;
import com.neusoft.gopaycz.jtjWeb.jtcWeb.webview.AppTenWebView;
import com.neusoft.gopaycz.orderscan.ScannerActivity;
import com.neusoft.gopaycz.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.gopaycz.payment.abc.AbcWxPayAgent;
import com.neusoft.gopaycz.payment.abc.data.AbcWxPayResponse;
import com.neusoft.gopaycz.payment.utils.PayManager;
import com.neusoft.gopaycz.report.ReportListActivity;
import com.neusoft.gopaycz.siquery.SiQueryActivity;
import com.neusoft.gopaycz.waiting.IntelligentWaitingActivity;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.manager.CommBDFaceAgent;
import com.neusoft.sdk.manager.CommBDFaceManager;
import com.neusoft.sdk.net.ISRestAdapter;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit.client.Header;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds on TenView, which supplies mContext, titleName, getTenWebView and the base handler
 * registration. This subclass swaps in an AppTenWebView layout and adds the app-specific bridge
 * handlers and the reply helpers they share.
 */
@NBSInstrumented
public class AppTenView extends TenView {

    /**
     * Log tag for the Log.e calls in the speech-input and app-info handlers.
     */
    private static String TAG = "AppTenView";

    /**
     * Replaced with a fresh WeChat API instance on every shareForPromotion call, so it only ever
     * holds the instance from the latest share.
     */
    private IWXAPI api;

    /**
     * Null until registerNativeMethod4J2C runs. Every handler and reply helper calls loadUrl on
     * it, so none of them may run before that method.
     */
    TenWebView myWebView;
    /**
     * Created in registerNativeMethod4J2C. In this class it is only consulted in
     * doCommonRequestNet's catch, where it is dismissed if it is showing.
     */
    DrugLoadingDialog loadingDialog;
    /**
     * Replaced on each Native.startWeixinPayByABC request, so it references the agent of the most
     * recent payment only.
     */
    private AbcWxPayAgent abcWxPayAgent;

    /**
     * Compared case-sensitively in doCommonRequestNet. A method such as "post" or "PATCH" matches
     * none of the four, so no request is made and the page gets no reply.
     */
    private final String REQUEST_POST = "POST";
    private final String REQUEST_GET = "GET";
    private final String REQUEST_PUT = "PUT";
    private final String REQUEST_DELETE = "DELETE";

    /**
     * Code-only constructor. All setup is left to TenView.
     */
    public AppTenView(Context context) {
        super(context);
    }

    /**
     * Layout-inflation constructor. It passes the XML attributes straight through to TenView.
     */
    public AppTenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the page title, path, parent activity name, menu settings and the parameter-as-JSON
     * flag through to TenView unchanged.
     */
    public AppTenView(Context context, String title, String path, String fatherActivity, int menuId, String menuContent, boolean is2JsonForParam) {
        super(context, title, path, fatherActivity, menuId, menuContent, is2JsonForParam);
    }

    /**
     * Gives TenView the concrete webview class to use. Bridge handlers are added later in
     * registerNativeMethod4J2C, not here.
     */
    @Override
    protected TenWebView genAndInitWebview(LayoutInflater layoutInflater) {
        // The layout root must be an AppTenWebView, or the cast throws ClassCastException. With a
        // null parent, the root's layout_* attributes are not applied by the inflater.
        AppTenWebView webView = (AppTenWebView) layoutInflater.inflate(R.layout.view_appten_webview, null);
        return webView;
    }

    /**
     * Registers every page-callable native method. Each handler receives the page's raw data
     * string and, apart from a few null acknowledgements, answers by evaluating a J2J function
     * through loadUrl.
     */
    @Override
    protected void registerNativeMethod4J2C() {
        // Runs first so the base class's handlers are registered before the ones added here.
        super.registerNativeMethod4J2C();
        // Cached here because each handler closure below reads this field when it fires.
        myWebView = getTenWebView();
        // Built once per registration. It is reused by every generic network request.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(mContext);

        // Replies with the TokenParam from getSysInnerToken, concatenated through its toString.
        // The page therefore gets a token with key "token" and an empty value, whatever the login
        // state.
        myWebView.registerHandler("Native.registerJ2JReadyCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 内置token
                myWebView.loadUrl("javascript:J2J.j2jReadyCallback(" + getSysInnerToken() + ")");
            }
        });

        // Returns the app's version name and the fixed device "Android" as a single-quoted JSON
        // string. Any failure, such as the package lookup throwing, is swallowed and the page gets
        // no reply.
        myWebView.registerHandler("Native.getClientInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try{
                    // Flag 0 asks only for basic package data, which is enough for versionName.
                    PackageManager packageManager = mContext.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                    JSONObject value = new JSONObject();
                    value.put("version",packageInfo.versionName);
                    value.put("device","Android");
                    // The JSON is wrapped in single quotes, so the page receives a string it must
                    // parse itself.
                    String operation = "javascript:J2J.onGetClientInfoSuccessed('"+ value.toJSONString() + "')";
                    myWebView.loadUrl(operation);
                }catch (Exception e){

                }

            }
        });


        // Expects data shaped like ParamResult and uses its param as the action bar title.
        // Undecodable data throws inside the try, so the title stays and no acknowledgement is
        // sent.
        myWebView.registerHandler("Native.setNativeTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // An exception here or in the next two lines skips the null acknowledgement
                    // below.
                    ParamResult result = JsonUtil.decode(data, ParamResult.class);

                    // Only after the title is set does the page get a null acknowledgement through
                    // the bridge callback.
                    setActionBarTitle(result.getParam());
                    function.onCallBack(null);
                } catch (Exception e) {
                }
            }
        });

        // Reads platform, title, thumb, desc and link from the page. Only platforms "1" and "2"
        // are acted on; any other value, including a missing one, is ignored without a reply.
        myWebView.registerHandler("Native.toShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // A parse failure here, or a missing field below, is swallowed by the outer
                    // catch.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    String platform = jsonObject.getString("platform");
                    String title = jsonObject.getString("title");
                    String thumb = jsonObject.getString("thumb");
                    String desc = jsonObject.getString("desc");
                    String link = jsonObject.getString("link");
                    // For example, platform "1" shares to a chat session, while "2" falls through
                    // to the timeline branch in shareForPromotion.
                    if ("1".equals(platform) || "2".equals(platform)) {
                        // Downloads the thumbnail with the disk-cached options field. The share
                        // happens from the loader callback, so it runs after the image finishes or
                        // fails.
                        ImageLoader.getInstance().loadImage(thumb, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            // A failed thumbnail still shares, with a null bitmap, and
                            // shareForPromotion then uses the app logo drawable.
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                shareForPromotion(platform, title, null, desc, link);
                            }

                            // A loaded bitmap becomes the share thumbnail. A cancelled load shares
                            // nothing, because onLoadingCancelled is empty.
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                shareForPromotion(platform, title, bitmap, desc, link);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });


        // The reply is asynchronous: getSelf may fetch insurance data first, and the result
        // reaches the page through J2J.onGetClientUserSuccessed from getUserNew.
        myWebView.registerHandler("Native.getClientUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Exceptions thrown synchronously inside getSelf are swallowed. Failures in
                    // its network callbacks are handled there.
                    getSelf();
                } catch (Exception e) {
                }
            }
        });


        // Answers only when a login already exists. Otherwise it opens the login flow, and this
        // handler sends nothing back once login completes.
        myWebView.registerHandler("Native.requestISLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The literal 'yes' is the only value this handler ever sends.
                if (LoginModel.hasLogin()) {
                    myWebView.loadUrl("javascript:J2J.requestISLoginSuccessed('yes')");
                } else {
                    // Starts the unified login screen from the view's context.
                    LoginManager.startUnionLogin(mContext);
                }
            }
        });

        // Sends the JSON built by getToken inside single quotes. The text is not escaped, so a
        // single quote in the user data would break the generated JavaScript.
        myWebView.registerHandler("Native.requestGetToken4Changzhou", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stays null when getToken throws. String concatenation then sends the four
                // letters null as the argument.
                String tokenInfo = null;
                try {
                    tokenInfo = getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For example, a failed getToken produces
                // J2J.onGetTokenSuccessed4Changzhou('null').
                String operation = "javascript:J2J.onGetTokenSuccessed4Changzhou('" + tokenInfo + "')";
                myWebView.loadUrl(operation);
            }
        });

        // Maps a menu tag in param to a native screen. Each tag except med_xsgh goes through
        // LoginManager.run, which runs the LoginAgent's execute. Unknown tags do nothing.
        myWebView.registerHandler("Native.requestMedical", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // A missing param yields null, and the switch below throws NullPointerException on
                // a null string.
                String tag = jsonObject.getString("param");
                // Matching is exact and case-sensitive on the tag string.
                switch (tag) {
                    case "med_wdsc":
                        // Login-gated: the FavoriteActivity intent is only built once execute is
                        // called.
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent litigationIntent = new Intent();
                                litigationIntent.setClass(mContext, FavoriteActivity.class);
                                mContext.startActivity(litigationIntent);
                            }
                        });
                        break;
                    // Hospital registration is the one entry opened without a login check. It
                    // marks the list with from "REG" and the register title resource.
                    case "med_xsgh":
                        Intent registerIntent = new Intent();
                        registerIntent.setClass(mContext, HospitalListActivity.class);
                        // HospitalListActivity reads the "from" extra, so the key and the REG
                        // value must stay as they are.
                        registerIntent.putExtra("from", "REG");
                        registerIntent.putExtra("title", mContext.getString(R.string.register_hospital_title));
                        mContext.startActivity(registerIntent);
                        break;
                    case "med_mzjf":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent clinicPaymentListIntent = new Intent();
                                clinicPaymentListIntent.setClass(mContext, ClinicPaymentListActivity.class);
                                mContext.startActivity(clinicPaymentListIntent);
                            }
                        });
                        break;
                    case "med_znhz":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent smartBookIntent = new Intent();
                                smartBookIntent.setClass(mContext, IntelligentWaitingActivity.class);
                                mContext.startActivity(smartBookIntent);
                            }
                        });
                        break;
                    case "med_gysmf":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                // Opens the scanner for a result with request code 11. mContext
                                // must be an AppSiWebViewActivity, or the cast throws. The result
                                // goes to that activity's onActivityResult, not to this view.
                                Intent supplyIntent = new Intent();
                                supplyIntent.setClass(mContext, ScannerActivity.class);
                                ((AppSiWebViewActivity) mContext).startActivityForResult(supplyIntent, 11);
                            }
                        });
                        break;
                    case "med_ylzhxx":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent medsiIntent = new Intent();
                                medsiIntent.setClass(mContext, SiQueryActivity.class);
                                mContext.startActivity(medsiIntent);
                            }
                        });
                        break;
                    case "med_bgcx":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent reportIntent = new Intent();
                                reportIntent.setClass(mContext, ReportListActivity.class);
                                mContext.startActivity(reportIntent);
                            }
                        });
                        break;
                    case "med_zyfw":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent inhospitalIntent = new Intent();
                                inhospitalIntent.setClass(mContext, InHosMainActivity.class);
                                mContext.startActivity(inhospitalIntent);
                            }
                        });
                        break;
                    case "med_ddgl":
                        LoginManager.run(mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent orderIntent = new Intent();
                                orderIntent.setClass(mContext, OrderManagementActivity.class);
                                mContext.startActivity(orderIntent);
                            }
                        });
                        break;
                }
            }
        });


        // serialNum "common" sends the whole JSON to the generic HTTP path. Otherwise the data is
        // decoded as ModifyPhoneDTO and only the pdf, topdf and pdfnoauth serial numbers open
        // PdfActivity; other values do nothing.
        myWebView.registerHandler("Native.requestNet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try{
                    // 通用请求网络
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // containsKey is checked first, but an explicit null value would still make
                    // equals throw. The catch below absorbs that.
                    if(jsonObject.containsKey("serialNum") && jsonObject.getString("serialNum").equals("common")){
                        doCommonRequestNet(jsonObject);
                    }else{
                        // The DTO decode runs only on the non-common branch. A null serial number
                        // here throws NullPointerException, which the catch also absorbs.
                        ModifyPhoneDTO modifyPhoneDTO = JsonUtil.decode(data, ModifyPhoneDTO.class);
                        // pdf passes both the document url and the API url with no TYPE extra.
                        // topdf adds TYPE PUB without an API url. pdfnoauth passes both urls plus
                        // TYPE NOA.
                        if (modifyPhoneDTO.getSerialNum().equals("pdf")) {
                            Intent intent = new Intent(mContext, PdfActivity.class);
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());
                            intent.putExtra("requestApiUrl", modifyPhoneDTO.getRequestApiUrl());
                            mContext.startActivity(intent);
                        } else if (modifyPhoneDTO.getSerialNum().equals("topdf")) {
                            // The public variant passes only the document url.
                            Intent intent = new Intent(mContext, PdfActivity.class);
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());
                            intent.putExtra("PdfActivity.TYPE", "PdfActivity.TYPE.PUB");
                            mContext.startActivity(intent);
                        } else if (modifyPhoneDTO.getSerialNum().equals("pdfnoauth")) {
                            // The no-auth variant still passes the API url, so PdfActivity gets
                            // the base address along with the NOA type.
                            Intent intent = new Intent(mContext, PdfActivity.class);
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());
                            intent.putExtra("requestApiUrl", modifyPhoneDTO.getRequestApiUrl());
                            intent.putExtra("PdfActivity.TYPE", "PdfActivity.TYPE.NOA");
                            mContext.startActivity(intent);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Opens a new web activity for param, reusing this view's own titleName as the action bar
        // title.
        myWebView.registerHandler("Native.requestNetUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String url = jsonObject.getString("param");
                try {
                    // Exceptions from starting the activity are printed and the page gets no
                    // reply.
                    JTJWebViewActivityCZ.startActivityWithActionBar(mContext, url, titleName, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Same as Native.requestNetUrl except that the page supplies the new activity's title.
        myWebView.registerHandler("Native.requestNetUrlNew", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String url = jsonObject.getString("param");
                String title = jsonObject.getString("title");
                try {
                    // A missing title is passed on as null.
                    JTJWebViewActivityCZ.startActivityWithActionBar(mContext, url, title, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Builds the payment request from seven page fields and reports every outcome to
        // J2J.startWeixinPayByABCSuccess as errcode "0" for success or to-confirm, "-1" for error
        // and "-2" for cancel.
        myWebView.registerHandler("Native.startWeixinPayByABC", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                final JSONObject jsonObject;
                try {
                    // A parse failure jumps to the catch, which still answers with errcode "-1",
                    // so the page always gets a callback.
                    jsonObject = JSONObject.parseObject(data);
                    // Field names are copied one-to-one, so the page must use these exact keys.
                    AbcWxPayResponse payResponse = new AbcWxPayResponse();
                    payResponse.setSub_appid(jsonObject.getString("sub_appid"));
                    payResponse.setPartnerid(jsonObject.getString("partnerid"));
                    payResponse.setPrepayid(jsonObject.getString("prepayid"));
                    // The JSON key is "package", while the setter is named packagevalue.
                    payResponse.setPackagevalue(jsonObject.getString("package"));
                    payResponse.setNoncestr(jsonObject.getString("noncestr"));
                    payResponse.setTimestamp(jsonObject.getString("timestamp"));
                    payResponse.setSign(jsonObject.getString("sign"));
                    // One result object is shared by whichever pay callback fires. Each callback
                    // overwrites errcode before serialising it.
                    final JSONObject obj = new JSONObject();

                    // A new anonymous agent per request holds this request's callbacks. It is
                    // assigned to the field before startPay is called.
                    abcWxPayAgent = new AbcWxPayAgent(mContext, payResponse) {
                        @Override
                        public void onPaySuccess(String response) {
                            // Success and to-confirm both report errcode "0", so the page cannot
                            // tell them apart from this callback alone.
                            obj.put("errcode", "0");
                            myWebView.loadUrl("javascript:J2J.startWeixinPayByABCSuccess('"+obj.toJSONString()+"')");
                        }

                        @Override
                        public void onPayError(String response) {
                            // Error shows a long failure toast before reporting errcode "-1".
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                            obj.put("errcode", "-1");
                            myWebView.loadUrl("javascript:J2J.startWeixinPayByABCSuccess('"+obj.toJSONString()+"')");
                        }

                        // Treated as success for the page; see onPaySuccess.
                        @Override
                        public void onPayToConfirm(String response) {
                            obj.put("errcode", "0");
                            myWebView.loadUrl("javascript:J2J.startWeixinPayByABCSuccess('"+obj.toJSONString()+"')");
                        }

                        @Override
                        public void onPayCancel(String response) {
                            Toast.makeText(mContext, "支付被取消", Toast.LENGTH_LONG).show();
                            obj.put("errcode", "-2");
                            myWebView.loadUrl("javascript:J2J.startWeixinPayByABCSuccess('"+obj.toJSONString()+"')");
                        }
                    };
                    // The empty first argument and OrderType.register are fixed for every bridge
                    // payment; the page's fields travel only in payResponse.
                    PayManager.startPay("", OrderType.register, abcWxPayAgent);
                } catch (Exception e) {
                    // Any exception while building or starting the payment reports errcode "-1"
                    // through the same JavaScript function as the pay callbacks.
                    JSONObject errObj = new JSONObject();
                    errObj.put("errcode", "-1");
                    myWebView.loadUrl("javascript:J2J.startWeixinPayByABCSuccess('"+errObj.toJSONString()+"')");
                }
            }
        });


        // Starts speech recognition, passing the raw data to XunFeiManager.build, and streams
        // events to J2J.onstartXunfeiYuYined with a flag field: startCountDown at the start, state
        // for volume or partial text, and endCountDown for errors or the final sentence.
        myWebView.registerHandler("Native.startXunfeiYuYin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The listener is attached before the startCountDown message below is sent.
                XunFeiManager.build(mContext, data).startListening(new OnXunFeiListener() {
                    @Override
                    public void onError(SpeechError error) {
                        // On error the page gets endCountDown and the SDK's error description.
                        JSONObject mjsonobject = new JSONObject();
                        mjsonobject.put("flag", "endCountDown");
                        mjsonobject.put("error", error.getErrorDescription());
                        String operation = "javascript:J2J.onstartXunfeiYuYined(" + mjsonobject.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onVolumeChange(int v) {
                        // 录音音量回调
                        JSONObject mjsonobject = new JSONObject();
                        // Volume updates carry vol as a string. For example, v = 7 sends
                        // {"flag":"state","vol":"7"}.
                        mjsonobject.put("flag", "state");
                        String volume = String.valueOf(v);
                        mjsonobject.put("vol", volume);
                        String operation = "javascript:J2J.onstartXunfeiYuYined(" + mjsonobject.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onTempResult(String result) {

                        JSONObject mjsonobject = new JSONObject();
                        mjsonobject.put("flag", "state");
                        // String.valueOf turns a null partial result into the text "null" instead
                        // of omitting the field.
                        String tempResult = String.valueOf(result);
                        mjsonobject.put("temresult", tempResult);
                        String operation = "javascript:J2J.onstartXunfeiYuYined(" + mjsonobject.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    // Reads the accumulated sentence from the singleton, then stops and resets it
                    // so the next session starts empty. Without a singleton, the bare identifier
                    // undefine is passed instead of an object.
                    @Override
                    public void onOver(String result) {
                        //语音录入完成
                        String sentence = "";
                        // The singleton is looked up again and again rather than cached, so each
                        // check sees the current instance.
                        if (null == XunFeiManager.getSingleton(mContext)) {

                        } else {
                            sentence = XunFeiManager.getSingleton(mContext).getResultSentence();
                        }
                        JSONObject mjsonobject = new JSONObject();
                        mjsonobject.put("result", sentence);
                        mjsonobject.put("flag", "endCountDown");
                        // The null check is repeated because the result object built above is only
                        // sent when the singleton exists.
                        if (null == XunFeiManager.getSingleton(mContext)) {
                            String operation = "javascript:J2J.onstartXunfeiYuYined(undefine)";
                            myWebView.loadUrl(operation);
                        } else {
                            // Stop comes first, then reset. The sentence was read before the
                            // reset, so resetting here does not lose it.
                            XunFeiManager.getSingleton(mContext).stopListening();
                            XunFeiManager.getSingleton(mContext).resetResultSetence();
                            // A null sentence from the manager sends undefine instead of an object
                            // with a null result.
                            if (sentence != null) {
                                String operation = "javascript:J2J.onstartXunfeiYuYined(" + mjsonobject.toJSONString() + ")";
                                myWebView.loadUrl(operation);
                            } else {
                                String operation = "javascript:J2J.onstartXunfeiYuYined(undefine)";
                                myWebView.loadUrl(operation);
                            }
                        }

                    }

                });
                // Sent synchronously, right after startListening, so the page can start its
                // countdown UI. A null acknowledgement follows.
                JSONObject mjsonobject = new JSONObject();
                mjsonobject.put("flag", "startCountDown");
                String operation = "javascript:J2J.onstartXunfeiYuYined(" + mjsonobject.toJSONString() + ")";
                myWebView.loadUrl(operation);
                // The acknowledgement carries no data; recognition results arrive only through
                // onstartXunfeiYuYined.
                function.onCallBack(null);
            }

        });


        // Marks the session as over before stopping, so recognition ends through the manager's
        // normal finish path. No result is sent here directly.
        myWebView.registerHandler("Native.endXunfeiYuYin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // A missing singleton throws NullPointerException here; it is logged and no
                    // acknowledgement is sent.
                    XunFeiManager.getSingleton(mContext).setOVER_FLAG(true);
                    XunFeiManager.getSingleton(mContext).stopListening();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }


            }

        });


        // Cancels rather than stops, discarding the partial sentence. The page gets endCountDown
        // without a result, or undefine when no singleton exists.
        myWebView.registerHandler("Native.cancelXunfeiYuYin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject mjsonobject = new JSONObject();
                    mjsonobject.put("flag", "endCountDown");
                    String operation = "";
                    // operation starts empty and is always replaced by one of the two branches
                    // before loadUrl.
                    if (null == XunFeiManager.getSingleton(mContext)) {
                        operation = "javascript:J2J.onstartXunfeiYuYined(undefine)";
                    } else {
                        // cancelListening and resetResultSetence run in that order, so no leftover
                        // text carries into the next session.
                        XunFeiManager.getSingleton(mContext).cancelListening();
                        XunFeiManager.getSingleton(mContext).resetResultSetence();
                        operation = "javascript:J2J.onstartXunfeiYuYined(" + mjsonobject.toJSONString() + ")";
                    }
                    myWebView.loadUrl(operation);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }


            }

        });

        // Opens the video player for vid and title, resuming at continuePos. Progress is reported
        // through J2J.onPolyvPlayerReported and the end of playback through
        // J2J.onPolyvPlayerFinished.
        myWebView.registerHandler("Native.openPolyvPlayer", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String vid = jsonObject.getString("vid");
                String title = jsonObject.getString("title");
                // viewerId is optional. A missing or empty value leaves the SDK's current viewer
                // id unchanged.
                if (jsonObject.containsKey("viewerId")) {
                    String viewerId = jsonObject.getString("viewerId");
                    if (!TextUtils.isEmpty(viewerId)) {
                        PolyvSDKClient.getInstance().setViewerId(viewerId);
                    }
                }
                // continuePos and isplayed are required: getInteger and getBoolean return null for
                // a missing key, and unboxing that null throws out of the handler.
                int continuePos = jsonObject.getInteger("continuePos");
                boolean isplayed = jsonObject.getBoolean("isplayed");
                // The anonymous agent is the player's only path back to the page, so its two
                // callbacks must keep the J2J function names the page expects.
                PolyvManager.run(mContext, new PolyvAgent() {
                    @Override
                    public void onReported(ReportBean reportBean) {
                        // Each report sends the current position, video id and duration as a JSON
                        // object literal, not a quoted string.
                        int curpos = reportBean.getCurPos();
                        String vid = reportBean.getVid();
                        int duration = reportBean.getDuration();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("curpos", curpos);
                        jsonObject.put("vid", vid);
                        jsonObject.put("duration", duration);
                        String operation = "javascript:J2J.onPolyvPlayerReported(" + jsonObject.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    // Takes no arguments; the page learns only that playback finished.
                    @Override
                    public void onFinished() {
                        String operation = "javascript:J2J.onPolyvPlayerFinished()";
                        myWebView.loadUrl(operation);
                    }
                }, continuePos, title, vid, isplayed);
            }
        });


        // Runs ID-card OCR on the requested side. The page-chosen serialNumOnShow tags the "shown"
        // event and serialNumOnComplete tags every result, so the page can match replies to
        // requests.
        myWebView.registerHandler("Native.openOcr", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // side is required; a missing key makes the unboxing throw before OCR starts.
                int side = jsonObject.getInteger("side");
                String serialNumOnShow = jsonObject.getString("serialNumOnShow");
                String serialNumOnComplete = jsonObject.getString("serialNumOnComplete");

                // Results reach the page through J2J.onCompleteOpenOcr as {serialNum, val}, where
                // val is itself a JSON string that must be parsed a second time.
                OcrManager.run(mContext, new OcrAgent() {
                    @Override
                    public void onSuccess(String side, byte[] idCardData, byte[] extraData) {
                        // On success error is "" and the side and card image bytes are included;
                        // extraData is not forwarded.
                        JSONObject subObj = new JSONObject();
                        subObj.put("serialNum", serialNumOnComplete);
                        JSONObject content = new JSONObject();
                        content.put("error", "");
                        content.put("side", side);
                        content.put("idcardImg", idCardData);
                        // toJSONString nests the inner object as text, which gives the double
                        // encoding described above.
                        subObj.put("val", content.toJSONString());
                        String operation = "javascript:J2J.onCompleteOpenOcr(" + subObj.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onFail(String error) {
                        JSONObject subObj = new JSONObject();
                        subObj.put("serialNum", serialNumOnComplete);
                        JSONObject content = new JSONObject();
                        content.put("error", error);
                        subObj.put("val", content.toJSONString());
                        String operation = "javascript:J2J.onCompleteOpenOcr(" + subObj.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onCancel() {
                        JSONObject subObj = new JSONObject();
                        subObj.put("serialNum", serialNumOnComplete);
                        JSONObject content = new JSONObject();
                        content.put("error", "cancel");
                        subObj.put("val", content.toJSONString());
                        String operation = "javascript:J2J.onCompleteOpenOcr(" + subObj.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }

                    // Fires when the OCR screen appears and reports only the show serial number,
                    // through a separate J2J function.
                    @Override
                    public void onShow() {
                        JSONObject subObj = new JSONObject();
                        subObj.put("serialNum", serialNumOnShow);
                        String operation = "javascript:J2J.onShowOpenOcr(" + subObj.toJSONString() + ")";
                        myWebView.loadUrl(operation);
                    }
                }, OcrAuthManager.OCR_TYPE_FACE, side);
            }
        });


        // Runs face liveness with the page's token and reports through
        // J2J.onCompleteOpenLivenessBdAsyn. Every reply is a single-quoted JSON string, with error
        // "" on success, the SDK message on failure, a fixed text on token error and "cancel" on
        // cancel.
        myWebView.registerHandler("Native.openLivenessBdAsyn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty or null data shows a short toast and returns without any reply to the
                // page.
                if (TextUtils.isEmpty(data)) {
                    Toast.makeText(mContext, "param missing", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing token key yields null, which is still passed to the SDK.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String token = jsonObject.getString("token");

                // The two trailing strings are fixed identifiers handed to the face SDK on every
                // call.
                CommBDFaceManager.async(mContext, new CommBDFaceAgent() {
                    @Override
                    public void onAsyncSuccess(CompareResultBean compareResultBean) {
                        JSONObject subObj = new JSONObject();
                        subObj.put("error", "");
                        subObj.put("reqid",compareResultBean.getReqid());
                        subObj.put("status",compareResultBean.getStatus());
                        subObj.put("pass", compareResultBean.isPass());
                        subObj.put("msg",compareResultBean.getMsg());
                        subObj.put("reskey",compareResultBean.getReskey());
                        // The JSON is wrapped in quotes, so the page receives a string rather than
                        // an object.
                        String str = "'" + subObj.toJSONString() + "'";
                        String operation = "javascript:J2J.onCompleteOpenLivenessBdAsyn(" + str + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onSyncSuccess(HashMap<String, String> results) {

                    }

                    @Override
                    public void onFail(String error) {
                        JSONObject subObj = new JSONObject();
                        subObj.put("error", error);
                        String str = "'" + subObj.toJSONString() + "'";
                        String operation = "javascript:J2J.onCompleteOpenLivenessBdAsyn(" + str + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onTokenError() {
                        JSONObject subObj = new JSONObject();
                        subObj.put("error", "token无效");
                        String str = "'" + subObj.toJSONString() + "'";
                        String operation = "javascript:J2J.onCompleteOpenLivenessBdAsyn(" + str + ")";
                        myWebView.loadUrl(operation);
                    }

                    @Override
                    public void onCancel() {
                        JSONObject subObj = new JSONObject();
                        subObj.put("error", "cancel");
                        String str = "'" + subObj.toJSONString() + "'";
                        String operation = "javascript:J2J.onCompleteOpenLivenessBdAsyn(" + str + ")";
                        myWebView.loadUrl(operation);
                    }
                }, token, "gopaycz-face-android", "idl-license.face-android");
            }
        });

        // Starts broadcasting as an iBeacon with the given uuid, major and minor, then reports the
        // returned error text through sendCallbackBc, tagged with serialNumOnComplete.
        myWebView.registerHandler("Native.startIbeaconbc", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String serialNumOnComplete = jsonObject.getString("serialNumOnComplete");
                String uuid = jsonObject.getString("uuid");
                // major and minor are required; a missing key makes the unboxing throw before
                // broadcasting.
                int major = jsonObject.getInteger("major");
                int minor = jsonObject.getInteger("minor");

                // Runs synchronously; the returned string is the error text the page receives.
                String resultErrorInfo = IbeaconManager.getInstance(mContext).startIbeaconbc(uuid, major, minor);
                // 回传BC广播结果
                sendCallbackBc(serialNumOnComplete, resultErrorInfo);
            }
        });

        // Stops broadcasting and releases the manager. No reply is sent to the page.
        myWebView.registerHandler("Native.stopIbeaconbc", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 取消蓝牙广播操作
                IbeaconManager.getInstance(mContext).stopIbeaconbc();
                // release follows stopIbeaconbc, so the broadcast is ended before the manager
                // gives up its resources.
                IbeaconManager.getInstance(mContext).release();
            }
        });

        // Starts scanning for the page's uuids and reports the error code and message through
        // J2J.onstartMonitoringResult. Scan results are delivered only after
        // Native.updateMonitoring registers a listener.
        myWebView.registerHandler("Native.startMonitoring", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                // A missing "uuids" key gives a null array, and the loop below then throws.
                String[] detailList = jsonObject.getObject("uuids", String [].class);
                List<String> uuids = new ArrayList<String>();
                // Copies the array into a List because the scan API takes a list.
                for (String detail : detailList){
                    uuids.add(detail);
                }

                // 开始蓝牙基站扫描操作
                BLError error = IbeaconManager.getInstance(mContext).startIbeaconScanWithUuids(uuids);

                // Sent even on success, with whatever code and message the returned BLError
                // carries.
                JSONObject resultObject = new JSONObject();
                resultObject.put("error", error.getErrorCode());
                resultObject.put("errorMsg", error.getErrorMessage());

                String operation = "javascript:J2J.onstartMonitoringResult(" + resultObject.toJSONString() + ")";
                myWebView.loadUrl(operation);
            }
        });

        // Registers a listener that pushes every scan change to J2J.onupdateMonitoringResult. The
        // page gets a beacons field only when the error equals NO_ERROR.
        myWebView.registerHandler("Native.updateMonitoring", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each call registers a new anonymous listener object.
                IbeaconManager.getInstance(mContext).registerIbeaconScanResultListener(new IbeaconScanResultListener() {
                    @Override
                    public void onIbeaconScanResultChanged(BLError error, MyLinkedHashMap<String, OKBLEBeacon> beaconInfos) {
                        // Compared with equals against the NO_ERROR constant, not by error code.
                        if(error.equals(BLErrorConstants.NO_ERROR)){
                            JSONArray beaconArray = new JSONArray();
                            // Walks the result map by position, from 0 to size-1, calling its
                            // index-based get.
                            for(int i = 0 ; i<beaconInfos.size();i++){
                                JSONObject beaconBject = new JSONObject();
                                beaconBject.put("uuid", beaconInfos.get(i).getUuid());
                                // major and minor are sent as strings, while accuracy and rssi
                                // keep their numeric types.
                                beaconBject.put("major",String.valueOf(beaconInfos.get(i).getMajor()));
                                beaconBject.put("minor",String.valueOf(beaconInfos.get(i).getMinor()));
                                beaconBject.put("accuracy",beaconInfos.get(i).getDistance());
                                beaconBject.put("rssi",beaconInfos.get(i).getRssi());
                                beaconArray.add(beaconBject);
                            }
                            JSONObject resultObject = new JSONObject();
                            resultObject.put("error", error.getErrorCode());
                            resultObject.put("errorMsg", error.getErrorMessage());
                            // beacons is the array's JSON text, so the page parses it separately
                            // from the outer object.
                            resultObject.put("beacons",beaconArray.toJSONString());
                            String operation = "javascript:J2J.onupdateMonitoringResult(" + resultObject.toJSONString() + ")";
                            myWebView.loadUrl(operation);
                        } else {
                            // On error only the code and message are sent, without a beacons
                            // field.
                            JSONObject resultObject = new JSONObject();
                            resultObject.put("error", error.getErrorCode());
                            resultObject.put("errorMsg", error.getErrorMessage());
                            String operation = "javascript:J2J.onupdateMonitoringResult(" + resultObject.toJSONString() + ")";
                            myWebView.loadUrl(operation);
                        }
                    }
                });
            }
        });

        // Stops scanning and releases the manager without replying. The listener registered by
        // Native.updateMonitoring is not unregistered here.
        myWebView.registerHandler("Native.stopMonitoring", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Stop comes before release, mirroring Native.stopIbeaconbc.
                IbeaconManager.getInstance(mContext).stopIbeaconScan();
                IbeaconManager.getInstance(mContext).release();
            }
        });

        //处理获得经纬度的请求
        myWebView.registerHandler("Native.requestLngAndLat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Both outcomes go to the same J2J.requestLngAndLatCallbackSuccessed. Success has
                // error "" and fail has empty coordinates, so the page checks error to tell them
                // apart. The key is spelled longtitude.
                GeooriManager.getInstance(mContext).getLocationWithPermissionCheck(new GetLocationCallback() {
                    // Coordinates arrive as strings and are forwarded unchanged.
                    public void onSuccess(String longtitude, String latitude){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("error","");
                        jsonObject.put("longtitude",longtitude);
                        jsonObject.put("latitude",latitude);

                        String operation = "javascript:J2J.requestLngAndLatCallbackSuccessed("+jsonObject.toJSONString()+")";
                        myWebView.loadUrl(operation);
                    }

                    // The error text from the location plugin is passed through with empty
                    // coordinates.
                    public void onFail(String errorInfo){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("error",errorInfo);
                        jsonObject.put("longtitude","");
                        jsonObject.put("latitude","");

                        String operation = "javascript:J2J.requestLngAndLatCallbackSuccessed("+jsonObject.toJSONString()+")";
                        myWebView.loadUrl(operation);
                    }
                });
            }
        });

        // Returns the package name as appId, passed as a JSON object literal rather than a quoted
        // string.
        myWebView.registerHandler("Native.getAppInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try{
                    // The application context gives the same package name as the view's context.
                    Context context = mContext.getApplicationContext();
                    JSONObject value = new JSONObject();
                    value.put("appId",context.getPackageName());

                    // Unlike getClientInfo, no quotes wrap the JSON, so the page receives an
                    // object.
                    String operation = "javascript:J2J.onGetAppInfoCallbackSuccessed("+value.toJSONString()+")";
                    myWebView.loadUrl(operation);
                }catch (Exception e){
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Reports an iBeacon broadcast result in the same {serialNum, val} shape as the OCR replies,
     * with val holding {"error": text} as a JSON string.
     */
    private void sendCallbackBc(String resultCallbackSerialNum, String resultErrorInfo){
        JSONObject subObject = new JSONObject();
        subObject.put("serialNum",resultCallbackSerialNum);
        JSONObject content = new JSONObject();
        content.put("error", resultErrorInfo);
        // Double encoding again: the page must parse val after parsing the outer object.
        subObject.put("val",content.toJSONString());
        String operation = "javascript:J2J.onCompleteStartIbeaconbc(" + subObject.toJSONString() + ")";
        myWebView.loadUrl(operation);
    }

    /**
     * Thumbnail options for Native.toShare: disk cache on, memory cache off, and EXIF orientation
     * applied. The field initializer runs after the TenView constructor returns and is read only
     * when the share handler fires.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();


    // 内置token，值为空
    public TokenParam getSysInnerToken() {
        // Never reads login state: the key is always "token" and the value always empty.
        TokenParam tokenInfo = new TokenParam();
        tokenInfo.setTokenKey("token");
        tokenInfo.setTokenValue("");
        return tokenInfo;
    }

    // 组装登录用户信息与token，返回JSON字符串
    public String getToken() throws Exception {
        // Builds the payload for Native.requestGetToken4Changzhou: the login token plus the person
        // info, enriched with a bearer token type, at most one associated person and one family
        // entry. A null person info skips the enrichment and is encoded as null.
        PersonInfo personInfo = LoginModel.transferUserToPersonInfo();
        if (personInfo != null) {
            personInfo.setToken_type("bearer");
            // The rebuilt list replaces the original, so only the first associated person
            // survives. For example, three associated persons become a list holding only the
            // first.
            List<PersonInfo.AssociatedPerson> associatedPersons = new ArrayList<>();
            PersonInfo.AssociatedPerson associatedPersonTmp = null;
            // A null or empty list leaves associatedPersonTmp null and the list empty.
            if (null != personInfo.getAssociatedPersons() && personInfo.getAssociatedPersons().size() >= 1) {
                associatedPersonTmp = personInfo.getAssociatedPersons().get(0);
                // 注意associatedPersons必须只放一个元素
                associatedPersons.add(associatedPersonTmp);
            }
            // Set even when empty, so the encoded JSON always has the field.
            personInfo.setAssociatedPersons(associatedPersons);
            List<PersonInfo.FamilyExpand> familyexpand = new ArrayList<>();
            PersonInfo.FamilyExpand familyExpandTmp = new PersonInfo.FamilyExpand();

            // The aid and person number come from the kept associated person, or are "" when there
            // is none. For example, no associated persons gives aid "" and personNo "".
            familyExpandTmp.setAid(associatedPersonTmp != null ? String.valueOf(associatedPersonTmp.getId()) : "");
            familyExpandTmp.setIdCardNo(LoginModel.getLoginAccount());
            familyExpandTmp.setPersonNo(associatedPersonTmp != null ? associatedPersonTmp.getPersonNumber() : "");
            // The ID card field takes the login account, and the auth level is the string form of
            // the stored user level.
            familyExpandTmp.setAuthLevel(LoginModel.readGFUserLevel().toString());
            familyexpand.add(familyExpandTmp);
            personInfo.setFamilyexpand(familyexpand);
        }
        // Read even when person info is null. Any exception here propagates to the handler, which
        // then sends null.
        String token = LoginModel.readLoginAuthDTO().getToken();

        PersonInfoBase personInfoBase = new PersonInfoBase();
        personInfoBase.setToken(token);
        personInfoBase.setPersonInfo(personInfo);
        // Encodes the token and person info together. The result is placed inside single quotes by
        // the caller without escaping.
        return JsonUtil.encode(personInfoBase).toString();
    }

    /**
     * Dispatches on the exact requestMethod string. A missing requestMethod makes getString return
     * null and equals throw; that is caught here and dismisses the loading dialog, but the page
     * gets no reply.
     */
    private void doCommonRequestNet(JSONObject jsonObject){
        try {
            // The value is read again for each comparison, so each branch tests the same key.
            if (jsonObject.getString("requestMethod").equals(REQUEST_POST)) {
                doPost(jsonObject);
            } else if (jsonObject.getString("requestMethod").equals(REQUEST_GET)) {
                doGet(jsonObject);
            } else if (jsonObject.getString("requestMethod").equals(REQUEST_PUT)) {
                doPut(jsonObject);
            } else if (jsonObject.getString("requestMethod").equals(REQUEST_DELETE)) {
                doDelete(jsonObject);
            }
        } catch (Exception e) {
            // The only place in this class where the dialog is dismissed.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private void doPost(JSONObject jsonObject) {
        try{
            String requestApiUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestApiUrl);
            String[] spliteRequestApiUrl = requestApiUrl.split("://");
            String hostUrl = "";
            String requesHttp = "";
            // Every pass assigns the same two elements. With more than one "://", parts after the
            // second are ignored.
            for (int i = 0; i < spliteRequestApiUrl.length; i++) {
                System.out.println("-------------" + spliteRequestApiUrl[i]);
                requesHttp = spliteRequestApiUrl[0];
                hostUrl = spliteRequestApiUrl[1];
            }

            // The adapter's base is the text after the scheme, including any path.
            RequestNetInterface requestNetInterface = new ISRestAdapter<>(mContext, hostUrl, RequestNetInterface.class).create();
            // A null adapter returns without any reply to the page.
            if (requestNetInterface == null) {
                return;
            }
            // Headers come from requestHeaders, a JSON string decoded into a HashMap. The body is
            // sent as UTF-8 JSON from requestBody.
            final Call<ResponseBody> call = requestNetInterface.requestNetPost(requesHttp + "://" + hostUrl + jsonObject.getString("requestUrl"),
                    JsonUtil.decode(jsonObject.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
                    }),
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.getString("requestBody")));
            // The call is asynchronous: onResponse covers every HTTP status, including error
            // codes, while onFailure covers transport errors.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        }catch (Exception e){
            // Exceptions while building the request still answer the page, through the 999 failure
            // path.
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }

    }

    /**
     * Unlike the other verbs, this builds the full URL first and derives the adapter base as
     * host:port through castAPIUrl. The full URL is then passed as the request target.
     */
    private void doGet(JSONObject jsonObject) {
        try {
            // requestUrl is appended directly, so requestApiUrl must supply any separating slash.
            String requestUrl = jsonObject.getString("requestApiUrl") + jsonObject.getString("requestUrl");
            // A malformed URL throws here, and the catch sends the 999 failure reply.
            String hostUrl = castAPIUrl(requestUrl);
            RequestNetInterface requestNetInterface = new ISRestAdapter<>(mContext, hostUrl, RequestNetInterface.class).create();
            if (requestNetInterface == null) {
                return;
            }
            // GET carries headers only, with no body.
            final Call<ResponseBody> call = requestNetInterface.requestNetGet(requestUrl, JsonUtil.decode(jsonObject.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
            }));
            // Same response handling as POST: every HTTP status goes to the success handler.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }
    }

    /**
     * Same URL splitting and adapter setup as doPost, but sends headers only, with no body.
     */
    private void doDelete(JSONObject jsonObject) {
        try{
            String requestApiUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestApiUrl);
            // A value without "://" fails at index 1 in the loop and falls to the 999 failure
            // reply.
            String[] spliteRequestApiUrl = requestApiUrl.split("://");
            String hostUrl = "";
            String requesHttp = "";
            for (int i = 0; i < spliteRequestApiUrl.length; i++) {
                System.out.println("-------------" + spliteRequestApiUrl[i]);
                requesHttp = spliteRequestApiUrl[0];
                hostUrl = spliteRequestApiUrl[1];
            }

            RequestNetInterface requestNetInterface = new ISRestAdapter<>(mContext, hostUrl, RequestNetInterface.class).create();
            if (requestNetInterface == null) {
                return;
            }


            final Call<ResponseBody> call = requestNetInterface.requestNetDelete(requesHttp + "://" + hostUrl + jsonObject.getString("requestUrl"),
                    JsonUtil.decode(jsonObject.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
                    })
            );
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }
    }

    /**
     * Same as doPost but issues a PUT with the JSON body.
     */
    private void doPut(JSONObject jsonObject) {
        try{
            String requestApiUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestApiUrl);
            String[] spliteRequestApiUrl = requestApiUrl.split("://");
            String hostUrl = "";
            String requesHttp = "";
            for (int i = 0; i < spliteRequestApiUrl.length; i++) {
                System.out.println("-------------" + spliteRequestApiUrl[i]);
                requesHttp = spliteRequestApiUrl[0];
                hostUrl = spliteRequestApiUrl[1];
            }

            RequestNetInterface requestNetInterface = new ISRestAdapter<>(mContext, hostUrl, RequestNetInterface.class).create();
            if (requestNetInterface == null) {
                return;
            }
            // Headers and a UTF-8 JSON body are built exactly as for POST.
            final Call<ResponseBody> call = requestNetInterface.requestNetPut(requesHttp + "://" + hostUrl + jsonObject.getString("requestUrl"),
                    JsonUtil.decode(jsonObject.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
                    }),
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.getString("requestBody")));
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    doHandleBackwardBusiSuccess(response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(t);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            doHandleBackwardBusiFail(e);
        }

    }

    private String castAPIUrl(String propertyBasePath) throws MalformedURLException {
        URL url = new URL(propertyBasePath);

        String host = url.getHost();

        // getPort returns -1 when the URL has no explicit port; getDefaultPort then supplies the
        // scheme's default.
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();

        // The scheme is not kept, so the adapter decides which protocol to use.
        String baseApiUrl = host + ":" + port;
        return baseApiUrl;
    }


    /**
     * Flattens response headers into one JSON object. For a repeated header name, the later put
     * replaces the earlier one, so only the last value is kept.
     */
    private String buildHeaderJsonStr(Headers headers) {
        JSONObject jsonObject = new JSONObject();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            try {
                // The name and value are read by position, in the order the Headers object holds
                // them.
                jsonObject.put(headers.name(i), headers.value(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns an empty object "{}" when there are no headers.
        return jsonObject.toString();
    }

    /**
     * Sends any HTTP response to J2J.onRequestNetSuccessed as three quoted JSON arguments: the
     * status object, the response body and the response headers. Error statuses use this path too,
     * with their real code.
     */
    private void doHandleBackwardBusiSuccess(Response<ResponseBody> response) {
        try {
            StatusObjDTO respStatus = new StatusObjDTO();
            // The real HTTP status; the page reads it to tell success from failure.
            respStatus.setCode(response.code());
            // The message is the same fixed failure text whatever the code, so only code is
            // meaningful.
            respStatus.setErrormsg("操作失败");
            String headersJsonStr = buildHeaderJsonStr(response.headers());
            String bodyJsonStr = "{}";
            // Retrofit fills body for successful statuses and errorBody otherwise. With neither,
            // the body stays "{}".
            if (response.body() != null) {
                // The bytes are decoded with the platform default charset.
                bodyJsonStr = new String(response.body().bytes());
            } else if (response.errorBody() != null) {
                bodyJsonStr = response.errorBody().string();
            }
            JSONObject parentJson = new JSONObject();
            JSONObject responseDetailBody = new JSONObject();
            JSONObject responseHeader = new JSONObject();
            // Relies on StatusObjDTO.toString returning JSON text. If it does not, parseObject
            // throws and the outer catch drops the reply, so the page gets no callback.
            JSONObject responseJson = JSONObject.parseObject(respStatus.toString());
            // 无法解析为JSON时保留原始字符串
            Object body = bodyJsonStr;
            // The body is tried first as an object, then as an array, and is otherwise kept as the
            // raw string. For example, the text ok fails both parses and is sent as the string
            // "ok".
            try {
                // Parsed values are re-serialised later, so a JSON body reaches the page as nested
                // JSON rather than as a quoted string.
                body = JSONObject.parseObject(bodyJsonStr);
            } catch (Exception e) {
                try {
                    // Reached only when object parsing threw.
                    JSONArray jsonArray = JSONArray.parseArray(bodyJsonStr);
                    body = jsonArray;
                } catch (Exception e1) {

                }


            }
            // headersJsonStr is always produced by buildHeaderJsonStr, so it parses as an object.
            JSONObject headers = JSONObject.parseObject(headersJsonStr);
            parentJson.put("statusObject", responseJson);
            responseDetailBody.put("responseBody", body);
            responseHeader.put("responseHeaders", headers);
            // Each part is escaped, then joined with "','", so the call becomes
            // J2J.onRequestNetSuccessed('status','body','headers') with three string arguments.
            String reallyResult = escapeJsArg(parentJson.toString()) + "','" + escapeJsArg(responseDetailBody.toString()) + "','" + escapeJsArg(responseHeader.toString());
            // The outer quotes close the first and last of the three arguments.
            String op = "javascript:J2J.onRequestNetSuccessed('" + reallyResult + "')";
            myWebView.loadUrl(op);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript string. Backslashes go first so the
     * backslashes added for quotes are not doubled. For example, it's becomes it\'s, and a\b
     * becomes a\\b.
     */
    private String escapeJsArg(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Reports a transport or setup failure through the same J2J.onRequestNetSuccessed, with code
     * 999, an empty body and empty headers. The page must check the code to see that the request
     * failed.
     */
    private void doHandleBackwardBusiFail(Throwable t) {
        try {
            StatusObjDTO respStatus = new StatusObjDTO();
            // 999 is the marker the page uses to tell a local failure from a real HTTP status.
            respStatus.setCode(999);
            respStatus.setErrormsg("操作失败");


            JSONObject parentJson = new JSONObject();
            JSONObject responseDetailBody = new JSONObject();
            JSONObject responseHeader = new JSONObject();
            JSONObject responseJson = JSONObject.parseObject(respStatus.toString());


            // Fixed empty objects; the throwable's details are not passed to the page.
            JSONObject body = JSONObject.parseObject("{}");
            JSONObject headers = JSONObject.parseObject("{}");
            parentJson.put("statusObject", responseJson);
            responseDetailBody.put("responseBody", body);
            responseHeader.put("responseHeaders", headers);
            // No escaping is applied here, since every part is built from fixed content.
            String reallyResult = parentJson.toString() + "','" + responseDetailBody.toString() + "','" + responseHeader.toString();
            String op = "javascript:J2J.onRequestNetSuccessed('" + reallyResult + "')";
            myWebView.loadUrl(op);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 分享到微信
     *
     * @param platform 1:朋友,其他:朋友圈
     */
    private void shareForPromotion(String platform, String title, Bitmap bitmap, String desc, String url) {
        // 实例化微信API
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);

        // 将应用注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // The shared link is wrapped as a webpage object, with the page's title and description on
        // the message.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // A null bitmap, from a failed thumbnail load, falls back to the app's share logo
        // drawable.
        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        } else {
            // Decoded from the app's own resources, so a thumbnail is set in both cases.
            Bitmap thumb = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.ico_logo_share);
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request, so responses can be matched to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only "1" selects the chat-session scene; any other value, such as "2", goes to the
        // timeline.
        req.scene = "1".equals(platform) ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        // Hands the request to the WeChat API. The outcome does not come back through this method.
        api.sendReq(req);
    }

    /**
     * Sends a share outcome to J2J.onToShareSuccessed as a single-quoted JSON string holding code
     * and msg. Nothing in this class calls it.
     */
    public void shareForPromotionCallback(int code, String msg) {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("msg", msg);
        // msg is not escaped, so a single quote in it would break the generated JavaScript.
        String op = "javascript:J2J.onToShareSuccessed('" + result.toJSONString() + "')";
        myWebView.loadUrl(op);

    }


    /**
     * Uses the cached self entity from InsuranceUtils when one exists. Otherwise it fetches
     * insurance data first and then reads the entity again. Either way it continues to getUserNew,
     * and on a fetch error nothing is sent to the page.
     */
    private void getSelf() {
        // getSelf is called twice, once to test and once to read; the second null check covers a
        // changed result between the two calls.
        if (InsuranceUtils.getSelf(mContext) != null) {
            PersonInfoEntity entity = InsuranceUtils.getSelf(mContext);
            if (entity != null) {
                getUserNew(entity);
            }
        } else {
            // The agent is created only when no cached entity exists.
            DefaultInsuranceAgent agent = new DefaultInsuranceAgent(mContext) {
                @Override
                protected void onGetDataSuccess(PersonInfoEntity response) {
                    // Reads through InsuranceUtils instead of using the response argument. If that
                    // still returns null, no reply is sent.
                    PersonInfoEntity entity = InsuranceUtils.getSelf(mContext);
                    if (entity != null) {
                        getUserNew(entity);
                    }
                }

                @Override
                protected void onGetDataError(int code, List<Header> headers, int errorCode, String message, Throwable e) {
                }
            };
            // Starts the fetch. The reply to the page, if any, comes later from onGetDataSuccess.
            agent.getData();
        }
    }

    /**
     * Asks the server whether this person is a new user, then sends the login phone, the login
     * name and newuser "1" or "0" to J2J.onGetClientUserSuccessed.
     */
    private void getUserNew(PersonInfoEntity entity) {
        // The cookie store is attached so the request carries the app's persisted session cookies.
        PersistentCookieStore cookie = new PersistentCookieStore(mContext);
        AppSiWebViewActivity.RedPacketNetOperate operate = new NRestAdapter<>(mContext, HttpHelper.loadBaseHttpUrl(mContext), AppSiWebViewActivity.RedPacketNetOperate.class)
                .setCookie(cookie)
                .create();
        // A null adapter ends the flow without any reply.
        if (operate == null) {
            return;
        }

        // The entity's id identifies the person on the server.
        operate.getUserNew(entity.getId(), new NCallback<Boolean>(mContext, Boolean.class) {
            @Override
            public void onSuccess(int code, List<Header> headers, Boolean response) {
                // A null response sends nothing, so the page only hears back when the server gave
                // a boolean.
                if (response != null) {
                    JSONObject result = new JSONObject();
                    result.put("mobile", LoginModel.getLoginPhone());
                    result.put("nickname", LoginModel.getLoginName());
                    // For example, a true response gives newuser "1" and a false one gives "0".
                    result.put("newuser", response ? "1" : "0");
                    String op = "javascript:J2J.onGetClientUserSuccessed('" + result.toJSONString() + "')";
                    myWebView.loadUrl(op);
                }
            }

            @Override
            public void onFailure(int code, List<Header> headers, int errorCode, String message, Throwable e) {

                // A toast appears only for error codes from -9 to 9 with a non-empty message. For
                // example, code 3 with a message shows it, while code 10 is only logged. The page
                // never gets a reply on failure.
                if (errorCode > -10 && errorCode < 10
                        && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
                // Logged under the AppSiWebViewActivity class name rather than this view's TAG.
                LogUtil.e(AppSiWebViewActivity.class.getSimpleName(), message);
            }
        });
    }

}
