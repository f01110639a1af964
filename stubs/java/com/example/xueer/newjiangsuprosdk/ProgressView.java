// Stand-in for part of the Jiangsu human resources and social security SDK (newjiangsuprosdk), whose
// source is not here: a thin bar filled to the page load progress (0-100).
package com.example.xueer.newjiangsuprosdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public void setColor(int colorResId) {
        paint.setColor(getResources().getColor(colorResId, null));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
