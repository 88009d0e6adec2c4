/*
 * Posted by a PasswordResetTask once the password is reset. It shows a success toast, sets result
 * code 1 and closes the page.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.ToastUtil;

/** 密码已重置：关闭页面 */
class ResetSuccessRunnable implements Runnable {
    private final ReGetPasswordActivity.PasswordResetTask task;

    ResetSuccessRunnable(ReGetPasswordActivity.PasswordResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReGetPasswordActivity activity = task.getActivity();
        ToastUtil.showToast(activity, R.string.reset_pwd_success, R.drawable.toast_ok, Toast.LENGTH_SHORT);
        // LoginActivity closes too when this answers 1
        activity.setResult(1);
        // setResult has to run before finish, because Android hands the result to the caller only
        // when the activity finishes.
        activity.finish();
    }
}
