// Stand-in for part of the Jiangsu human resources and social security SDK (newjiangsuprosdk), whose source is not here.
package com.example.xueer.newjiangsuprosdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
