/*
 * Logout entry on the account-and-safety page. A click only shows the confirmation popup; the
 * logout itself waits for PopupLogoutListener.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 退出登录：弹出确认 */
class LogoutClickListener implements View.OnClickListener {
    private final AccountSafeActivity activity;

    LogoutClickListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLogoutPopup();
    }
}
