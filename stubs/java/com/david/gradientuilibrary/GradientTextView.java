// Small replacement for the gradient views of com.david.gradientuilibrary: two stacked texts, the
// bottom one in bottom_text_color and the top one in top_text_color; setTextViewAlpha(a) fades from
// the bottom text (a = 0) to the top text (a = 1). The attrs are read through the app's styleable,
// which holds their ids in this build.
package com.david.gradientuilibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GradientTextView extends FrameLayout {
    private final TextView bottomText;
    private final TextView topText;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gradient_textview_layout, this, true);
        bottomText = (TextView) findViewById(R.id.bottom_textview);
        topText = (TextView) findViewById(R.id.top_textview);
        TypedArray a = context.obtainStyledAttributes(attrs, com.neusoft.gopaycz.R.styleable.GradientTextView);
        String text = a.getString(com.neusoft.gopaycz.R.styleable.GradientTextView_text);
        int size = a.getDimensionPixelSize(com.neusoft.gopaycz.R.styleable.GradientTextView_text_size, 0);
        bottomText.setTextColor(a.getColor(com.neusoft.gopaycz.R.styleable.GradientTextView_bottom_text_color, bottomText.getCurrentTextColor()));
        topText.setTextColor(a.getColor(com.neusoft.gopaycz.R.styleable.GradientTextView_top_text_color, topText.getCurrentTextColor()));
        a.recycle();
        for (TextView view : new TextView[]{bottomText, topText}) {
            view.setText(text);
            if (size > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        setTextViewAlpha(0);
    }

    public void setTextViewAlpha(float alpha) {
        topText.setAlpha(alpha);
        bottomText.setAlpha(1 - alpha);
    }
}
