/*
 * Reset-password submit button. The click and its view go unchanged to
 * ReGetPasswordActivity.onClick, the same handler GetVerifyCodeClickListener uses.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 提交重置密码（见 {@link ReGetPasswordActivity#onClick}） */
class ResetSubmitClickListener implements View.OnClickListener {
    private final ReGetPasswordActivity activity;

    ResetSubmitClickListener(ReGetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
