/*
 * Posted by a RegisterTask when the phone number already has an account. It shows the sign-in
 * prompt with the task's phone number.
 */
package com.dranevex.creditlife.ui.account;

/** 手机号已注册：提示去登录 */
class PhoneRegisteredRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;

    PhoneRegisteredRunnable(RegisterActivity.RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.getActivity().showSignInDialog(task.phoneNumber);
    }
}
