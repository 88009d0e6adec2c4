/*
 * Opens the register page from the login page.
 */
package com.dranevex.creditlife.ui.account;

import android.content.Intent;
import android.view.View;

/** 去注册：带上已输入的手机号 */
class RegisterClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // The phone field's current text is sent under the PhoneNum key; it is an empty string if
        // nothing was typed. SignUpDialogListener uses the same key when going back to login.
        intent.putExtra("PhoneNum", activity.phoneEdit.getText().toString());
        activity.startActivity(intent);
    }
}
