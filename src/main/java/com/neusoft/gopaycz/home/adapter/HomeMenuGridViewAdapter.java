/*
 * Shows one page of home menu entries out of a shared list. Each position is offset by pageIndex
 * times pageSize into that list. Clicks cast the context to HomeActivity and forward the entry's
 * event type, content and title to executeFunc.
 */
package com.neusoft.gopaycz.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.home.HomeActivity;
import com.neusoft.gopaycz.home.data.MainEntryModel;

import java.util.List;

/**
 * 首页菜单的一页：显示列表中第pageIndex页的pageSize个入口。点击时context须为HomeActivity。
 */
public class HomeMenuGridViewAdapter extends BaseAdapter {
    private List<MainEntryModel> mDatas;
    private Context context;
    private LayoutInflater inflater;
    private int pageIndex;
    private int pageSize;

    public HomeMenuGridViewAdapter(Context context, List<MainEntryModel> datas, int pageIndex, int pageSize) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mDatas = datas;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // For example, with 10 entries and pageSize 8, page 0 shows 8 and page 1 shows 2. Page 2
        // computes -6, and Math.max turns that into 0.
        return Math.max(0, Math.min(pageSize, mDatas.size() - pageIndex * pageSize));
    }

    @Override
    public Object getItem(int position) {
        // Translates a page-local position into the shared list, using the same offset as
        // getCount.
        return mDatas.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates once and caches the child views in a tag, so recycled rows skip the
        // findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.view_home_menu_gridview_item, viewGroup, false);
            holder = new ViewHolder();
            holder.imageViewIcon = (ImageView) view.findViewById(R.id.imageViewIcon);
            holder.textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MainEntryModel item = (MainEntryModel) getItem(position);
        // 补位的空入口不显示也不响应点击
        if (StrUtil.isEmpty(item.getTitle())) {
            // The icon, text and listener are cleared explicitly because a recycled view may still
            // carry a previous entry's values.
            holder.imageViewIcon.setImageDrawable(null);
            holder.textViewTitle.setText(null);
            view.setOnClickListener(null);
            return view;
        }
        holder.imageViewIcon.setImageResource(item.getIconResId());
        holder.textViewTitle.setText(item.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((HomeActivity) context).executeFunc(item.getEventType(), item.getEventContent(), item.getTitle());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    class ViewHolder {
        private ImageView imageViewIcon;
        private TextView textViewTitle;
    }
}
