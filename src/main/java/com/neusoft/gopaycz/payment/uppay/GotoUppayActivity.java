/*
 * Drives a UnionPay payment in one of two modes, chosen by whether the Intent carries a
 * transaction number "tn". With a tn, payment starts at once and the outcome is handed back
 * through PayManager.callback. Without one, the order id and type are first used to fetch payment
 * parameters from the backend, and the outcome is reported to the backend and returned through
 * setResult. The UnionPay control returns through onActivityResult, where "success", "fail" and
 * "cancel" are each handled per mode. The screen reuses the Alipay layout with the logo swapped.
 */
package com.neusoft.gopaycz.payment.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.neusoft.gopaycz.payment.utils.PayManager;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import retrofit.client.Header;

public class GotoUppayActivity extends SiActivity {

  /**
   * Set only by fadeData, which creates it together with the worker thread that posts to it.
   */
  private Handler mHandler;

  private String orderId;
  private OrderType orderType;

  private ImageView imageViewLogo;
  private SpinKitView loadingView;

  /**
   * Passed unchanged as the mode argument of every startPay call.
   */
  private String mMode = "01";  // 银联支付环境模式
  /**
   * A non-null tn selects the direct-payment mode in initEvent, onActivityResult and onBackPressed
   * alike.
   */
  private String tn = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reuses the Alipay layout; initView then replaces its logo with the UnionPay image.
    setContentView(R.layout.activity_goto_alipay);

    initView();
    initData();
    initEvent();
  }

  protected void initView() {
    // Logo图片
    imageViewLogo = (ImageView) findViewById(R.id.imageViewLogo);
    imageViewLogo.setImageResource(R.drawable.logo_unionpay);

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
  }

  @Override
  protected void initEvent() {
    // 已有流水号(TN)时直接支付，否则先从后台获取支付参数
    if (tn != null) {
      // Direct mode: the caller-supplied tn goes straight to the UnionPay control, with no backend
      // request.
      UPPayAssistEx.startPay(this, null, null, tn, mMode);
    } else {
      getParamsAndPay(orderId, orderType);
    }
  }

  // 此方法的功能是处理请求之后的响应
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returning with no data leaves the activity open with no result set.
    if (data == null) {
      return;
    }
    // Matched case-insensitively against "success", "fail" and "cancel"; any other value matches
    // no branch and leaves the activity open.
    String str = data.getExtras().getString("pay_result");
    if (str.equalsIgnoreCase("success")) { // 成功
      // In tn mode the result goes to PayManager and setResult is not called; in order mode a
      // success is confirmed with the backend first.
      if (tn != null) {
        PayManager.callback(GotoUppayActivity.this, PayManager.RESULT_SUCCESS, str);
        finish();
      } else {
        Toast.makeText(GotoUppayActivity.this, "支付结果确认中", Toast.LENGTH_LONG).show();
        // 调用支付成功消息的后台接口
        if (OrderType.register == orderType) {
          regPaySuccess();
        } else {
          balPaySuccess();
        }
      }

    } else if (str.equalsIgnoreCase("fail")) { // 失败

      if (tn != null) {
        // Failure in tn mode reports RESULT_FAIL together with the raw result string.
        PayManager.callback(GotoUppayActivity.this, PayManager.RESULT_FAIL, str);
        finish();
      } else {
        Toast.makeText(GotoUppayActivity.this, "支付失败", Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
      }

    } else if (str.equalsIgnoreCase("cancel")) { // 取消

      if (tn != null) {
        PayManager.callback(GotoUppayActivity.this, PayManager.RESULT_CANCEL, str);
        finish();
      } else {
        Toast.makeText(GotoUppayActivity.this, "支付被取消", Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    }
  }

  private void getIntentData() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    // 获取流水号、订单id和订单类型
    tn = intent.getStringExtra("tn");
    orderId = intent.getStringExtra("orderId");
    orderType = (OrderType) intent.getSerializableExtra("orderType");
    // A tn alone is enough; order id and type are required only when tn is absent, and if either
    // is missing the activity cancels.
    if (tn == null) {
      if (orderId == null || orderType == null) {
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    }
  }

  /**
   * 获取支付参数并进行支付
   *
   * @param orderId    订单ID
   * @param orderType  订单类型
   */
  private void getParamsAndPay(String orderId, OrderType orderType) {
    // Cookies
    PersistentCookieStore cookie = new PersistentCookieStore(this);
    NRestAdapter<UppayAgent.FetchUppay> restAdapter;
    // Unlike the notification calls below, no timeout is set on this adapter.
    restAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), UppayAgent.FetchUppay.class);
    restAdapter.setCookie(cookie);
    UppayAgent.FetchUppay fetchUppay = restAdapter.create();
    if (fetchUppay == null) {
      return;
    }

    // 收费请求
    fetchUppay.getParams(orderType, orderId, new NCallback<String>(this, new TypeReference<String>() {
    }) {
      @Override
      public void onSuccess(int statusCode, List<Header> headers, String params) {
        if (params != null) {
          // The returned string is used as the tn for startPay; a null body neither starts payment
          // nor finishes, so the loading screen remains.
          UPPayAssistEx.startPay(GotoUppayActivity.this, null, null, params, mMode);
        }
      }

      @Override
      public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
        // 如果取到了错误信息，则显示该消息
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
          Toast.makeText(GotoUppayActivity.this, message, Toast.LENGTH_LONG).show();
        }
        // 输出错误日志
        LogUtil.e(GotoUppayActivity.class, message);
        // 错误返回
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    });
  }
  /**
   * 挂号成功
   */
  private void regPaySuccess() {
    PersistentCookieStore cookie = new PersistentCookieStore(this);
    NRestAdapter<PayOnlineActivity.FetchInfo> restAdapter = new NRestAdapter<>(this,
            HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class);
    restAdapter.setTimeout(60);
    restAdapter.setCookie(cookie);
    PayOnlineActivity.FetchInfo client = restAdapter.create();
    if (client == null) {
      return;
    }

    // 收费请求
    client.regSuccessCallback(orderId, new NCallback<String>(this, new TypeReference<String>() {
    }) {
      @Override
      public void onSuccess(int statusCode, List<Header> headers, String success) {
        // Only the exact reply "OK" returns RESULT_OK; any other reply leaves the screen open with
        // no result.
        if ("OK".equals(success)) {
          setResult(Activity.RESULT_OK);
          finish();
        }
      }

      @Override
      public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exc) {
        // 如果取到了错误信息，则显示该消息
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
          Toast.makeText(GotoUppayActivity.this, message, Toast.LENGTH_LONG).show();
        }
        // 输出错误日志
        LogUtil.e(GotoUppayActivity.class, message);
        // 错误返回
        setResult(Activity.RESULT_CANCELED);
        finish();
      }
    });
  }

  /**
   * 充值成功
   */
  private void balPaySuccess() {
    PersistentCookieStore cookie = new PersistentCookieStore(this);
    NRestAdapter<PayOnlineActivity.FetchInfo> restAdapter = new NRestAdapter<>(this,
            HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class);
    restAdapter.setTimeout(60);
    restAdapter.setCookie(cookie);
    // Same steps as regPaySuccess, but balSuccessCallback reports the top-up for the same order
    // id.
    PayOnlineActivity.FetchInfo client = restAdapter.create();
    if (client == null) {
      return;
    }

    // 收费请求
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
          Toast.makeText(GotoUppayActivity.this, message, Toast.LENGTH_LONG).show();
        }
        // 输出错误日志
        LogUtil.e(GotoUppayActivity.class, message);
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
    if (tn != null) {
      // In tn mode the cancel is also passed to PayManager with a readable message before the
      // activity result is set.
      PayManager.callback(this, PayManager.RESULT_CANCEL, "支付被取消");
    }
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  // 模拟测试demo的操作------------------------------------------------------------------------------
  private void fadeData() {
    // The Handler is created on the calling thread, so handleMessage runs there and can start the
    // UnionPay control.
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // A null obj, which the worker sends when the download throws, starts nothing.
        if (msg.obj != null) {
          String tn = (String) msg.obj;
          UPPayAssistEx.startPay(GotoUppayActivity.this, null, null, tn, mMode);
        }
        super.handleMessage(msg);
      }
    };
    // The network read runs off the main thread; its result, or null after any exception, is
    // posted to mHandler.
    new Thread(new Runnable() {

      @Override
      public void run() {
        InputStream inputStream = null;
        String result = null;
        try {
          URL url = new URL("http://101.231.204.84:8091/sim/getacptn");
          URLConnection conn = url.openConnection();
          // 2 * 60 * 1000 = 120,000 ms, a two-minute connect timeout.
          conn.setConnectTimeout(2 * 60 * 1000);
          inputStream = conn.getInputStream();
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          int ch;
          // Copies one byte at a time until read returns -1 at end of stream.
          while ((ch = inputStream.read()) != -1) {
            bos.write(ch);
          }
          // Bytes are turned into text with the platform default charset.
          result = bos.toString();
          inputStream.close();
          bos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }

        Message msg = mHandler.obtainMessage();
        msg.obj = result;
        mHandler.sendMessage(msg);
      }
    }).start();
  }
}
