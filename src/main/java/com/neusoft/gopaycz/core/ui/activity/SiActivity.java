/*
 * Base activity that wraps every layout in a vertical root holding a hidden Toolbar above a
 * content frame, registers that Toolbar as the support action bar, and offers keyboard-hiding and
 * toast helpers. Subclasses implement the three init hooks.
 */
package com.neusoft.gopaycz.core.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.neusoft.gopaycz.R;

/**
 * 所有页面的基类。
 * 子类在onCreate中设置布局后依次调用initView、initData、initEvent。
 * 布局外包一层隐藏的标题栏（Toolbar），作为getSupportActionBar()返回的ActionBar，
 * 由SiActionBar填入自定义视图并显示；自带Toolbar的页面可以再调用setSupportActionBar替换它。
 */
public abstract class SiActivity extends AppCompatActivity {

    /**
     * 初始化视图以及组件
     */
    protected abstract void initView();

    /**
     * 动态获取组件以及设定样式
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    @Override
    public void setContentView(int layoutResID) {
        // Inflated straight into the frame returned by wrapContent and attached, so the layout's
        // root params are resolved against that frame.
        getLayoutInflater().inflate(layoutResID, wrapContent(), true);
    }

    @Override
    public void setContentView(View view) {
        // Added with FrameLayout's default params, which fill the content frame.
        wrapContent().addView(view);
    }

    /** 建立“标题栏 + 内容区”的外层布局，返回内容区 */
    private FrameLayout wrapContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with root as parent but not attached, so the Toolbar keeps the layout params
        // from its XML.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.si_action_bar_toolbar, root, false);
        // Stays hidden until something shows the action bar.
        toolbar.setVisibility(View.GONE);
        root.addView(toolbar);
        FrameLayout content = new FrameLayout(this);
        // Height 0 with weight 1 makes the content take all space below the Toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        try {
            // AppCompat throws IllegalStateException here when the theme already provides a window
            // action bar.
            setSupportActionBar(toolbar);
        } catch (IllegalStateException e) {
            // 主题自带ActionBar时沿用它
        }
        return content;
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInputMethod() {
        View view = getCurrentFocus();
        // Falls back to the decor view when nothing has focus; it belongs to the same window, so
        // its token works.
        hideInputMethod(view != null ? view : getWindow().getDecorView());
    }

    protected void hideInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
