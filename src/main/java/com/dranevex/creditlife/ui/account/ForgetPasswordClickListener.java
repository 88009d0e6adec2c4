/*
 * Forgot-password link on the login page. Each click goes to LoginActivity.openForgetPassword,
 * which decides how the reset page opens.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 忘记密码 */
class ForgetPasswordClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    ForgetPasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openForgetPassword();
    }
}
