/*
 * Lets the user tick coupons usable for this order and returns them. The usable list arrives as
 * the "couponlistCan" extra and fills a ListView whose check states start from each coupon's
 * selected flag. The unusable list is only counted for a text line. On OK the check states are
 * copied back into the same entities, and the list is returned under "couponlistCan" with
 * RESULT_OK; back finishes without a result.
 */
package com.neusoft.gopaycz.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.core.ui.activity.SiActivity;
import com.neusoft.gopaycz.function.actionbar.SiActionBar;
import com.neusoft.gopaycz.function.coupon.data.CouponCodeEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券：勾选本单可用的优惠券（"couponlistCan"），确定后带着标好selected的列表返回；
 * 不可用的（"couponlistCannot"）只显示张数
 */
public class CouponSelectActivity extends SiActivity {

	private ListView listViewCoupon;
	private TextView textViewCannot;
	private Button buttonOkay;
	/**
	 * Shared by initData and the OK handler; list index i matches ListView position i because no
	 * header is added.
	 */
	private List<CouponCodeEntity> couponsCan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tracing calls bracket creation so the instrumentation times the whole setup.
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_select);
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
		}, getString(R.string.activity_coupon_select_title));
		listViewCoupon = (ListView) findViewById(R.id.listViewCoupon);
		textViewCannot = (TextView) findViewById(R.id.textViewCannot);
		buttonOkay = (Button) findViewById(R.id.buttonOkay);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData() {
		couponsCan = (List<CouponCodeEntity>) getIntent().getSerializableExtra("couponlistCan");
		List<CouponCodeEntity> couponsCannot = (List<CouponCodeEntity>) getIntent().getSerializableExtra("couponlistCannot");
		// An absent extra becomes an empty list, so the loops and the returned extra still work.
		if (couponsCan == null) {
			couponsCan = new ArrayList<>();
		}
		// A missing unusable list shows a count of 0.
		textViewCannot.setText(getString(R.string.activity_coupon_select_cannot,
				String.valueOf(couponsCannot == null ? 0 : couponsCannot.size())));
		listViewCoupon.setAdapter(new BaseListAdapter<CouponCodeEntity>(this, couponsCan) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Recycled rows are reused, and the row root is cast straight to TextView.
					convertView = getmInflater().inflate(R.layout.view_coupon_select_item, parent, false);
				}
				CouponCodeEntity item = getList().get(position);
				((TextView) convertView).setText(getString(R.string.activity_coupon_select_item,
						StrUtil.getBigDecimalString(item.getMinimumAmount()), item.getParValue()));
				return convertView;
			}
		});
		for (int i = 0; i < couponsCan.size(); i++) {
			// The ListView keeps these only when it has a choice mode other than none; positions
			// are coupon indexes.
			listViewCoupon.setItemChecked(i, couponsCan.get(i).isSelected());
		}
	}

	@Override
	protected void initEvent() {
		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// For three coupons with only the second ticked, the flags become false, true,
				// false.
				for (int i = 0; i < couponsCan.size(); i++) {
					couponsCan.get(i).setSelected(listViewCoupon.isItemChecked(i));
				}
				Intent intent = new Intent();
				// The list deserialised from the intent is sent back, so the caller receives new
				// objects, not its own originals.
				intent.putExtra("couponlistCan", (Serializable) couponsCan);
				setResult(RESULT_OK, intent);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}
