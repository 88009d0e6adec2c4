/*
 * Posted by a RegisterTask when registration does not succeed. It only switches the activity's
 * loading state off.
 */
package com.dranevex.creditlife.ui.account;

/** 注册未成功：关闭进度 */
class RegisterFailRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;

    RegisterFailRunnable(RegisterActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.getActivity().setLoading(false);
    }
}
