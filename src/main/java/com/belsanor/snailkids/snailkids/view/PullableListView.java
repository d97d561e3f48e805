/*
 * Tells PullToRefreshLayout whether the list sits at its top or bottom edge, judging from the
 * child views that are currently attached.
 */
package com.belsanor.snailkids.snailkids.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 能告诉 PullToRefreshLayout 是否可以下拉或上拉的ListView。
 */
public class PullableListView extends ListView {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 空列表，或第一项在顶部完全可见时可以下拉
    public boolean canPullDown() {
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // first is the topmost attached child, and a top of 0 or more means it is not scrolled
        // partly off the screen.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    // 空列表，或最后一项完全可见时可以上拉
    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        // Child views are indexed from the first visible position, so the last adapter item is
        // child number last minus first.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getMeasuredHeight();
    }
}
