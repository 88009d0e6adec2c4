/*
 * Back control on the register page. A click runs RegisterActivity.onBackPressed, the same path
 * the system back key takes.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 注册页返回 */
class RegisterBackClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    RegisterBackClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
