/*
 * Submit button of the register page. Each click goes straight to RegisterActivity.submit, with no
 * checks of its own.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 提交注册 */
class RegisterSubmitClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
