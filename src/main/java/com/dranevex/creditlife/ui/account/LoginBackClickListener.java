/*
 * Back control on the login page. A click runs LoginActivity.onBackPressed, the same path the
 * system back key takes.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 登录页返回 */
class LoginBackClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    LoginBackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
