/*
 * Holds no state. Each callback sends a bare Intent with no extras through the layout's own
 * context, so any receiver registered for that action is notified.
 */
package com.belsanor.snailkids.snailkids.view;

import android.content.Intent;

/**
 * 下拉发 "shuaxin" 广播，上拉发 "jiazai" 广播，由 BackCryFragment 接收。
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    public MyListener() {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.getContext().sendBroadcast(new Intent("shuaxin"));
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.getContext().sendBroadcast(new Intent("jiazai"));
    }
}
