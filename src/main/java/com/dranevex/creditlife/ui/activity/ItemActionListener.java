/*
 * Opens a tapped card from the handpicked list in WebViewActivity, passing the card's target URL
 * and its title; only the activity reference is kept, as the launching context.
 */
package com.dranevex.creditlife.ui.activity;

import com.dranevex.creditlife.entities.FindCard;
import com.dranevex.creditlife.ui.views.ListItemHolder;

/**
 * 点击发现精彩的一张卡：在 WebViewActivity 打开它的介绍页，标题为卡名。
 */
class ItemActionListener implements ListItemHolder.OnCardItemActionListener {

    private final FindHandpickActivity activity;

    ItemActionListener(FindHandpickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCardItemClick(FindCard card) {
        WebViewActivity.start(activity, card.getTargetUrl(), card.getTitle());
    }
}
