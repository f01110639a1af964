// Small replacement for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout). Its children are
// found by id: swipe_target (the content), swipe_refresh_header and swipe_load_more_footer (a plain
// text is used where the layout gives none). Pulling the content down past the header's height at its
// top starts a refresh; pulling it up past the footer's height at its end starts a load-more. The
// header or footer stays shown until setRefreshing(false) / setLoadingMore(false).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class SwipeToLoadLayout extends ViewGroup {
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    // > 0: content pulled down, header shown; < 0: content pulled up, footer shown
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The header and footer get no SwipeTrigger callbacks (onPrepare, onMove, onRelease and the
     * rest) in this stub, while the library calls them on views that implement its trigger
     * interfaces.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findChild("swipe_target");
        header = findChild("swipe_refresh_header");
        footer = findChild("swipe_load_more_footer");
        if (header == null) {
            header = label("下拉刷新");
        }
        if (footer == null) {
            footer = label("正在加载…");
        }
    }

    private View findChild(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    private View label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        moveTo(refreshing ? header.getMeasuredHeight() : 0);
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        moveTo(loadingMore ? -footer.getMeasuredHeight() : 0);
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * The offset changes in one step at the next layout, so a short pull snaps straight back and a
     * finished refresh closes at once; the library's layout scrolls to the new position with an
     * animation.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == target ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = b - t - getPaddingBottom() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            int childTop = child == header ? top - height : child == footer ? bottom : top;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + height);
        }
    }

    private boolean canStartDrag(float dy) {
        if (refreshing || loadingMore || target == null) {
            return false;
        }
        if (dy > touchSlop) {
            return refreshEnabled && !target.canScrollVertically(-1);
        }
        return dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev.getY() - downY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canStartDrag(ev.getY() - downY);
                    lastY = ev.getY();
                    return true;
                }
                int next = offset + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                if ((next > 0 && !refreshEnabled) || (next < 0 && !loadMoreEnabled)) {
                    next = 0;
                }
                moveTo(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > 0 && offset >= header.getMeasuredHeight()) {
                        setRefreshing(true);
                    } else if (offset < 0 && -offset >= footer.getMeasuredHeight()) {
                        setLoadingMore(true);
                    } else {
                        moveTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
