/*
 * Single-line marquee that draws its own text, moving it left each frame while started and looping
 * once it leaves the left edge. init must run after the text is set and before startScroll;
 * stopScroll freezes the current position.
 */
package com.neusoft.gopaycz.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 单行跑马灯文字：startScroll后文字从右向左循环滚动，stopScroll停在当前位置。
 */
public class AutoScrollTextView extends TextView {

    private float textLength;
    private float viewWidth;
    private float step;
    private boolean isStarting = false;
    private String text = "";

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 用屏幕宽度和当前文字计算滚动的起止位置 */
    public void init(WindowManager windowManager) {
        text = getText().toString();
        // Pixel width of the text in the view's current paint.
        textLength = getPaint().measureText(text);
        viewWidth = getWidth();
        if (viewWidth == 0) {
            // getWidth is 0 before layout, so the screen width is used instead.
            viewWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // step = textLength puts x at viewWidth, just past the right edge.
        step = textLength;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Centres the baseline vertically; ascent is negative and descent positive.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        // x = viewWidth + textLength - step; as step grows from textLength to viewWidth + 2 *
        // textLength, x runs from viewWidth to -textLength. E.g. a 1080 px view and 200 px text: x
        // goes from 1080 to -200.
        canvas.drawText(text, viewWidth + textLength - step, y, paint);
        if (isStarting) {
            // 1.5 px per frame; invalidate schedules the next frame, so speed follows the frame
            // rate.
            step += 1.5f;
            if (step > viewWidth + textLength * 2) {
                // Once the text is fully off the left edge it restarts from the right.
                step = textLength;
            }
            invalidate();
        }
    }
}
