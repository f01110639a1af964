/*
 * Feeds a sticky-header grid with entry models, drawing each cell as checked (delete icon) or
 * unchecked (add icon). Tapping a cell flips the model's checked flag, reports the change to the
 * hosting DiyMainEntryActivity through removeEntry or addEntry, and redraws the grid. The context
 * must therefore be that activity, or the cast in the click handler fails. Adding is refused with
 * a toast once the activity's edit list holds 16 entries or more. Headers come from each model's
 * header id and are labelled with its domains text.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.ui.stickyheadergridview.StickyGridHeadersSimpleAdapter;
import com.neusoft.gopaycz.home.DiyMainEntryActivity;
import com.neusoft.gopaycz.home.data.MainEntryModel;

import java.util.List;

public class EditStickyHeaderGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * The caller's list is kept by reference, so later changes to it show after
     * notifyDataSetChanged.
     */
    private List<MainEntryModel> hasHeaderIdList;
    private LayoutInflater inflater;
    private Context context;

    public EditStickyHeaderGridAdapter(Context context, List<MainEntryModel> list) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.hasHeaderIdList = list;
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflates through LayoutInflater.from(context) instead of the inflater field; both
            // come from the same context.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_drag_girdview_item, parent, false);
            viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
            viewHolder.addImg = (ImageView) convertView.findViewById(R.id.add_img);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.icon_img);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.container = convertView.findViewById(R.id.item_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MainEntryModel item = hasHeaderIdList.get(position);
        // Both icon visibilities are set on every bind because convert views are reused for other
        // items.
        if (item.isChecked()) {
            viewHolder.deleteImg.setVisibility(View.VISIBLE);
            viewHolder.addImg.setVisibility(View.GONE);
        } else {
            viewHolder.deleteImg.setVisibility(View.GONE);
            viewHolder.addImg.setVisibility(View.VISIBLE);
        }
        viewHolder.iconImg.setImageResource(item.getIconResId());
        viewHolder.nameTv.setText(item.getTitle());
        viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.gray_background));
        // A new listener is set on every bind so a reused view acts on the item now at its
        // position, not on the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (item.isChecked()) {
                    item.setChecked(false);
                    ((DiyMainEntryActivity) context).removeEntry(item);
                } else {
                    // Example: with 16 entries already in the edit list, a tap on an unchecked
                    // item only shows the toast; the exit hook runs before the return so the
                    // enter/exit calls stay paired.
                    if (((DiyMainEntryActivity) context).getEditEntryList().size() >= 16) {
                        Toast.makeText(context, context.getString(R.string.activity_diy_entry_err_full), Toast.LENGTH_LONG).show();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    item.setChecked(true);
                    ((DiyMainEntryActivity) context).addEntry(item);
                }
                // Redraws so the delete/add icons match the flag just changed.
                notifyDataSetChanged();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_diy_total_list_header, parent, false);
            holder.textViewHeader = (TextView) convertView.findViewById(R.id.textViewHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Each header shows the domains text of the item at the given position.
        holder.textViewHeader.setText(hasHeaderIdList.get(position).getDomains());
        return convertView;
    }


    @Override
    public long getHeaderId(int position) {
        // Positions that return the same id are grouped under one sticky header.
        return hasHeaderIdList.get(position).getHeaderId();
    }

    private static class ViewHolder {
        private ImageView deleteImg;
        private ImageView addImg;
        private ImageView iconImg;
        private TextView nameTv;
        private View container;
    }

    private static class HeaderViewHolder {
        private TextView textViewHeader;
    }
}
