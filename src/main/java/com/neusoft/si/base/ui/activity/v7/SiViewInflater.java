package com.neusoft.si.base.ui.activity.v7;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.util.AttributeSet;
import android.view.View;

/**
 * support 库 AppCompat 页面的视图创建：应用资源中的 AppCompat 布局（窗口框架等）写的是 AndroidX 的类名，
 * 这里改用 support 库中同名的类，support 的 AppCompatDelegate 才能使用这些布局。
 * 通过主题属性 viewInflaterClass 指定（见 SiSupportTheme）。
 */
public class SiViewInflater extends AppCompatViewInflater {

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        if (!name.startsWith("androidx.appcompat.")) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(name.replace("androidx.appcompat.", "android.support.v7."));
            return (View) cls.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (Exception e) {
            return null;
        }
    }
}
