/*
 * Posted by a RegisterTask when the verification code is rejected. It shows a short toast on the
 * task's activity and leaves the loading state as it is.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.ToastUtil;

/** 验证码错误 */
class InvalidCodeRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;

    InvalidCodeRunnable(RegisterActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.show(task.getActivity(), R.string.invalid_identify_code, Toast.LENGTH_SHORT);
    }
}
