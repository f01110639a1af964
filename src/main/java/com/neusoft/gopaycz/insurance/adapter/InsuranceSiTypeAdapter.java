/*
 * Lists SITypeEntity items as rows from view_insurance_selected_item that show each entity's name
 * with the selection icon hidden, coloring the name by whether the entity is enabled. Each new row
 * gets a ViewHolder that is stored in its tag and reused when the row is recycled.
 */
package com.neusoft.gopaycz.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;
import com.neusoft.gopaycz.function.account.data.SITypeEntity;

import java.util.List;

public class InsuranceSiTypeAdapter extends BaseListAdapter<SITypeEntity> {

    private Context context;

    public InsuranceSiTypeAdapter(Context context, List<SITypeEntity> list) {
        super(context, list);
        this.context = context;
    }

    private class ViewHolder{
        private ImageView  selectedIV;
        private TextView nameTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if ( convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_insurance_selected_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selectedIV = (ImageView)convertView.findViewById(R.id.insurance_selected);
            viewHolder.nameTV = (TextView)convertView.findViewById(R.id.insurance_name);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        SITypeEntity sicardEntity = (SITypeEntity)getItem(position);

        // Hidden on every bind, so no row, recycled or new, ever shows the selection icon.
        viewHolder.selectedIV.setVisibility(View.INVISIBLE);
        viewHolder.nameTV.setText(sicardEntity.getName());
        // Enabled entities get the normal gray and disabled ones the lighter hint gray; both
        // branches set a color, so recycled rows never keep the wrong one.
        if(sicardEntity.isEnable()){
            viewHolder.nameTV.setTextColor(context.getResources().getColor(R.color.gray_orginal));
        }else{
            viewHolder.nameTV.setTextColor(context.getResources().getColor(R.color.gray_hint));
        }
        
        return convertView;
    }
}
