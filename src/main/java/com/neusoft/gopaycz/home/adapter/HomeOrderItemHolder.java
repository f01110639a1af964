/*
 * Holds one inflated order row and its five text views; the order list adapters create it per row
 * and fill it through bind with already formatted text.
 */
package com.neusoft.gopaycz.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.neusoft.gopaycz.R;

/**
 * 订单列表的一行：标题、状态、内容、订单号、金额
 */
class HomeOrderItemHolder extends RecyclerView.ViewHolder {

	final TextView textViewTitle;
	final TextView textViewStatus;
	final TextView textViewContent;
	final TextView textViewTn;
	final TextView textViewAmount;

	HomeOrderItemHolder(ViewGroup parent) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_order_item, parent, false));
		textViewTitle = (TextView) itemView.findViewById(R.id.textViewTitle);
		textViewStatus = (TextView) itemView.findViewById(R.id.textViewStatus);
		textViewContent = (TextView) itemView.findViewById(R.id.textViewContent);
		textViewTn = (TextView) itemView.findViewById(R.id.textViewTn);
		textViewAmount = (TextView) itemView.findViewById(R.id.textViewAmount);
	}

	void bind(String title, int paymentStatus, String content, String sn, String amount) {
		textViewTitle.setText(title);
		// Status 0 maps to the unpaid text, 1 to the pay_status_si_paid text, and every other
		// value to the paid text, so 2 and 7 both show as paid.
		int status = paymentStatus == 0 ? R.string.pay_status_unpaid
				: paymentStatus == 1 ? R.string.pay_status_si_paid : R.string.pay_status_paid;
		textViewStatus.setText(status);
		textViewContent.setText(content);
		// Order number and amount are inserted into format strings, so they appear inside the
		// resource text rather than on their own.
		textViewTn.setText(itemView.getContext().getString(R.string.pay_tn_format, sn));
		textViewAmount.setText(itemView.getContext().getString(R.string.pay_amount_format, amount));
	}
}
