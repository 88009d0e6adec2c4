/*
 * Back control on the reset-password page. A click is handled exactly like a press of the system
 * back key.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 重置密码页返回 */
class BackClickListener implements View.OnClickListener {
    private final ReGetPasswordActivity activity;

    BackClickListener(ReGetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
