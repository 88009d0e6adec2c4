/*
 * On each scroll of the handpicked list, shows the back-to-top view once the first visible item is
 * past position 0. It calls loadMore when a downward scroll reaches the last adapter row while the
 * activity reports more pages.
 */
package com.dranevex.creditlife.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 发现精彩列表滚动：离开第一项后显示“回到顶部”，向下滚到最后一项（加载更多）时加载下一页。
 */
class ScrollListener extends RecyclerView.OnScrollListener {

    private final FindHandpickActivity activity;

    ScrollListener(FindHandpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = activity.layoutManager.findFirstVisibleItemPosition();
        activity.goToTopView.setVisibility(first > 0 ? View.VISIBLE : View.GONE);
        // The last visible index must reach getItemCount() - 1, e.g. 10 for 11 rows; dy > 0 keeps
        // upward scrolls from loading.
        if (dy > 0 && activity.hasMore
                && activity.layoutManager.findLastVisibleItemPosition() >= activity.adapter.getItemCount() - 1) {
            activity.loadMore();
        }
    }
}
