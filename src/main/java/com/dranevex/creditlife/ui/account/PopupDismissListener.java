/*
 * Runs whenever the logout popup closes, by any path, and sets the activity background alpha back
 * to 1, which is fully opaque.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.PopupWindow;

/** 退出弹窗关闭后恢复背景 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final AccountSafeActivity activity;

    PopupDismissListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.setBackgroundAlpha(1f);
    }
}
