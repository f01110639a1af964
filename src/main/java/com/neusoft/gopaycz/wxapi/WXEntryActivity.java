/*
 * Receives the result WeChat sends back after a login authorization or a share, and forwards it to
 * the app through implicit intents. On creation it hands its launching intent to the static API
 * object held by LoginActivity, which calls back onReq or onResp on this activity. If that object
 * is missing or the intent is not handled, the activity finishes with a cancelled result. onResp
 * turns the response into an optional toast plus an intent carrying the code or share outcome,
 * then finishes.
 */
package com.neusoft.gopaycz.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 类名称：WXEntryActivity
 * 功能描述：微信授权和分享的状态结果界面
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /** 初始化创建界面*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with activityCreateEndIns at the end of this method, so the agent's trace
        // brackets all the creation work.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        // With no API object there is nothing to deliver the callback through, so the activity
        // closes at once with RESULT_CANCELED.
        if(LoginActivity.wxApi==null){
            setResult(RESULT_CANCELED);
            finish();
        }else {
            // The app is registered with the API before its intent is handed over.
            LoginActivity.wxApi.registerApp("YOUR_WX_APP_ID");

            // handleIntent parses the WeChat callback carried by the intent and invokes this
            // handler. A false return closes the activity as cancelled, while an exception is only
            // printed and leaves the activity open.
            try {
                //处理intent  接收微信的回调响应
                if(!LoginActivity.wxApi.handleIntent(getIntent(), this)){
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    /** 接收未处理的intent */
    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // setIntent keeps getIntent in step with the newest delivery, which is then handled the
        // same way as in onCreate.
        setIntent(paramIntent);
        if(!LoginActivity.wxApi.handleIntent(paramIntent, this)){
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**接收微信的响应，并根据resp的返回信息确定是否成功，授权成功后会返回code,失败则返回String errStr */
    @Override
    public void onResp(BaseResp paramBaseResp) {
        if (paramBaseResp == null) return;
        // Type 1 is handled as a login response and type 2 as a share; any other type matches
        // neither branch and leaves the activity open.
        boolean isLogin=paramBaseResp.getType()==1? true:false;
        if (isLogin) {
            String result = null;
            switch (paramBaseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "登录被取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "登录被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Only a SendAuth response carries the authorization code. It goes out as the
                    // "code" extra on the login-result action, and the early return skips the
                    // generic login-result intent below.
                    if (paramBaseResp instanceof SendAuth.Resp) {
                        SendAuth.Resp localResp=((SendAuth.Resp)paramBaseResp);
                        String wxCode = localResp.code;
                        Intent intent = new Intent();
                        intent.setAction("com.neusoft.gopaycz.login_result");
                        intent.putExtra("code", wxCode);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // An OK response of any other class sends the login result with no code and no
                    // toast.
                    result = null;
                    break;
                default:
                    result = paramBaseResp.errStr;
                    break;
            }
            if(result!=null)
                Toast.makeText(WXEntryActivity.this,result,Toast.LENGTH_LONG).show();

            // Cancel, denial and other errors arrive here and, after the toast, send the
            // login-result action without a code extra.
            Intent intent = new Intent();
            intent.setAction("com.neusoft.gopaycz.login_result");
            startActivity(intent);
            finish();
        }else if(paramBaseResp.getType()==2){
            String result = null;
            // The raw error code goes into the extra even when it matches none of the named cases.
            // The message extra may be errStr, which can be null.
            int errCode=paramBaseResp.errCode;
            switch (paramBaseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享被取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    result ="分享成功";
                    break;
                default:
                    result = paramBaseResp.errStr;
                    break;
            }
            if(result!=null)
                Toast.makeText(WXEntryActivity.this,result,Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.setAction("com.neusoft.gopaycz.wx_share_result");
            intent.putExtra("wx_share_code", errCode);
            intent.putExtra("wx_share_msg", result);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key straight to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Public trace unit field; nothing in this class assigns it.
     */
    public NBSTraceUnit _nbs_trace;

    /** 重新启动此活动*/
    @Override
    public void onRestart() {
        // Each lifecycle override reports to the monitoring agent around the framework call.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
   }
    /** 继续此活动*/
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
     super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
 }
    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the matching end call follows it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
         super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    /** 停止此活动*/
    @Override
    public void onStop() {
        // onStop reports the stop before super.onStop, with no end call afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
     super.onStop();
    }
}
