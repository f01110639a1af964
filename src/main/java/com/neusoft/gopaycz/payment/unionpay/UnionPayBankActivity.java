/*
 * Screen with no interaction of its own: on creation it reads orderId and orderType from the
 * launching intent, sets a title bar and at once posts an openCard request. It finishes as soon as
 * the request returns. It reports RESULT_OK only when the body is exactly "OK" and RESULT_CANCELED
 * otherwise, so callers start it for a result. On a fetch failure it shows the server message, if
 * there is one, before finishing.
 */
package com.neusoft.gopaycz.payment.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.payment.unionpay.net.UnionPayNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 银联绑卡：向后台申请开通银行卡token，开通成功返回RESULT_OK
 */
public class UnionPayBankActivity extends SiActivity {

	private String orderId;
	private OrderType orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto_alipay);
		// The order matters: initData must run before initEvent, because the request uses the
		// orderId and orderType that initData reads.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// This is null when the extra is missing, and String.valueOf then puts the text "null"
		// into the request path.
		orderType = (OrderType) getIntent().getSerializableExtra("orderType");
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, getString(R.string.pay_cards_add));
	}

	@Override
	protected void initEvent() {
		UnionPayNetOperate netOperate = new NRestAdapter<UnionPayNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
				.setCookie(new PersistentCookieStore(this)).create();
		// Without an adapter the screen stays open and sets no result, so the caller only gets the
		// default RESULT_CANCELED once the user backs out.
		if (netOperate == null) {
			return;
		}
		netOperate.openCard(String.valueOf(orderType), orderId, new NCallback<String>(this, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String result) {
				// Any other body counts as failure, including null or empty; for example, a
				// lowercase "ok" gives RESULT_CANCELED.
				setResult("OK".equals(result) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				finish();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
				if (StrUtil.isNotEmpty(msg)) {
					Toast.makeText(UnionPayBankActivity.this, msg, Toast.LENGTH_LONG).show();
				}
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
}
