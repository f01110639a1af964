/*
 * Lists scan-to-buy orders through the shared row holder. Unlike the payment lists, a tap opens
 * the order detail screen whatever the payment status is, passing the order id as a string.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.orderscan.OrderScanActivity;
import com.neusoft.gopaycz.orderscan.data.MedStoreOrderEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 扫码购药订单列表，点击查看处方单
 */
public class HomeOrderScanListAdapter extends RecyclerView.Adapter<HomeOrderItemHolder> {

	private Context context;
	private List<MedStoreOrderEntity> list;

	public HomeOrderScanListAdapter(Context context, List<MedStoreOrderEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public HomeOrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HomeOrderItemHolder(parent);
	}

	@Override
	public void onBindViewHolder(HomeOrderItemHolder holder, int position) {
		final MedStoreOrderEntity item = list.get(position);
		holder.bind(item.getOrgName(), item.getPaymentStatus(), item.getCreateTime(),
				item.getSn(), StrUtil.getBigDecimalStringPrice(new BigDecimal(String.valueOf(item.getTotalFee()))));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderScanActivity.class);
				// The id is stored as a String extra under "id", so the receiving screen has to
				// read it back as a string.
				intent.putExtra("id", String.valueOf(item.getId()));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}
}
