/*
 * Fills list rows for insurance company DTOs. Each row shows a local logo chosen by the company
 * code, together with the company name. Recycled rows reuse their cached views through a
 * ViewHolder stored as the view tag. Tapping a row passes its DTO to jumpToIns on the hosting
 * CommercialComListActivity, so the context given to the constructor must be that activity.
 */
package com.neusoft.gopaycz.commercial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.commercial.CommercialComListActivity;
import com.neusoft.gopaycz.commercial.data.InsCompanyDto;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 商业险公司列表适配器
 */
@SuppressWarnings("all")
public class CommercialComListAdapter extends BaseListAdapter<InsCompanyDto> {

    private Context context;

    public CommercialComListAdapter(Context context, List<InsCompanyDto> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            // The row is inflated with no parent, so the layout params of its root element are not
            // applied.
            convertView = this.getmInflater().inflate(R.layout.view_cmcl_inslist_item, null);

            vh = new ViewHolder();

            vh.imageViewLogo = (ImageView) convertView.findViewById(R.id.imageViewLogo);
            vh.textViewName = (TextView) convertView.findViewById(R.id.textViewName);

            // Storing the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The item is final so the click listener can capture it; an out-of-range position throws
        // from List.get.
        final InsCompanyDto item = this.getList().get(position);

        //设置logo，目前在本地，通过code与本地进行匹配
        if ("3001".equals(item.getCode())) {
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx1);
        } else if ("3002".equals(item.getCode())) {
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx2);
        } else if ("3009".equals(item.getCode())) {
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx9);
        } else {
            // Codes other than 3001, 3002 and 3009, including a null code, get the generic icon,
            // because "3001".equals(null) is false.
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx);
        }

        vh.textViewName.setText(item.getName());

        // The listener is reset on every bind, so a recycled row opens its current item and not
        // the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException at click time if the adapter was built with
                // any other Context.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((CommercialComListActivity) CommercialComListAdapter.this.context).jumpToIns(item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across list changes.
        return position;
    }


    private class ViewHolder {
        private ImageView imageViewLogo;
        private TextView textViewName;
    }
}
