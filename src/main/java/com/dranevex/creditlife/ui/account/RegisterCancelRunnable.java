/*
 * Posted by a RegisterTask when registration is cancelled. It turns the activity's loading state
 * off and does nothing else.
 */
package com.dranevex.creditlife.ui.account;

/** 注册被取消：关闭进度 */
class RegisterCancelRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;

    RegisterCancelRunnable(RegisterActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.getActivity().setLoading(false);
    }
}
