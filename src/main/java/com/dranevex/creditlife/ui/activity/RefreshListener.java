/*
 * Swipe-to-refresh on the handpicked screen reloads from the first page through the activity; no
 * state is kept here.
 */
package com.dranevex.creditlife.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 下拉刷新：重新加载第一页。
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final FindHandpickActivity activity;

    RefreshListener(FindHandpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadFirstPage();
    }
}
