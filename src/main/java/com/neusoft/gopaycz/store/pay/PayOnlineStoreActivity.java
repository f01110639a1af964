/*
 * Lets the user pay a batch of store orders in one request. initData reads the order list and the
 * originating activity class from the intent, sums the order prices into the total label and lists
 * the orders. The pay button collects every order id and posts them to the store server. On
 * success, the paid orders, the originating class and a "paid" title go to OrderResultActivity and
 * this screen closes; on failure, only a non-empty server message is shown.
 */
package com.neusoft.gopaycz.store.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.order.OrderResultAdapter;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;
import com.neusoft.gopaycz.global.Urls;
import com.neusoft.gopaycz.store.order.OrderResultActivity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 商城订单在线支付：显示要付的订单（"OrderResponseDataList"）与合计，支付成功后进入提交结果页，
 * 完成后回到"activity"
 */
public class PayOnlineStoreActivity extends SiActivity {

	/**
	 * Retrofit interface for the store endpoints, whose paths come from Urls; NRestAdapter builds
	 * an implementation bound to the store base URL.
	 */
	public interface FetchInfo {
		/** 门店医保机构列表 */
		@POST(Urls.url_store_get_org_list)
		void getOrgList(@Path("cityid") String cityid, NCallback<List<SITypeEntity>> callback);

		/** 支付订单，返回支付后的订单 */
		@POST(Urls.url_store_payonline_pay)
		void pay(@Body List<String> orderids, NCallback<List<OrderResponseData>> callback);
	}

	private TextView textViewPayTotal;
	private ListView orderlistListView;
	private Button buttonPay;
	/**
	 * The orders to pay, never null after initData. pay() reads its ids from this list, so it must
	 * be set before the button can be tapped.
	 */
	private List<OrderResponseData> orderList;
	/**
	 * The raw Class of the screen that started the flow. It is only carried forward to
	 * OrderResultActivity and is never started here.
	 */
	private Class fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_online_store);
		initView();
		initData();
		initEvent();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@Override
	protected void initView() {
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		}, getString(R.string.activity_pay_online_store_title));
		textViewPayTotal = (TextView) findViewById(R.id.textViewPayTotal);
		orderlistListView = (ListView) findViewById(R.id.orderlistListView);
		buttonPay = (Button) findViewById(R.id.buttonPay);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData() {
		// The extra must hold OrderResponseData elements. The cast cannot be checked at runtime,
		// which is why the method suppresses unchecked warnings.
		orderList = (List<OrderResponseData>) getIntent().getSerializableExtra("OrderResponseDataList");
		fromActivity = (Class) getIntent().getSerializableExtra("activity");
		// A missing extra becomes an empty list, so the total shows zero and a tap on pay sends an
		// empty id list.
		if (orderList == null) {
			orderList = new ArrayList<>();
		}
		// BigDecimal keeps the money sum exact, and orders with a null price are skipped. For
		// example, prices 10.50, null and 3.20 give a total of 13.70.
		BigDecimal total = BigDecimal.ZERO;
		for (OrderResponseData order : orderList) {
			if (order.getTotalprice() != null) {
				total = total.add(order.getTotalprice());
			}
		}
		textViewPayTotal.setText(getString(R.string.activity_pay_online_store_total, StrUtil.getBigDecimalStringPrice(total)));
		orderlistListView.setAdapter(new OrderResultAdapter(this, orderList, false));
	}

	@Override
	protected void initEvent() {
		buttonPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				pay();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	private void pay() {
		// A new cookie-backed client is built on each tap, pointed at the store base URL rather
		// than the base URL the rights screens use.
		FetchInfo fetchInfo = new NRestAdapter<FetchInfo>(this, HttpHelper.loadStoreHttpUrl(this), FetchInfo.class)
				.setCookie(new PersistentCookieStore(this)).create();
		// If the adapter returns no client, the tap does nothing and shows nothing.
		if (fetchInfo == null) {
			return;
		}
		// Ids are sent in list order; a null order id is added as null, not skipped.
		List<String> ids = new ArrayList<>();
		for (OrderResponseData order : orderList) {
			ids.add(order.getOrderid());
		}
		// A TypeReference keeps the List element type, which a plain Class token cannot express
		// because of erasure, so Jackson can build OrderResponseData items.
		fetchInfo.pay(ids, new NCallback<List<OrderResponseData>>(this, new TypeReference<List<OrderResponseData>>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<OrderResponseData> paid) {
				Intent intent = new Intent(PayOnlineStoreActivity.this, OrderResultActivity.class);
				// The cast requires the returned list to be Serializable. The result screen
				// receives it under the same key this screen read its own input from.
				intent.putExtra("OrderResponseDataList", (Serializable) paid);
				intent.putExtra("activity", fromActivity);
				intent.putExtra("Title", getString(R.string.activity_pay_online_store_paid));
				startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back on the
				// result screen does not return to the payment for the same orders.
				finish();
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable e) {
				// Only a non-empty message is shown, and the screen stays open so that pay can be
				// tapped again.
				if (StrUtil.isNotEmpty(msg)) {
					Toast.makeText(PayOnlineStoreActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
