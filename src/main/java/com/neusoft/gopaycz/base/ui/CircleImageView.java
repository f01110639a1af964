/*
 * Draws the ImageView's normal content clipped to the largest circle centred in the view, then
 * strokes a white ring just inside that circle. The border starts at 2dp in pixels; setBorderWidth
 * takes pixels, and 0 or less draws no ring.
 */
package com.neusoft.gopaycz.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成内切圆，外圈画白色边框（setBorderWidth(0)则不画）。
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp in pixels: on a density 3.0 screen this gives 6.
        borderWidth = (int) (2 * getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side, so in a 200x120 view the circle has radius 60 and touches the top
        // and bottom edges.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save/restore ends the circular clip before the ring is drawn.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the view.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
