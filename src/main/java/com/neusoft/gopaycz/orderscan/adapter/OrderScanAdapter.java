/*
 * BaseAdapter listing prescription drug lines. Each row shows the name with its spec, the unit
 * price times the quantity, and the line amount, all in 元. A null list counts as zero rows, and
 * each item id is its position.
 */
package com.neusoft.gopaycz.orderscan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderItemEntity;

import java.util.List;

/**
 * 处方单药品明细
 */
public class OrderScanAdapter extends BaseAdapter {

	private Context context;
	private List<MedStoreOrderItemEntity> list;

	public OrderScanAdapter(Context context, List<MedStoreOrderItemEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled but no holder is cached, so the three findViewById lookups run on
			// every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_orderscan_item, parent, false);
		}
		// Doubles are concatenated as they are: price 12.5 with num 2.0 renders as "12.5元 × 2.0",
		// with no rounding or currency formatting.
		MedStoreOrderItemEntity item = list.get(position);
		((TextView) convertView.findViewById(R.id.textViewName)).setText(item.getName() + " " + item.getSpec());
		((TextView) convertView.findViewById(R.id.textViewNum)).setText(item.getPrice() + "元 × " + item.getNum());
		((TextView) convertView.findViewById(R.id.textViewAmount)).setText(item.getAmount() + "元");
		return convertView;
	}
}
