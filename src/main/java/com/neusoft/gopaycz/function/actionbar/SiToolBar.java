/*
 * Puts the same si_action_bar view into a Toolbar that a page's own layout already holds.
 * setCustomView clears the Toolbar's content insets, gives it a default background when it has
 * none, inflates the view and adds it at full size. Each builder then sets the title and back
 * button through SiActionBar.setBackAndTitle and may reveal one right-side control. The title-only
 * and image-button variants pass null as the back listener, which hides the back button.
 */
package com.neusoft.gopaycz.function.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.neusoft.gopaycz.R;

/**
 * 布局中自带Toolbar的页面的标题栏：把与SiActionBar相同的自定义视图放进该Toolbar。
 * 文字按钮为textButtonAction，图片按钮为imageButtonRight。
 */
public class SiToolBar {

    /** 只有标题 */
    public static Toolbar getTitleToolBar(Toolbar toolbar, String title) {
        View view = setCustomView(toolbar);
        SiActionBar.setBackAndTitle(view, null, title);
        return toolbar;
    }

    /** 返回 + 标题 */
    public static Toolbar getTitleAndBackToolBar(Toolbar toolbar, View.OnClickListener backListener, String title) {
        View view = setCustomView(toolbar);
        SiActionBar.setBackAndTitle(view, backListener, title);
        return toolbar;
    }

    /** 返回 + 标题 + 右侧文字按钮 */
    public static Toolbar getTitleAndTextButton(Toolbar toolbar, View.OnClickListener backListener,
            View.OnClickListener buttonListener, String title, String buttonText) {
        View view = setCustomView(toolbar);
        SiActionBar.setBackAndTitle(view, backListener, title);
        // The text button id here is textButtonAction, not SiActionBar's buttonRight, even though
        // the same layout is inflated.
        TextView button = (TextView) view.findViewById(R.id.textButtonAction);
        button.setText(buttonText);
        button.setOnClickListener(buttonListener);
        button.setVisibility(View.VISIBLE);
        return toolbar;
    }

    /** 标题 + 右侧设置图标 */
    public static Toolbar getTitleAndImageButton(Toolbar toolbar, View.OnClickListener buttonListener, String title) {
        View view = setCustomView(toolbar);
        // Passing null hides the back button, so this bar shows only the title and the right image
        // button.
        SiActionBar.setBackAndTitle(view, null, title);
        View button = view.findViewById(R.id.imageButtonRight);
        button.setOnClickListener(buttonListener);
        button.setVisibility(View.VISIBLE);
        return toolbar;
    }

    private static View setCustomView(Toolbar toolbar) {
        // Zero insets let the custom view span the whole Toolbar width instead of starting after
        // the default start inset.
        toolbar.setContentInsetsAbsolute(0, 0);
        // A background set in the layout is kept; only a Toolbar without one gets the shared bar
        // colour.
        if (toolbar.getBackground() == null) {
            toolbar.setBackgroundResource(R.color.si_action_bar_bg);
        }
        // Inflating with the Toolbar as parent but attachToRoot false applies the root's XML
        // layout attributes without attaching the view, and addView below attaches it. Each call
        // adds another child, so calling a builder twice on one Toolbar stacks two bars.
        View view = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.si_action_bar, toolbar, false);
        toolbar.addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
