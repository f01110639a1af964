/*
 * Keeps a stack of TenView web pages in one activity and routes navigation and message signals
 * between them. onCreate reads the URL, title and options from the intent and pushes a root page.
 * Open signals push more pages, back signals pop them, and the page on top is shown as tenViewNow
 * inside the wvs frame. Send and broadcast signals are first matched against this stack. Unmatched
 * ones are posted on the default EventBus, where each registered instance searches its own stack
 * without posting again.
 */
package com.neusoft.si.j2clib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.activitys.v7.J2CSiAppCompatActivity;
import com.neusoft.si.j2clib.base.event.J2CBroadcastSignalEvent;
import com.neusoft.si.j2clib.base.event.J2CSendSignalEvent;
import com.neusoft.si.j2clib.base.util.CustomUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;
import com.neusoft.si.j2clib.webview.inters.J2CContainerInterface;
import com.neusoft.si.j2clib.webview.views.TenView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TenBaseSiWebViewActivity extends J2CSiAppCompatActivity implements J2CContainerInterface {

    private final String TAG = TenBaseSiWebViewActivity.class.getSimpleName();

    public static final String INTENT_PARAM_URL = "INTENT_PARAM_URL";
    public static final String INTENT_PARAM_TITLE = "INTENT_PARAM_TITLE";
    public static final String INTENT_PARAM_HIDDEN_TITLE = "INTENT_PARAM_HIDDEN_TITLE";
    public static final String INTENT_PARAM_CODE = "INTENT_PARAM_CODE";
    public static final String INTENT_PARAM_COLOR = "INTENT_PARAM_COLOR";
    public static final String INTENT_PARAM_USERAGENT = "INTENT_PARAM_USERAGENT";

    protected String URL;

    protected String USER_AGENT;

    protected String TITLE;

    protected boolean HIDDEN_TITLE = false;

    /**
     * Pages in the order they were opened, with the visible one on top; getStack returns this same
     * object to callers.
     */
    Stack<TenView> tenViewStack = new Stack<TenView>();

    /**
     * Page attached to wvs that receives back key, resume, pause, reload and activity results;
     * null until the root page is shown, hence the null checks in lifecycle callbacks.
     */
    public TenView tenViewNow;

    FrameLayout wvs;

    public boolean hasChanged = false;

    /**
     * 0 means the extra was absent and the status bar is left as it is; otherwise the value is a
     * color resource id, resolved through getColor or setStatusBarTintResource.
     */
    private int statusBarColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        statusBarColor = getIntent().getIntExtra(INTENT_PARAM_COLOR, 0);
        if (statusBarColor != 0) {
            setStatusBarColor(this, statusBarColor);
        }
        setContentView(R.layout.j2clib_activity_base_si_web_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        wvs = (FrameLayout) findViewById(R.id.flayout_wvs);

        URL = getIntent().getStringExtra(INTENT_PARAM_URL);
        TITLE = getIntent().getStringExtra(INTENT_PARAM_TITLE);
        HIDDEN_TITLE = getIntent().getBooleanExtra(INTENT_PARAM_HIDDEN_TITLE, false);
        USER_AGENT = getIntent().getStringExtra(INTENT_PARAM_USERAGENT);

        // URL and title are both required; if either is empty the screen closes with a toast, and
        // the create-end tracing call still runs on this path.
        if (StrUtil.isEmpty(URL) || StrUtil.isEmpty(TITLE)) {
            Toast.makeText(this, "param missing", Toast.LENGTH_SHORT).show();
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        handleTenview();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Root page arguments: id "root", empty param, and useragent only when the intent supplied
     * one; the page is then pushed and shown.
     */
    public void handleTenview() {
        JSONObject args = new JSONObject();
        args.put("url", URL);
        args.put("id", "root");
        args.put("param", "");
        args.put("oepntype", 0);
        args.put("titleName", TITLE);
        args.put("hiddenTitle", HIDDEN_TITLE);
        if (!TextUtils.isEmpty(USER_AGENT)) {
            args.put("useragent", USER_AGENT);
        }
        addTenToStack(genTenView(this, this, args));
        disPlayTenView(peekTenFromStack());
    }

    @Override
    public boolean handleBackProcess() {
        hideInputKeyboard();
        // Back runs in this order: a page with a custom back action gets a JavaScript callback,
        // otherwise its web history steps back, otherwise the page is popped, and only a lone page
        // with no history leaves the activity.
        if (tenViewNow.BACK_REPLACE_FLAG) {
            // param is pasted into the script as is, so it must already be valid argument text,
            // such as a JSON literal, or be empty.
            tenViewNow.tenWebView.loadUrl("javascript:J2C.onCustomBackAction(" + tenViewNow.param + ")");
        } else {
            if (tenViewNow.tenCanGoBack()) {
                tenViewNow.tenGoBack();
            } else {
                if (tenViewStack.size() > 1) {
                    popAndDisplayLastInStack();
                } else {
                    onBackPressed();
                }
            }
        }
        return true;
    }

    @Override
    public boolean handleDirectPageBackProcess() {
        // Ignores the page's custom back action and web history and works on the stack alone.
        if (tenViewStack.size() > 1) {
            popAndDisplayLastInStack();
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void closeViewCimg() {

    }

    @Override
    public void handleCloseProcess() {
        finish();
    }

    @Override
    public void handleReload() {
        tenViewNow.tenReload();
    }

    public void addTenToStack(TenView ten) {
        tenViewStack.push(ten);
    }

    private TenView popTenFromStack() {
        return tenViewStack.pop();
    }

    public TenView peekTenFromStack() {
        return tenViewStack.peek();
    }

    /**
     * Adds without removing earlier children; FrameLayout draws later children on top, so a new
     * page covers older ones until a back clears wvs.
     */
    public void disPlayTenView(TenView tenView) {
        this.tenViewNow = tenView;
        wvs.addView(tenView);
    }

    /**
     * Both callers first check that the size is above 1, since peeking after popping the only page
     * throws EmptyStackException; clearing wvs first leaves only the new top attached.
     */
    private void popAndDisplayLastInStack() {
        removeAllTenViewFromWVS();
        popTenFromStack().tenDestroy();
        disPlayTenView(peekTenFromStack());
    }

    private void removeSpecTenViewFromWVS(TenView tenView) {
        wvs.removeView(tenView);
    }

    private void removeAllTenViewFromWVS() {
        wvs.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed; it goes to the current page through tellBackPressed, or
        // is dropped if no page exists yet.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (tenViewNow != null) {
                tenViewNow.tellBackPressed();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (tenViewNow != null) {
            tenViewNow.tenOnResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tenViewNow != null) {
            tenViewNow.tenOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys each stacked page except the current one, then the current one, so tenViewNow
        // is destroyed once whether or not it is still stacked.
        for (TenView tenView : tenViewStack) {
            if (tenView != tenViewNow) {
                tenView.tenDestroy();
            }
        }
        if (tenViewNow != null) {
            tenViewNow.tenDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSendSignalSearch(J2CSendSignalEvent sendSignalEvent) {
        // These main-thread handlers also receive events posted by this same instance.
        if (sendSignalEvent.getSignal() == null) {
            return;
        }

        eventSendSignalSearch(sendSignalEvent.getSignal());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBroadcastSignalSearch(J2CBroadcastSignalEvent broadcastEvent) {
        if (broadcastEvent.getSignal() == null) {
            return;
        }

        eventBroadcastSignalSearch(broadcastEvent.getSignal());
    }

    /**
     * Delivers only to a page in this stack whose id equals toPageId and never posts again, so an
     * unmatched event ends here.
     */
    public void eventSendSignalSearch(JSONObject eventData) {
        TenView sendTo = null;
        if (eventData.containsKey("toPageId") && StrUtil.isNotEmpty(eventData.getString("toPageId"))) {
            for (TenView tenView : tenViewStack) {
                if (tenView.id.equals(eventData.getString("toPageId"))) {
                    sendTo = tenView;
                    break;
                }
            }
        }
        if (sendTo == null) {
            return;
        }
        sendTo.callJsReceiverResult(eventData);
    }

    /**
     * Calls each page here that stored this feature, passing the stored serialNum; a miss does
     * nothing and is not posted again.
     */
    public void eventBroadcastSignalSearch(JSONObject eventData) {
        String feature = eventData.getString("feature");
        JSONObject obj = eventData.getJSONObject("obj");
        for (TenView tenView : tenViewStack) {
            if (tenView.broadcastStore.containsKey(feature)) {
                tenView.onSendBroadcastInovked(tenView.broadcastStore.get(feature).getString("serialNum"), obj);
            }
        }
    }

    @Override
    public void receivedOpenSignal(JSONObject data) {
        String url = CustomUtil.refactorUrl(this, data.getString("url"));
        String id = data.getString("pageId");
        String param = data.getString("param");
        String titleName = data.getString("titleName");
        // Defaults to false when the key is absent; an empty user agent leaves useragent out of
        // args.
        Boolean hiddenTitle = false;
        String useragent = "";
        if (data.getBoolean("hiddenTitle") != null) {
            hiddenTitle = data.getBoolean("hiddenTitle");
        }
        if (data.containsKey("userAgent")) {
            useragent = data.getString("userAgent");
        }

        JSONObject args = new JSONObject();
        args.put("url", url);
        args.put("id", id);
        args.put("param", param);
        args.put("oepntype", 0);
        args.put("titleName", titleName);
        args.put("hiddenTitle", hiddenTitle);
        if (!TextUtils.isEmpty(useragent)) {
            args.put("useragent", useragent);
        }
        addTenToStack(genTenView(this, this, args));
        disPlayTenView(peekTenFromStack());
    }

    @Override
    public void receivedSendSignal(JSONObject data) {
        TenView sendTo = null;
        // The first page from the bottom whose id matches gets the data; a set but unmatched
        // toPageId is posted as a J2CSendSignalEvent, and a missing one is dropped.
        if (data.containsKey("toPageId") && StrUtil.isNotEmpty(data.getString("toPageId"))) {
            for (TenView tenView : tenViewStack) {
                if (tenView.id.equals(data.getString("toPageId"))) {
                    sendTo = tenView;

                    break;
                }
            }
            if (sendTo == null) {
                EventBus.getDefault().post(new J2CSendSignalEvent(data));
            }
        }
        if (sendTo != null) {
            sendTo.callJsReceiverResult(data);
        }

    }

    @Override
    public void receivedReplaceSignal(JSONObject data) {

    }

    @Override
    public void receivedBackSignal(JSONObject data) {
        // Pops until toPageId is on top, e.g. [root, A, B] with "A" pops B and shows A; if the id
        // is never found the stack empties, finish runs, then onBackPressed. Without toPageId
        // exactly one page is popped.
        if (data.containsKey("toPageId") && StrUtil.isNotEmpty(data.getString("toPageId"))) {
            boolean flag = false;
            while (!flag) {
                if (tenViewStack.peek().id.equals(data.getString("toPageId"))) {
                    flag = true;
                } else {
                    tenViewStack.pop();
                    if (tenViewStack.empty()) {
                        break;
                    }
                }
            }
            if (!flag) {
                finish();
            }
        } else {
            tenViewStack.pop();
        }
        if (tenViewStack.size() > 0) {
            removeAllTenViewFromWVS();
            disPlayTenView(peekTenFromStack());
        } else {
            onBackPressed();
        }
    }

    private void hideInputKeyboard() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void receivedBroadcastSignal(JSONObject data) {
        String feature = data.getString("feature");
        JSONObject obj = data.getJSONObject("obj");
        // Set once any page here handles the feature; only if none does is the signal posted for
        // other instances, so two pages holding the same feature are both called and nothing is
        // posted.
        boolean feedbackFlag = false;
        for (TenView tenView : tenViewStack) {
            if (tenView.broadcastStore.containsKey(feature)) {
                tenView.onSendBroadcastInovked(tenView.broadcastStore.get(feature).getString("serialNum"), obj);
                feedbackFlag = true;
            }
        }
        if (!feedbackFlag) {
            EventBus.getDefault().post(new J2CBroadcastSignalEvent(data));
        }
    }

    protected TenView genTenView(J2CContainerInterface tenViewContainer, Context context, JSONObject args) {
        TenView tenView = new TenView(tenViewContainer, context, args);
        tenView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return tenView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the current page receives the result, so the page that started the other activity
        // must still be on top.
        tenViewNow.tenOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void performViewCimg(View view, int index) {
    }

    /**
     * statusColor is a resource id. On Lollipop and later the bar is painted directly after
     * clearing the translucent flag. On KitKat the bar is made translucent and
     * SystemBarTintManager draws the colour behind it. Below KitKat nothing changes.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(statusColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            transparencyBar(activity);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(statusColor);
        }
    }

    /**
     * On Lollipop and later the bar turns fully transparent and the layout extends beneath it; on
     * KitKat only the translucent flag is set.
     */
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public Stack<TenView> getStack() {
        return tenViewStack;
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onRestart() {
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

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
