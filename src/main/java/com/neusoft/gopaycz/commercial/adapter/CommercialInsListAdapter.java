/*
 * Turns a list of InsPlanEntity plans into rows built from the view_cmcl_inslist_item layout.
 * getView reuses recycled rows through a ViewHolder kept in the view tag. It fills in the plan
 * name, the description and the minimum price with a fixed 元起 suffix, and picks one of two logos
 * by whether the row position is even or odd. Tapping the whole row or its apply button passes the
 * bound plan to jumpToItem on CommercialInsListActivity, so the adapter must be built with that
 * activity as its context.
 */
package com.neusoft.gopaycz.commercial.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.commercial.CommercialInsListActivity;
import com.neusoft.gopaycz.commercial.data.InsPlanEntity;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.doctor.data.BitmapCache;

import java.util.List;

public class CommercialInsListAdapter extends BaseListAdapter<InsPlanEntity> {

	/**
	 * Static, so one queue outlives any single adapter. It is built from the application context,
	 * so it holds no reference to the activity that created the first adapter.
	 */
	private static RequestQueue sharedQueue;

	private Context context;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public CommercialInsListAdapter(Context context, List<InsPlanEntity> list) {
		super(context, list);
		this.context = context;
		// All adapter instances share one Volley request queue, and the image loader keeps
		// bitmaps in a BitmapCache.
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		this.queue = sharedQueue;
		// Each adapter gets its own ImageLoader and BitmapCache, even though all of them feed the
		// same shared queue.
		this.imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// Only a freshly inflated row pays for the findViewById lookups. A recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = getmInflater().inflate(R.layout.view_cmcl_inslist_item, null);
			holder = new ViewHolder();
			holder.imageViewPic = (ImageView) convertView.findViewById(R.id.imageViewPic);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
			holder.textViewContent = (TextView) convertView.findViewById(R.id.textViewContent);
			holder.textViewPrice = (TextView) convertView.findViewById(R.id.textViewPrice);
			holder.textViewUnit = (TextView) convertView.findViewById(R.id.textViewUnit);
			holder.buttonApply = (Button) convertView.findViewById(R.id.buttonApply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InsPlanEntity item = getList().get(position);
		// alternate the logo between even and odd rows
		if (position % 2 == 0) {
			holder.imageViewPic.setImageResource(R.drawable.ico_cmcl_logo1);
		} else {
			holder.imageViewPic.setImageResource(R.drawable.ico_cmcl_logo2);
		}
		holder.textViewTitle.setText(item.getPlanName());
		holder.textViewContent.setText(item.getDesc());
		holder.textViewPrice.setText(StrUtil.getBigDecimalString(item.getMinprice()));
		holder.textViewUnit.setText("元起");
		// The listeners are replaced on every bind because they capture item. Without this, a
		// recycled row would still open the plan it showed before.
		holder.buttonApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				((CommercialInsListActivity) context).jumpToItem(item);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				((CommercialInsListActivity) context).jumpToItem(item);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		return convertView;
	}

	/**
	 * The row id is just the position, so ids shift whenever items are inserted or reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views so that rebinding a recycled row does not search its layout
	 * again.
	 */
	private class ViewHolder {
		private ImageView imageViewPic;
		private TextView textViewTitle;
		private TextView textViewContent;
		private TextView textViewPrice;
		private TextView textViewUnit;
		private Button buttonApply;
	}

}
