/*
 * Image view that can be dragged within its parent and sticks to the nearer side when released.
 * setInitalElements places and sizes it and stores how long the first image stays. setImageUrl
 * shows the text image and, after that delay, swaps in the ball image, so setInitalElements should
 * run first or the delay is 0. onTouchEvent records the press, moves the view only once the finger
 * passes the touch slop, and treats a release without dragging as a click.
 */
package com.neusoft.gopaycz.xlr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 可拖动的悬浮球（智能客服入口）。先显示文字图片，到时后换成小球图片；
 * 拖动后松手贴到较近的左/右边，未拖动的点击照常回调OnClickListener。
 */
public class DragView extends ImageView {

    private final int touchSlop;
    private int showTextMillis;
    private float downRawX, downRawY, downX, downY;
    private boolean dragging;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop in pixels; a smaller movement still counts as a tap, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * @param y              距父布局顶部的位置（像素）
     * @param x              距父布局左边的位置，null表示保持布局中的位置
     * @param size           宽高（像素），null表示保持布局中的大小
     * @param showTextMillis 文字图片显示的时长（毫秒）
     */
    public void setInitalElements(int y, Integer x, Integer size, int showTextMillis) {
        setY(y);
        if (x != null) {
            setX(x);
        }
        if (size != null) {
            // Requires the view to already have layout params, as it does when inflated inside a
            // parent.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = size;
            lp.height = size;
            setLayoutParams(lp);
        }
        this.showTextMillis = showTextMillis;
    }

    /** 小球图片和文字图片的地址 */
    public void setImageUrl(final String ballUrl, String textUrl) {
        // If ImageLoader has not been initialized, nothing is shown and no delayed swap is
        // scheduled.
        if (!ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().displayImage(textUrl, this);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(ballUrl, DragView.this);
            }
        }, showTextMillis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets come from raw screen coordinates, which do not shift as the view moves,
                // and are added to the position saved at press time.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setX(downX + dx);
                    setY(downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    View parent = (View) getParent();
                    // Compares the view's centre with the parent's centre. For example, with a
                    // parent 1080 wide and a view 120 wide at x 700, the centre 760 is not below
                    // 540, so x becomes 960, flush right.
                    setX(getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth());
                } else {
                    // performClick fires the OnClickListener and the accessibility click event,
                    // which is needed because every touch is consumed here.
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
