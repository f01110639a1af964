/*
 * Shows registration orders through the shared order row holder. The content line is the
 * department, doctor and registration date joined by spaces. A tap on an order whose status is not
 * 2 opens online payment, with the order passed in the registration slot.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaycz.appoint.data.HisRegisterEntity;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.function.payment.payment.data.OrderType;
import com.neusoft.gopaycz.home.OrderManagementActivity;
import com.neusoft.gopaycz.payment.medicare.PayOnlineActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 挂号订单列表，点击待支付的订单去支付
 */
public class HomeOrderRegisterListAdapter extends RecyclerView.Adapter<HomeOrderItemHolder> {

	private Context context;
	private List<HisRegisterEntity> list;

	public HomeOrderRegisterListAdapter(Context context, List<HisRegisterEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public HomeOrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new HomeOrderItemHolder(parent);
	}

	@Override
	public void onBindViewHolder(HomeOrderItemHolder holder, int position) {
		final HisRegisterEntity item = list.get(position);
		holder.bind(item.getHosName(), item.getPaymentStatus(), item.getDeptName() + " " + item.getDoctorName() + " " + item.getRegDate(),
				item.getSn(), StrUtil.getBigDecimalStringPrice(item.getRegFee()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getPaymentStatus() != 2) {
					// The id is passed as a string with the register order type; a fee of 0 or
					// 0.00 gives mode 2 and a fee of 12.50 gives mode 1, because compareTo ignores
					// scale.
					PayOnlineActivity.startActivityUnion(context, BigDecimal.ZERO.compareTo(item.getRegFee()) == 0 ? 2 : 1,
							OrderManagementActivity.class, String.valueOf(item.getId()), OrderType.register, item.getPersonId(),
							item, null, null, null, null, String.valueOf(item.getHosId()), item.getSn(), null);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the recycler shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}
}
