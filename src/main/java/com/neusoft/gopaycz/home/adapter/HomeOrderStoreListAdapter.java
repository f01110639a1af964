/*
 * Provides the rows for the store order tab from a list of order responses, reusing the shared
 * order row holder; the row count follows the list size, and a null list counts as empty.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.function.order.data.OrderResponseData;

import java.util.List;

/**
 * 药品(商城)订单列表
 */
public class HomeOrderStoreListAdapter extends RecyclerView.Adapter<HomeOrderItemHolder> {

	private Context context;
	private List<OrderResponseData> list;

	public HomeOrderStoreListAdapter(Context context, List<OrderResponseData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public HomeOrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HomeOrderItemHolder(parent);
	}

	@Override
	public void onBindViewHolder(HomeOrderItemHolder holder, int position) {
		// Binding sets only the title, to the store tab name; the holder's other text views are
		// not set here.
		holder.textViewTitle.setText(R.string.activity_home_order_title_store);
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}
}
