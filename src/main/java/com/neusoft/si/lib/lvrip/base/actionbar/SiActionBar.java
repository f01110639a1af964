/*
 * Fills a system ActionBar with the si_action_bar layout in one of three styles and returns the
 * same ActionBar. Each call goes through setCustomView, which inflates a fresh layout, so a later
 * call replaces the earlier view and its listeners. The title-only styles set the back image to
 * INVISIBLE rather than GONE, so it keeps its space and the title stays where it is in every
 * style.
 */
package com.neusoft.si.lib.lvrip.base.actionbar;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.si.lib.lvrip.base.R;

/**
 * 模块页面的标题栏：把自定义视图（si_action_bar）放进系统 ActionBar
 */
public class SiActionBar {

    /** 只有标题 */
    public static ActionBar getTitleActionBar(ActionBar actionBar, String title) {
        View view = setCustomView(actionBar);
        view.findViewById(R.id.imageViewBack).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        return actionBar;
    }

    /** 返回 + 标题 */
    public static ActionBar getTitleAndBackActionBar(ActionBar actionBar, View.OnClickListener backListener, String title) {
        View view = setCustomView(actionBar);
        view.findViewById(R.id.imageViewBack).setOnClickListener(backListener);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        return actionBar;
    }

    /** 标题 + 右侧文字按钮 */
    public static ActionBar getHomeAndTextActionBar(ActionBar actionBar, View.OnClickListener textListener, String title, String text) {
        View view = setCustomView(actionBar);
        view.findViewById(R.id.imageViewBack).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        TextView button = (TextView) view.findViewById(R.id.buttonRight);
        button.setText(text);
        button.setOnClickListener(textListener);
        // Only this style makes the right-hand button visible. The other styles leave it as the
        // layout defines it.
        button.setVisibility(View.VISIBLE);
        return actionBar;
    }

    private static View setCustomView(ActionBar actionBar) {
        // The themed context matches the inflated view to the action bar's theme. With a null
        // parent, the layout root's own layout params are not applied.
        View view = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.si_action_bar, null);
        actionBar.setDisplayShowHomeEnabled(false);
        // Hiding the default home icon and title leaves only the custom view on the bar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
        return view;
    }
}
