/*
 * Back control on the account-and-safety page. A click runs the activity's onBackPressed, the same
 * path as the system back key.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 账户与安全页返回 */
class AccountSafeBackClickListener implements View.OnClickListener {
    private final AccountSafeActivity activity;

    AccountSafeBackClickListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
