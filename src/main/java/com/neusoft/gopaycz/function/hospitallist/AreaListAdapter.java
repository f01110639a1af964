/*
 * Shows a list of areas by name, one text row per AreaEntity, reusing row views through a
 * ViewHolder stored in the view tag.
 */
package com.neusoft.gopaycz.function.hospitallist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.city.data.AreaEntity;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

public class AreaListAdapter extends BaseListAdapter<AreaEntity> {
    public AreaListAdapter(Context context, List<AreaEntity> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_area_item, null);
            holder = new ViewHolder();
            holder.textViewAreaName = (TextView) convertView.findViewById(R.id.textViewAreaName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the area from getList() by position with no null check; the row shows only its
        // name.
        AreaEntity areaEntity = getList().get(position);
        holder.textViewAreaName.setText(areaEntity.getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewAreaName;
    }

}
