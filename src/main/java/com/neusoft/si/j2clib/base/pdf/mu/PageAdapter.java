// Stands in for MuPDF's page adapter: one PageView per page of the core.
package com.neusoft.si.j2clib.base.pdf.mu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter with one item per page counted by MuPDFCore; getItem returns null and each item id
 * equals its position.
 */
public class PageAdapter extends BaseAdapter {

    private final Context context;
    private final MuPDFCore core;

    public PageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new PageView on every call and never reuses convertView; position 0 of 5 pages
        // shows "1 / 5".
        return new PageView(context, position, getCount());
    }
}
