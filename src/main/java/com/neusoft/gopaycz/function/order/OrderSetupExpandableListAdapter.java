/*
 * Shows the products to be ordered grouped by store: each CartStoreItemDate is a group, and its
 * cartItemList supplies that group's children. Group rows show the store name and coupon text, and
 * child rows show product name, count and price. Each row kind has its own layout and is rebound
 * when recycled.
 */
package com.neusoft.gopaycz.function.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.adapter.NBaseExpandableListAdapter;
import com.neusoft.gopaycz.function.drugcart.data.CartProductListItem;
import com.neusoft.gopaycz.function.drugcart.data.CartStoreItemDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单中的商品：按店铺分组，组上显示店铺优惠
 */
public class OrderSetupExpandableListAdapter extends NBaseExpandableListAdapter<CartStoreItemDate, CartProductListItem> {

	private LayoutInflater inflater;
	private Context context;

	public OrderSetupExpandableListAdapter(Context context, List<CartStoreItemDate> list) {
		// children must be static because Java allows no instance method calls in the argument of
		// super; a null list fails here inside its loop.
		super(context, list, children(list));
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps store order, so child list i belongs to group i; an empty list gives no groups, and a
	 * store with a null item list gets a null child list.
	 */
	private static List<List<CartProductListItem>> children(List<CartStoreItemDate> list) {
		List<List<CartProductListItem>> out = new ArrayList<>();
		for (CartStoreItemDate store : list) {
			out.add(store.getCartItemList());
		}
		return out;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_order_setup_group, parent, false);
		}
		// A couponValue of 0 shows empty text; any other value, such as 5, is formatted into the
		// store coupon string as "5".
		CartStoreItemDate store = (CartStoreItemDate) getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.textViewStoreName)).setText(store.getStorename());
		((TextView) convertView.findViewById(R.id.textViewStoreCoupon)).setText(store.getCouponValue() == 0 ? ""
				: context.getString(R.string.activity_order_setup_store_coupon, String.valueOf(store.getCouponValue())));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_order_setup_child, parent, false);
		}
		// The count is prefixed with x, so 3 prints "x3"; the price is formatted by StrUtil after
		// a ￥ sign.
		CartProductListItem item = (CartProductListItem) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.textViewDrugName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.textViewDrugCount)).setText("x" + item.getCount());
		((TextView) convertView.findViewById(R.id.textViewDrugPrice)).setText("￥" + StrUtil.getBigDecimalStringPrice(item.getPrice()));
		return convertView;
	}
}
