/*
 * Fills list rows for insurance company DTOs for the non-renewal company list. Each row shows a
 * logo picked by the company code and the company name. Row views are recycled through a
 * ViewHolder kept in the view tag. A row tap hands the DTO to jumpToIns on
 * CommercialFreeComListActivity, so the adapter's context must be an instance of that activity.
 */
package com.neusoft.gopaycz.commercial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.commercial.CommercialFreeComListActivity;
import com.neusoft.gopaycz.commercial.data.InsCompanyDto;
import com.neusoft.gopaycz.core.adapter.BaseListAdapter;

import java.util.List;

/**
 * 商业险非续保公司列表适配器
 */
@SuppressWarnings("all")
public class CommercialFreeComListAdapter extends BaseListAdapter<InsCompanyDto> {

    private Context context;

    public CommercialFreeComListAdapter(Context context, List<InsCompanyDto> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh = null;
        if (convertView == null) {
            // This inflates the non-renewal row layout with no parent view, so the layout params
            // of its root element are dropped.
            convertView = this.getmInflater().inflate(R.layout.view_cmcl_free_inslist_item, null);

            vh = new ViewHolder();

            vh.imageViewLogo = (ImageView) convertView.findViewById(R.id.imageViewLogo);
            vh.textViewName = (TextView) convertView.findViewById(R.id.textViewName);

            // Caching the holder in the tag avoids repeating findViewById when a row is reused.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The item is captured as final for the click listener below; a position outside the list
        // makes List.get throw.
        final InsCompanyDto item = this.getList().get(position);

        //设置logo，目前在本地，通过code与本地进行匹配
        if ("3001".equals(item.getCode())) {
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx1);
        } else if ("3002".equals(item.getCode())) {
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx2);
        } else if ("3009".equals(item.getCode())) {
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx9);
        } else {
            // Any other code, including null, falls through to the generic icon, since each
            // comparison calls equals on the literal.
            vh.imageViewLogo.setImageResource(R.drawable.ico_homemenu_shangybx);
        }

        vh.textViewName.setText(item.getName());

        // The listener is replaced on each bind so that a reused row always refers to the item it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enclosing context is cast to the free-list activity on each click; any other
                // host raises ClassCastException at this point.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((CommercialFreeComListActivity) CommercialFreeComListAdapter.this.context).jumpToIns(item);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change when the list changes.
        return position;
    }


    private class ViewHolder {
        private ImageView imageViewLogo;
        private TextView textViewName;
    }
}
