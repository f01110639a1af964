/*
 * Generic ArrayAdapter over an array that adds no behaviour; each item is drawn with the given
 * layout resource.
 */
package com.neusoft.si.facescan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 登录历史下拉列表的适配器
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

    public MyArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }
}
