/*
 * WebView subclass that forwards every scroll change to an optional listener, first as raw
 * positions and then as a show-or-hide decision. The listener is set through setmOnScrollListener,
 * and until then scrolling is not reported.
 */
package com.neusoft.gopaycz.navview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView：向下滚动时通知隐藏导航，向上滚动时通知显示导航。
 */
public class NavWebView extends WebView {

    private OnScrollListener mOnScrollListener;

    public NavWebView(Context context) {
        super(context);
    }

    public NavWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrolled(l, t, oldl, oldt);
            // Show is chosen when the new top offset t is smaller than oldt; for example, 120 to
            // 80 gives true, while an unchanged offset gives false. Animation is always requested.
            mOnScrollListener.showOrHide(t < oldt, true);
        }
    }

    public interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);

        void showOrHide(boolean isShow, boolean isAnim);
    }
}
