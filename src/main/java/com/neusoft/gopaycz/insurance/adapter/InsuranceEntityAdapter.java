/*
 * Turns each SITypeEntity in the list into a row from view_insurance_selected_item that shows only
 * the entity's name, with the selection icon hidden. Rows are recycled: the first bind of a row
 * looks up its child views once and keeps them in a ViewHolder stored as the view tag.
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
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;

import java.util.List;

public class InsuranceEntityAdapter extends BaseListAdapter<SITypeEntity> {

    private PersonInfoEntity sicardMongoEntity;
    public InsuranceEntityAdapter(Context context,List<SITypeEntity> list) {
        super(context, list);
    }

    public InsuranceEntityAdapter(Context context,List<SITypeEntity> list,PersonInfoEntity sicardMongoEntity) {
        super(context, list);
        this.sicardMongoEntity = sicardMongoEntity;
    }

    private class ViewHolder{
        private ImageView  selectedIV;
        private TextView nameTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means a fresh row that must be inflated and tagged; a recycled row
        // already carries its ViewHolder in the tag.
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

        // The icon is hidden on every bind, so no row, recycled or new, ever shows a selection
        // mark.
        viewHolder.selectedIV.setVisibility(View.INVISIBLE);
        viewHolder.nameTV.setText(sicardEntity.getName());
        return convertView;
    }
}
