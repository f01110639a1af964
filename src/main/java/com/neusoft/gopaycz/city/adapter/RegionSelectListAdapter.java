/*
 * Shows an expandable two-level list where each group row is a province and each child row is a
 * city of that province. Group position i reads provinceList.get(i) and its children read
 * cityList.get(i), so the two lists must stay aligned by index. Both row types reuse a recycled
 * convertView and keep their TextView in a holder stored as the view's tag, so findViewById runs
 * only when a row is first inflated.
 */
package com.neusoft.gopaycz.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.core.adapter.NBaseExpandableListAdapter;

import java.util.List;

/**
 * 选择地域
 */
public class RegionSelectListAdapter extends NBaseExpandableListAdapter<GB2260Data, GB2260Data> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Same list references passed to the superclass; changes made to them by callers show up here
     * without copying.
     */
    private List<GB2260Data> provinceList;
    private List<List<GB2260Data>> cityList;

    public RegionSelectListAdapter(Context context, List<GB2260Data> groupDatas,
            List<List<GB2260Data>> childDatas) {
        super(context, groupDatas, childDatas);
        this.context = context;
        inflater = LayoutInflater.from(context);
        provinceList = groupDatas;
        cityList = childDatas;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View tempView = convertView;
        ProvinceHolder holder;
        if (tempView == null) {
            holder = new ProvinceHolder();
            tempView = inflater.inflate(R.layout.view_region_select_item_province, null);
            holder.textViewProvince = (TextView) tempView.findViewById(R.id.textViewProvince);
            tempView.setTag(holder);
        } else {
            holder = (ProvinceHolder) tempView.getTag();
        }
        // A recycled row keeps its old color, so the color is set on every call, not only when the
        // row is inflated.
        holder.textViewProvince.setText(provinceList.get(groupPosition).getName());
        if (isExpanded) {
            holder.textViewProvince.setTextColor(context.getResources().getColor(
                R.color.bg_region_font_dark));
        } else {
            holder.textViewProvince.setTextColor(context.getResources().getColor(
                R.color.bg_region_font_black));
        }
        return tempView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View tempView = convertView;
        CityHolder holder;
        if (tempView == null) {
            holder = new CityHolder();
            tempView = inflater.inflate(R.layout.view_region_item_city, null);
            holder.textViewCity = (TextView) tempView.findViewById(R.id.textViewCity);
            tempView.setTag(holder);
        } else {
            holder = (CityHolder) tempView.getTag();
        }
        // Throws if cityList has fewer entries than provinceList at groupPosition, or fewer cities
        // than childPosition.
        holder.textViewCity.setText(cityList.get(groupPosition).get(childPosition).getName());
        return tempView;
    }

    /**
     * Cached child views of a province row, kept through setTag and getTag.
     */
    private class ProvinceHolder {
        public TextView textViewProvince;
    }

    private class CityHolder {
        public TextView textViewCity;
    }

}
