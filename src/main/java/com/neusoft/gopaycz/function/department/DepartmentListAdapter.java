/*
 * Lists DivisionEntity names and marks one row as chosen: setSelection stores a position, and
 * getView gives that row the selected state and a white background while every other row gets the
 * gray background.
 */
package com.neusoft.gopaycz.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.department.data.DivisionEntity;

import java.util.List;

/**
 * 大科室列表，选中项高亮
 */
public class DepartmentListAdapter extends BaseListAdapter<DivisionEntity> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelection is called.
     */
    private int selection = -1;

    public DepartmentListAdapter(Context context, List<DivisionEntity> list) {
        super(context, list);
    }

    /**
     * This only stores the index; the caller must call notifyDataSetChanged for visible rows to
     * redraw.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_department_list_item, null);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
        textViewName.setText(getList().get(position).getName());
        convertView.setSelected(position == selection);
        // The background is set on every bind, in both cases, because a recycled row would
        // otherwise keep the previous row's highlight.
        convertView.setBackgroundResource(position == selection ? R.color.white : R.color.main_bg_color_gray);
        return convertView;
    }
}
