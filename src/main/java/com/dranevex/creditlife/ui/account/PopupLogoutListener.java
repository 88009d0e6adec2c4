/*
 * Confirm button of the logout popup.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;
import android.widget.PopupWindow;

/** 退出弹窗的确认：退出登录 */
class PopupLogoutListener implements View.OnClickListener {
    private final AccountSafeActivity activity;
    private final PopupWindow popup;

    PopupLogoutListener(AccountSafeActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before logout runs, so any dismiss listener, such as the one that
        // restores the background, finishes first.
        popup.dismiss();
        activity.logout();
    }
}
