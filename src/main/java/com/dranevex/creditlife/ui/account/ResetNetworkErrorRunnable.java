/*
 * Posted by a PasswordResetTask when the network fails. It shows a short toast with the
 * network-unavailable text and the error icon on the task's activity, and does nothing more.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.ToastUtil;

/** 网络异常 */
class ResetNetworkErrorRunnable implements Runnable {
    private final ReGetPasswordActivity.PasswordResetTask task;

    ResetNetworkErrorRunnable(ReGetPasswordActivity.PasswordResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtil.showToast(task.getActivity(), R.string.error_network_unavilable, R.drawable.toast_error, Toast.LENGTH_SHORT);
    }
}
