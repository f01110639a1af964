/*
 * Builds a custom action bar with a back arrow, a title and a right-hand text button, optionally
 * colored from a style map, and installs it on the given ActionBar.
 */
package com.neusoft.si.j2clib.base.actionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.neusoft.si.j2clib.R;

import java.util.HashMap;

/**
 * 容器组件页面的标题栏
 */
public class SupportSiActionBar {

    /**
     * 返回 + 标题 + 右侧导出按钮；naviStyle可给出backgroundColor、titleColor（如"#1E88E5"）
     */
    public static ActionBar getTitleAndBackAndExportActionBar(Activity activity, ActionBar actionBar, View.OnClickListener backListener,
                                                              View.OnClickListener exportListener, String title, String rightName,
                                                              HashMap<String, String> naviStyle) {
        // Inflated with no parent, so the XML root's layout params are not applied; the explicit
        // LayoutParams passed to setCustomView supply them.
        View view = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.j2clib_actionbar_back_export, null);
        view.findViewById(R.id.imageViewBack).setOnClickListener(backListener);
        TextView titleView = (TextView) view.findViewById(R.id.textViewTitle);
        titleView.setText(title);
        TextView export = (TextView) view.findViewById(R.id.textViewExport);
        // A null or empty rightName keeps the layout's default button text.
        if (rightName != null && rightName.length() > 0) {
            export.setText(rightName);
        }
        // The listener is attached even when rightName is empty, so the default button still
        // responds.
        export.setOnClickListener(exportListener);
        if (naviStyle != null && naviStyle.get("backgroundColor") != null) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
            // "blue1"; a missing key leaves the layout's color.
            view.setBackgroundColor(Color.parseColor(naviStyle.get("backgroundColor")));
        }
        if (naviStyle != null && naviStyle.get("titleColor") != null) {
            // The same color goes to the export text, so title and button match.
            titleView.setTextColor(Color.parseColor(naviStyle.get("titleColor")));
            export.setTextColor(Color.parseColor(naviStyle.get("titleColor")));
        }
        // Hiding the built-in title and enabling custom display are both needed; without them the
        // default title would show instead of the custom view.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT in both directions lets the inflated view fill the whole bar.
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.show();
        return actionBar;
    }
}
