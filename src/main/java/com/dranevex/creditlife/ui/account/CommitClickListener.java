/*
 * Submit control on the change-password page. Each click first closes the soft keyboard and then
 * hands the form to ChangePasswordActivity.submit.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 提交修改密码 */
class CommitClickListener implements View.OnClickListener {
    private final ChangePasswordActivity activity;

    CommitClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        activity.submit();
    }
}
