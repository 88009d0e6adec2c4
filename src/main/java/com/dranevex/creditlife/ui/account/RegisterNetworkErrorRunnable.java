/*
 * Posted by a RegisterTask when the request throws. It clears the loading state and the submitting
 * flag, then shows the exception's message as a short toast.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.Toast;

import com.dranevex.creditlife.util.ToastUtil;

/** 网络异常：关闭进度，提示原因，可重新提交 */
class RegisterNetworkErrorRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;
    private final Exception error;

    RegisterNetworkErrorRunnable(RegisterActivity.RegisterTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        // Both flags are reset before the toast, so the form is usable again while the message is
        // still on screen.
        RegisterActivity activity = task.getActivity();
        activity.setLoading(false);
        activity.isSubmitting = false;
        // AppException gives the localized text of its kind
        ToastUtil.show(activity, error.getMessage(), Toast.LENGTH_SHORT);
    }
}
