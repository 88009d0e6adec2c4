/*
 * Passes the get-code click and its view unchanged to ReGetPasswordActivity.onClick, the same
 * handler that ResetSubmitClickListener calls.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 获取验证码并开始倒计时（见 {@link ReGetPasswordActivity#onClick}） */
class GetVerifyCodeClickListener implements View.OnClickListener {
    private final ReGetPasswordActivity activity;

    GetVerifyCodeClickListener(ReGetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
