/*
 * Opens the change-password page from the account-and-safety page.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Intent;
import android.view.View;

/** 打开修改密码 */
class ChangePasswordClickListener implements View.OnClickListener {
    private final AccountSafeActivity activity;

    ChangePasswordClickListener(AccountSafeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The page is started for a result with REQUEST_CHANGE, so its reply comes back to
        // AccountSafeActivity tagged with that request code.
        activity.startActivityForResult(new Intent(activity, ChangePasswordActivity.class),
                ChangePasswordActivity.REQUEST_CHANGE);
    }
}
