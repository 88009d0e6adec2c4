/*
 * Back control on the change-password page. It forwards each click to the activity's own
 * onBackPressed, just as the system back key does.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 修改密码页返回 */
class ChangePasswordBackClickListener implements View.OnClickListener {
    private final ChangePasswordActivity activity;

    ChangePasswordBackClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
