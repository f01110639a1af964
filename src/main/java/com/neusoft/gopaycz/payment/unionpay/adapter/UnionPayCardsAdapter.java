/*
 * Feeds bound card entries to a ListView, one row each, using the platform's single-TextView list
 * item layout. Each row's text joins the issuer name, the card type and the account number exactly
 * as stored.
 */
package com.neusoft.gopaycz.payment.unionpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.gopaycz.payment.unionpay.data.CupTokenData;

import java.util.List;

/**
 * 已绑定的银行卡列表
 */
public class UnionPayCardsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null, which the adapter shows as an empty list. It is held by reference, so later
	 * changes to the same list show up after the adapter refreshes.
	 */
	private List<CupTokenData> list;

	public UnionPayCardsAdapter(Context context, List<CupTokenData> list) {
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
		// The position doubles as the id, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout's root is the TextView itself, so a recycled row can be cast directly and
			// its text overwritten.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		CupTokenData card = list.get(position);
		((TextView) convertView).setText(card.getIssInsName() + card.getPayCardType() + "(" + card.getAccNo() + ")");
		return convertView;
	}
}
