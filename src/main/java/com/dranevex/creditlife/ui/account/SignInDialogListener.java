/*
 * Dialog callback on the reset-password page for a phone number with no account. Confirming moves
 * to registration with that number; cancelling keeps the user on the reset page.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Intent;

import com.dranevex.creditlife.ui.component.Callback;

/** 手机号未注册的提示：确认后带着手机号去注册 */
class SignInDialogListener implements Callback {
    private final ReGetPasswordActivity activity;
    private final String phoneNumber;

    SignInDialogListener(ReGetPasswordActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // The number is sent under PhoneNum, the same key the login page uses to prefill the
        // register form.
        intent.putExtra("PhoneNum", phoneNumber);
        activity.startActivity(intent);
        // The reset page is finished, so going back from registration skips over it.
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
