/*
 * Binds each BaseDeptEntity to a row showing the department name and hospital name. A row is
 * inflated only when the list has none to recycle, and its two TextViews are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.neusoft.gopaycz.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.department.data.BaseDeptEntity;

import java.util.List;

/**
 * 科室搜索结果列表：科室名称和所属医院
 */
public class BaseDepartmentListAdapter extends BaseListAdapter<BaseDeptEntity> {

    public BaseDepartmentListAdapter(Context context, List<BaseDeptEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's XML layout params, so the row uses the
            // list's default params.
            convertView = getmInflater().inflate(R.layout.view_dept_base_list_item, null);
            holder = new ViewHolder();
            holder.textViewDeptName = (TextView) convertView.findViewById(R.id.textViewDeptName);
            holder.textViewHosName = (TextView) convertView.findViewById(R.id.textViewHosName);
            // Storing the holder as the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            // A recycled row's tag must be this ViewHolder, or the cast fails.
            holder = (ViewHolder) convertView.getTag();
        }
        BaseDeptEntity dept = getList().get(position);
        holder.textViewDeptName.setText(dept.getName());
        holder.textViewHosName.setText(dept.getHosName());
        return convertView;
    }

    /**
     * Being a non-static inner class, each holder keeps a reference to its adapter.
     */
    private class ViewHolder {
        private TextView textViewDeptName;
        private TextView textViewHosName;
    }
}
