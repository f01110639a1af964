// Small replacement for the gradient views of com.david.gradientuilibrary: two stacked icons,
// bottom_icon shown and top_icon faded out (the state before the toolbar turns opaque). The attrs are
// read through the app's styleable, which holds their ids in this build.
package com.david.gradientuilibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GradientIconView extends FrameLayout {
    public GradientIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gradient_icon_layout, this, true);
        ImageView bottomIcon = (ImageView) findViewById(R.id.bottom_icon_view);
        ImageView topIcon = (ImageView) findViewById(R.id.top_icon_view);
        TypedArray a = context.obtainStyledAttributes(attrs, com.neusoft.gopaycz.R.styleable.GradientIconView);
        bottomIcon.setImageDrawable(a.getDrawable(com.neusoft.gopaycz.R.styleable.GradientIconView_bottom_icon));
        topIcon.setImageDrawable(a.getDrawable(com.neusoft.gopaycz.R.styleable.GradientIconView_top_icon));
        a.recycle();
        topIcon.setAlpha(0f);
    }
}
