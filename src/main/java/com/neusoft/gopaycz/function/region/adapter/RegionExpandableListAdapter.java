/*
 * Expandable-list adapter that shows provinces as group rows and their cities as child rows. The
 * province list and the per-province city lists are handed to the superclass and also kept here as
 * references. Group g shows provinceList.get(g), and child c of group g shows
 * cityList.get(g).get(c), so the two lists must stay index-aligned. Each row type has its own
 * holder stored in the view's tag, so recycled views skip the view lookup.
 */
package com.neusoft.gopaycz.function.region.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.region.data.GB2260Data;
import com.neusoft.gopaycz.core.adapter.NBaseExpandableListAdapter;

import java.util.List;

public class RegionExpandableListAdapter extends NBaseExpandableListAdapter<GB2260Data, GB2260Data> {

    private Context context;
    private LayoutInflater inflater;
    private List<GB2260Data> provinceList;
    private List<List<GB2260Data>> cityList;

    /**
     * list2 must hold one inner list per entry of list1, in the same order, because getChildView
     * indexes list2 by group position.
     */
    public RegionExpandableListAdapter(Context context, List<GB2260Data> list1, List<List<GB2260Data>> list2) {
        super(context, list1, list2);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.provinceList = list1;
        this.cityList = list2;
    }

    @Override
    public View getGroupView(int heandPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ProvinceHolder holder;
        if (convertView == null) {
            holder = new ProvinceHolder();
            convertView = inflater.inflate(R.layout.view_region_item_province, null);
            holder.textViewProvince = (TextView) convertView.findViewById(R.id.textViewProvince);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceHolder) convertView.getTag();
        }
        holder.textViewProvince.setText(provinceList.get(heandPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int heandPosition, int contentPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CityHolder holder;
        if (convertView == null) {
            holder = new CityHolder();
            convertView = inflater.inflate(R.layout.view_region_item_city, null);
            holder.textViewCity = (TextView) convertView.findViewById(R.id.textViewCity);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        // For example, heandPosition 2 and contentPosition 0 show the first city of the third
        // province.
        holder.textViewCity.setText(cityList.get(heandPosition).get(contentPosition).getName());
        return convertView;
    }

    /**
     * Cached group-row view, so rebinding only updates the text.
     */
    private class ProvinceHolder {
        TextView textViewProvince;
    }

    private class CityHolder {
        TextView textViewCity;
    }

}
