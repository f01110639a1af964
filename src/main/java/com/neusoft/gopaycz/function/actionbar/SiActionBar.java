/*
 * Builds a custom title bar inside an AppCompat ActionBar. Each public builder calls setCustomView
 * to inflate a layout, turn off the stock home and title, install the view at full size and show
 * the bar. Most builders then set the back button and title through setBackAndTitle and reveal one
 * extra control. The search variant uses its own layout and skips the title step. Each builder
 * returns the ActionBar it was given, and setBackAndTitle is package-visible so SiToolBar can
 * reuse it.
 */
package com.neusoft.gopaycz.function.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.neusoft.gopaycz.R;

/**
 * 页面标题栏：把自定义视图放进页面的ActionBar（getSupportActionBar()）并显示。
 * 视图中的控件：imageViewBack、imageViewClose、textViewTitle、buttonRight、imageButtonRight，
 * 搜索栏另有autoCompleteTextViewSearch、buttonSearch。
 */
public class SiActionBar {

    /** 返回 + 标题 */
    public static ActionBar getTitleAndBackActionBar(ActionBar actionBar, View.OnClickListener backListener, String title) {
        // Each call inflates a fresh view and replaces the current custom view, so only the last
        // builder called on a bar takes effect.
        View view = setCustomView(actionBar, R.layout.si_action_bar);
        setBackAndTitle(view, backListener, title);
        return actionBar;
    }

    /** 返回 + 标题 + 右侧文字按钮 */
    public static ActionBar getTitleBackButtonActionBar(ActionBar actionBar, View.OnClickListener backListener,
            View.OnClickListener buttonListener, String buttonText, String title) {
        View view = setCustomView(actionBar, R.layout.si_action_bar);
        setBackAndTitle(view, backListener, title);
        // The text button here has the id buttonRight; SiToolBar uses textButtonAction for the
        // same role.
        TextView button = (TextView) view.findViewById(R.id.buttonRight);
        button.setText(buttonText);
        button.setOnClickListener(buttonListener);
        // Only this variant makes buttonRight visible; the other variants leave it at the layout's
        // own visibility.
        button.setVisibility(View.VISIBLE);
        return actionBar;
    }

    /** 返回 + 标题 + 右侧图片按钮 */
    public static ActionBar getTitleBackImgbtnActionBar(ActionBar actionBar, View.OnClickListener backListener,
            View.OnClickListener buttonListener, String title, int imageResId) {
        View view = setCustomView(actionBar, R.layout.si_action_bar);
        setBackAndTitle(view, backListener, title);
        ImageButton button = (ImageButton) view.findViewById(R.id.imageButtonRight);
        button.setImageResource(imageResId);
        button.setOnClickListener(buttonListener);
        button.setVisibility(View.VISIBLE);
        return actionBar;
    }

    /** 返回 + 关闭 + 标题 */
    public static ActionBar getTitleBackCloseActionBar(ActionBar actionBar, View.OnClickListener backListener,
            View.OnClickListener closeListener, String title) {
        View view = setCustomView(actionBar, R.layout.si_action_bar);
        setBackAndTitle(view, backListener, title);
        // The close control is wired and shown in addition to back, so both listeners act
        // independently.
        View close = view.findViewById(R.id.imageViewClose);
        close.setOnClickListener(closeListener);
        close.setVisibility(View.VISIBLE);
        return actionBar;
    }

    /** 返回 + 搜索框 + 搜索按钮 */
    public static ActionBar getHomeSearchActionBar(ActionBar actionBar, View.OnClickListener backListener,
            View.OnClickListener searchListener) {
        // The search layout has no title, so setBackAndTitle is not used and a null backListener
        // does not hide the back button here.
        View view = setCustomView(actionBar, R.layout.si_action_bar_search);
        view.findViewById(R.id.imageViewBack).setOnClickListener(backListener);
        view.findViewById(R.id.buttonSearch).setOnClickListener(searchListener);
        return actionBar;
    }

    /**
     * Shared with SiToolBar. A null backListener hides the back button with GONE, so it takes no
     * layout space, otherwise the listener is attached. The title is always set, and a null title
     * shows empty text.
     */
    static void setBackAndTitle(View view, View.OnClickListener backListener, String title) {
        View back = view.findViewById(R.id.imageViewBack);
        if (backListener != null) {
            back.setOnClickListener(backListener);
        } else {
            back.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
    }

    private static View setCustomView(ActionBar actionBar, int layoutId) {
        // Inflating with a null parent drops the XML root's layout params; the explicit
        // MATCH_PARENT params below supply the size instead.
        View view = LayoutInflater.from(actionBar.getThemedContext()).inflate(layoutId, null);
        // The stock icon and title are turned off and custom display is turned on; without
        // setDisplayShowCustomEnabled(true) the inflated view would not appear.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Showing the bar makes it appear even if the page or theme had hidden it.
        actionBar.show();
        return view;
    }
}
