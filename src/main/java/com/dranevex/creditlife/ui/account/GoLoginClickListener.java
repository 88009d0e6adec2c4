/*
 * Link on the register page for users who already have an account. It opens login through
 * SignUpDialogListener.openLogin with no phone number to prefill.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 已有账号，去登录 */
class GoLoginClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    GoLoginClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SignUpDialogListener.openLogin(activity, null);
    }
}
