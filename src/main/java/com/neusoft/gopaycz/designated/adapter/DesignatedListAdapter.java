/*
 * Renders a list of AreaEntity items as rows showing each area's name and highlights the one row
 * chosen through setSelection. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag. It then sets the text and both colors on every call, so a reused row never keeps the look
 * of the position it showed before. setSelection only stores the index, and rows show it the next
 * time getView runs.
 */
package com.neusoft.gopaycz.designated.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 指定
 */
public class DesignatedListAdapter extends BaseListAdapter<AreaEntity> {

	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelection is called.
	 */
	private int selection = -1;

	public DesignatedListAdapter(Context mContext, List<AreaEntity> list) {
		super(mContext, list);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A null view means no recycled row is available, so a row is inflated and its child views
		// are cached in a holder stored as the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.view_department_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.layoutMain = (LinearLayout) view
					.findViewById(R.id.layoutMain);
			viewHolder.textView = ((TextView) view
					.findViewById(R.id.textView));
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.textView.setText(getList().get(position).getName());
		// Both branches set background and text color; without the else branch a recycled row
		// would stay highlighted. With selection 2, only position 2 gets a white background and
		// the main text color.
		if(selection == position) {
			viewHolder.layoutMain.setBackgroundColor(Color.WHITE);
			viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.color_main));
		}else {
			viewHolder.layoutMain.setBackgroundColor(Color.TRANSPARENT);
			viewHolder.textView.setTextColor(Color.BLACK);
		}
		return view;
	}
	
	/**
	 * 设置选中
	 * @param selection
	 */
	public void setSelection(int selection){
		this.selection = selection;
	}

	public static class ViewHolder {
		public LinearLayout layoutMain; 
		public TextView textView; 
	}

}
