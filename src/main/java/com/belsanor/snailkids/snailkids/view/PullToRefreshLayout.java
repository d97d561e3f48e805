/*
 * Watches touches for its first child. When that child is a PullableListView at its top or bottom
 * edge, the layout takes over the gesture: it shifts the list by half the pull distance and, if
 * the pull is released beyond the threshold, calls the listener's onRefresh or onLoadMore. The
 * fields state, lastY and startY carry the gesture from one event to the next, and state resets on
 * every ACTION_DOWN and on release.
 */
package com.belsanor.snailkids.snailkids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 包着一个 PullableListView 的布局。列表在顶部时下拉、在底部时上拉，
 * 拉动距离超过 60dp 松手后通知监听器刷新或加载更多。
 */
public class PullToRefreshLayout extends RelativeLayout {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private OnRefreshListener mListener;
    private int state = NONE;
    private float lastY;
    private float startY;
    // 触发刷新或加载的拉动距离（px）
    private float threshold;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60dp is converted once at construction, giving for example 180px at density 3.
        threshold = DensityUtil.dip2px(context, 60);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        // Any other kind of child, or no child at all, gets ordinary dispatch with no pulling.
        if (!(child instanceof PullableListView)) {
            return super.dispatchTouchEvent(ev);
        }
        PullableListView list = (PullableListView) child;
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state = NONE;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == NONE) {
                    // The direction is fixed by the first move past lastY that the list allows.
                    // Moving back the other way later only clamps offset to 0 and does not switch
                    // the direction.
                    if (y > lastY && list.canPullDown()) {
                        state = PULL_DOWN;
                    } else if (y < lastY && list.canPullUp()) {
                        state = PULL_UP;
                    }
                    if (state != NONE) {
                        // startY is the point just before the pull began, so offset measures only
                        // the distance pulled.
                        startY = lastY;
                        // 开始拉动后列表不再处理这次手势
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The cancel makes the list end its own handling of the gesture before the
                        // layout consumes the later moves.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                lastY = y;
                if (state != NONE) {
                    // Halving the offset gives resistance: a 200px drag moves the list by 100px.
                    list.setTranslationY(offset(y) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state != NONE) {
                    float distance = Math.abs(offset(y));
                    // A cancelled gesture only resets the list; the listener is called only on
                    // ACTION_UP past the threshold.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && distance > threshold && mListener != null) {
                        if (state == PULL_DOWN) {
                            mListener.onRefresh(this);
                        } else {
                            mListener.onLoadMore(this);
                        }
                    }
                    list.setTranslationY(0);
                    state = NONE;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 拉动的距离，下拉只取正值，上拉只取负值
    private float offset(float y) {
        float dy = y - startY;
        if (state == PULL_DOWN) {
            // Clamping means that dragging back past the start yields 0 rather than a pull in the
            // other direction.
            return Math.max(dy, 0);
        }
        return Math.min(dy, 0);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
