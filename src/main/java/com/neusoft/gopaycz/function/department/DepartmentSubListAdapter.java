/*
 * Renders each HisDepartmentEntity of the adapter's list as a single row that shows only its name,
 * reusing a recycled row view when the list view supplies one.
 */
package com.neusoft.gopaycz.function.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.department.data.HisDepartmentEntity;

import java.util.List;

/**
 * 精细科室列表
 */
public class DepartmentSubListAdapter extends BaseListAdapter<HisDepartmentEntity> {

    public DepartmentSubListAdapter(Context context, List<HisDepartmentEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; a recycled row keeps
            // its layout and is just rebound below.
            convertView = getmInflater().inflate(R.layout.view_department_sub_list_item, null);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
        textViewName.setText(getList().get(position).getName());
        return convertView;
    }
}
