/*
 * Stacks a header label, a child view built by the subclass and a footer label vertically, and
 * turns a vertical drag that starts while the child is at its top or bottom into a refresh.
 * onInterceptTouchEvent fixes the drag direction once the finger passes the touch slop.
 * onTouchEvent then updates the label text against a 60dp threshold and, on release, either starts
 * a refresh or hides the labels. pullDirection and refreshing are shared by these steps and stay
 * set until onRefreshComplete. Callers must call it after loading; until then touches are consumed
 * unless scrolling while refreshing is enabled.
 */
package com.neusoft.gopaycz.core.ui.view.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.gopaycz.R;

/**
 * 下拉刷新、上拉加载的容器：上方提示条、可刷新的视图、下方提示条。
 * 视图滚到顶部（或底部）后继续拖动超过阈值并松手，即回调监听；数据加载完后调用onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends accept a pull; with DISABLED, onInterceptTouchEvent hands every touch to the
     * child.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Consulted only when no OnRefreshListener is set; tells the caller which end was pulled.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Its only effect is the text appended under the header label on its next update.
     */
    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private CharSequence lastUpdatedLabel;
    /**
     * By default only pulling down from the top triggers a refresh.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * When true, touches during a refresh reach the child instead of being consumed here.
     */
    private boolean scrollingWhileRefreshing = false;
    private boolean refreshing = false;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private final int touchSlop;
    /**
     * 60dp in pixels; at density 2.0 this is 120px of travel from the touch-down point.
     */
    private final int threshold;
    /**
     * Y of the last ACTION_DOWN seen while not refreshing; both the slop check and the threshold
     * check measure from it.
     */
    private float downY;
    /** 1：下拉，-1：上拉，0：未拖动 */
    private int pullDirection;
    /**
     * Recomputed on every move and read on release, so only the final position counts.
     */
    private boolean overThreshold;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createLabel(context);
        footerView = createLabel(context);
        // Runs inside this constructor, before subclass field initialisers, so implementations may
        // rely only on their parameters.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the child all the space the two labels leave.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Added only after the child exists, because an override may place the header inside the
        // child; the default index 0 puts it above.
        addHeaderLabel(headerView);
        addView(footerView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 放置下拉提示条，默认在可刷新视图上方 */
    protected void addHeaderLabel(View label) {
        addView(label, 0);
    }

    /** 可刷新的视图已在顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新的视图已在底部 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshing = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    /**
     * Each call returns a new object, but all of them write the same field.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel = label;
            }
        };
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 数据加载完成，收起提示条 */
    public void onRefreshComplete() {
        // Also used for drags released short of the threshold; resetting the direction lets later
        // touches reach the child again.
        refreshing = false;
        pullDirection = 0;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing no gesture is tracked; the return value alone decides who gets the
        // touch.
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts undecided.
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The direction is set the first time the drag passes the slop at a ready edge and
                // is not cleared during the gesture. For example, with a slop of 16, moving down
                // 20px at the top gives 1 and claims the rest of the gesture.
                if (dy > touchSlop && mode.canPullStart() && isReadyForPullStart()) {
                    pullDirection = 1;
                } else if (dy < -touchSlop && mode.canPullEnd() && isReadyForPullEnd()) {
                    pullDirection = -1;
                }
                break;
            default:
                break;
        }
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes touches while refreshing; returns false when no pull was detected, so the
        // gesture is not claimed here.
        if (refreshing || pullDirection == 0) {
            return refreshing;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The absolute distance from downY includes the slop already travelled.
                overThreshold = Math.abs(ev.getY() - downY) >= threshold;
                showLabel(pullDirection > 0
                        ? (overThreshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
                        : (overThreshold ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a threshold of 120, releasing at 150px starts a refresh; releasing at 90px
                // hides the labels.
                if (overThreshold) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                overThreshold = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Leaves pullDirection set so the label and the OnRefreshListener2 callback follow the pulled
     * end; a set OnRefreshListener takes precedence and the other is skipped.
     */
    private void startRefresh() {
        refreshing = true;
        showLabel(pullDirection > 0 ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullDirection > 0) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void showLabel(int textId) {
        // Header for pull-down, footer for pull-up; the last-updated text is added only to the
        // header.
        TextView label = pullDirection > 0 ? headerView : footerView;
        String text = getContext().getString(textId);
        if (pullDirection > 0 && lastUpdatedLabel != null) {
            text = text + "\n" + lastUpdatedLabel;
        }
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    /**
     * Labels start hidden and appear only through showLabel; vertical padding is 12dp.
     */
    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setTextColor(0xFF666666);
        label.setVisibility(GONE);
        return label;
    }
}
