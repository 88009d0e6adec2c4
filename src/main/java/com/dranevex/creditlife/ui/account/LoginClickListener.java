/*
 * Login button handler that passes each click to LoginActivity.attemptLogin, which owns the whole
 * login attempt.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 登录按钮 */
class LoginClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}
