/*
 * Dialog callback on the register page for a number that already has an account. Confirming opens
 * login with that number; cancel does nothing.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Intent;

import com.dranevex.creditlife.ui.component.Callback;

/** 手机号已注册的提示：确认后带着手机号去登录 */
class SignUpDialogListener implements Callback {
    private final RegisterActivity activity;
    private final String phoneNumber;

    SignUpDialogListener(RegisterActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onConfirm() {
        openLogin(activity, phoneNumber);
    }

    @Override
    public void onCancel() {
    }

    /** Goes back to the login page (the one below, if any) and closes the register page. */
    static void openLogin(RegisterActivity activity, String phoneNumber) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // phoneNumber may be null, as it is when GoLoginClickListener calls this, and then the
        // extra holds null.
        intent.putExtra("PhoneNum", phoneNumber);
        // CLEAR_TOP removes every page that sits above an existing LoginActivity in the task,
        // instead of stacking a second login page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
