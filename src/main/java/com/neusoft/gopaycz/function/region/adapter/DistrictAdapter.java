/*
 * List adapter that shows each GB2260Data in its list as one row with its name, reusing row views
 * through a ViewHolder kept in the row's tag.
 */
package com.neusoft.gopaycz.function.region.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

public class DistrictAdapter extends BaseListAdapter<GB2260Data> {
    public DistrictAdapter(Context context) {
        super(context);
    }

    /**
     * @param list    数据
     */
    public DistrictAdapter(Context context, List<GB2260Data> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            // Inflating with a null parent means the root layout params of the item layout are not
            // applied to the row.
            convertView = getmInflater().inflate(R.layout.view_region_item_district, null);
            vHolder = new ViewHolder();
            vHolder.textViewDistrict = (TextView) convertView.findViewById(R.id.textViewDistrict);
            // Storing the holder on the row lets a recycled convertView skip findViewById on later
            // calls.
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        try {
            vHolder.textViewDistrict.setText(getList().get(position).getName());
        } catch (Exception e) {
            LogUtil.d("DistrictAdapter", e.getMessage());
            getList().get(position).setName("");
            vHolder.textViewDistrict.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView textViewDistrict;
    }
}
