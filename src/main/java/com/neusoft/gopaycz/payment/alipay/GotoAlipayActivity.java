/*
 * Shows a loading screen while an order is paid through Alipay, then tells the backend the outcome
 * and returns RESULT_OK or RESULT_CANCELED to the caller. onCreate reads the order id and type
 * from the Intent and builds an AlipayAgent whose callbacks route each payment result. It then
 * asks the agent to fetch payment parameters and pay. A success or "confirming" result triggers a
 * backend notification chosen by order type (register or balance top-up), and only an "OK" reply
 * from that call finishes with RESULT_OK. Errors, cancellation and the back key all finish with
 * RESULT_CANCELED.
 */
package com.neusoft.gopaycz.payment.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.ybq.android.spinkit.SpinKitView;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;

import java.util.List;

import retrofit.client.Header;

public class GotoAlipayActivity extends SiActivity {
  /**
   * The order id and type come from Intent extras and are shared by the payment request and both
   * backend notification calls.
   */
  private String orderId;
  private OrderType orderType;

  private AlipayAgent alipayAgent;

  private SpinKitView loadingView;

  public static final int REQUEST_CODE_ALIPAY = 3301;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_goto_alipay);

    // Order matters: initData creates alipayAgent, which initEvent then uses to start the payment.
    initView();
    initData();
    initEvent();
  }

  protected void initView() {
    loadingView = (SpinKitView) findViewById(R.id.spin_kit);
    loadingView.setColor(getResources().getColor(R.color.color_main));
  }

  @Override
  protected void initData() {
    getIntentData();

    // 设置ActionBar
    SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    }, getResources().getString(R.string.activity_paycost_paying));

    // 支付宝支付
    alipayAgent = new AlipayAgent(this) {
      @Override
      protected void onPaySuccess(String resultStatus) {
        // 调用支付成功消息的后台接口
        if (OrderType.register == orderType) {
          // Any order type other than register takes the balance top-up path.
          regPaySuccess();
        } else {
          balPaySuccess();
        }
      }

      @Override
      protected void onPayError(String resultStatus) {
        Toast.makeText(GotoAlipayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
      }

      @Override
      protected void onPayToConfirm(String resultStatus) {
        // A pending result is handled like a success: after the toast the backend is notified the
        // same way.
        Toast.makeText(GotoAlipayActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
        // 调用支付成功消息的后台接口
        if (OrderType.register == orderType) {
          regPaySuccess();
        } else {
          balPaySuccess();
        }
      }

      @Override
      protected void onPayCancel(String resultStatus) {
        Toast.makeText(GotoAlipayActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    };
  }

  @Override
  protected void initEvent() {
    alipayAgent.getParamsAndPay(orderId, orderType);
  }

  private void getIntentData() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }

    // 获取订单id和订单类型
    orderId = intent.getStringExtra("orderId");
    orderType = (OrderType) intent.getSerializableExtra("orderType");
    // Either extra missing ends the activity with RESULT_CANCELED; with a null Intent both fields
    // stay null.
    if (orderId == null || orderType == null) {
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  /**
   * 挂号支付成功
   */
  private void regPaySuccess() {
    PersistentCookieStore cookie = new PersistentCookieStore(this);
    NRestAdapter<PayOnlineActivity.FetchInfo> restAdapter = new NRestAdapter<>(this,
            HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class);
    restAdapter.setTimeout(60);
    restAdapter.setCookie(cookie);
    PayOnlineActivity.FetchInfo client = restAdapter.create();
    // When create() yields null, no request is sent and the activity stays open on the loading
    // screen.
    if (client == null) {
      return;
    }

    // 挂号数据请求
    client.regSuccessCallback(orderId, new NCallback<String>(this, new TypeReference<String>() {
    }) {
      @Override
      public void onSuccess(int statusCode, List<Header> headers, String success) {
        // Only the exact reply "OK" ends the activity; any other reply leaves the result unset and
        // the screen open.
        if ("OK".equals(success)) {
          setResult(Activity.RESULT_OK);
          finish();
        }
      }

      @Override
      public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
        // 如果取到了错误信息，则显示该消息
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
          Toast.makeText(GotoAlipayActivity.this, message, Toast.LENGTH_LONG).show();
        }
        // 输出错误日志
        LogUtil.e(AlipayAgent.class, message);
        // 错误返回
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    });
  }

  /**
   * 余额充值成功
   */
  private void balPaySuccess() {
    // Same steps as regPaySuccess, but the top-up notification balSuccessCallback is sent for the
    // same order id.
    PersistentCookieStore cookie = new PersistentCookieStore(this);
    NRestAdapter<PayOnlineActivity.FetchInfo> restAdapter = new NRestAdapter<>(this,
            HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class);
    restAdapter.setTimeout(60);
    restAdapter.setCookie(cookie);
    PayOnlineActivity.FetchInfo client = restAdapter.create();
    if (client == null) {
      return;
    }

    // 充值数据请求
    client.balSuccessCallback(orderId, new NCallback<String>(this, new TypeReference<String>() {
    }) {
      @Override
      public void onSuccess(int statusCode, List<Header> headers, String success) {
        if ("OK".equals(success)) {
          setResult(Activity.RESULT_OK);
          finish();
        }
      }

      @Override
      public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
        // 如果取到了错误信息，则显示该消息
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
          Toast.makeText(GotoAlipayActivity.this, message, Toast.LENGTH_LONG).show();
        }
        // 输出错误日志
        LogUtil.e(AlipayAgent.class, message);
        // 错误返回
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    });
  }

  /**
   * 重写onBackPressed
   */
  @Override
  public void onBackPressed() {
    // Back always cancels, even while a payment or notification request is still running.
    setResult(Activity.RESULT_CANCELED);
    finish();
  }
}
