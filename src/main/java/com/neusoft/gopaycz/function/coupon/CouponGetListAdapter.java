/*
 * Renders each CouponEntity as a row with its name, its amount followed by 元, and a status label:
 * status 1 shows the get string and any other value shows the got string.
 */
package com.neusoft.gopaycz.function.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.coupon.data.CouponEntity;

import java.util.List;

/**
 * 领取优惠券列表
 */
public class CouponGetListAdapter extends BaseListAdapter<CouponEntity> {

	public CouponGetListAdapter(Context context, List<CouponEntity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and every text is rewritten on each bind, so a reused row keeps none
		// of its previous coupon's data.
		if (convertView == null) {
			convertView = getmInflater().inflate(R.layout.view_coupon_get_item, null);
		}
		// No holder is cached, so findViewById runs on every bind. The amount is formatted by
		// StrUtil.getBigDecimalString before 元 is appended.
		CouponEntity item = getList().get(position);
		((TextView) convertView.findViewById(R.id.textViewCouponName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.textViewCouponMoney)).setText(StrUtil.getBigDecimalString(item.getMoney()) + "元");
		((TextView) convertView.findViewById(R.id.textViewCouponStatus)).setText(item.getStatus() == 1
				? R.string.activity_coupon_getcoupons_get : R.string.activity_coupon_getcoupons_got);
		return convertView;
	}
}
