/*
 * Posted by a RegisterTask as registration begins. It turns the activity's loading state on, which
 * the cancel, fail and error runnables later turn off.
 */
package com.dranevex.creditlife.ui.account;

/** 注册开始：显示进度 */
class RegisterStartRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;

    RegisterStartRunnable(RegisterActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.getActivity().setLoading(true);
    }
}
