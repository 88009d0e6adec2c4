/*
 * Get-code button of the register page.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;

/** 获取注册验证码并开始倒计时 */
class RegisterVerifyCodeClickListener implements View.OnClickListener {
    private final RegisterActivity activity;

    RegisterVerifyCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The countdown starts on every click right after requestVerifyCode returns; nothing here
        // checks how the request turned out.
        activity.requestVerifyCode();
        activity.verifyCodeButton.startCountDown();
    }
}
