/*
 * Posted by a PasswordResetTask when the server rejects the reset. It shows the BaseResp message
 * as a short plain toast and leaves the page open for another attempt.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.Toast;

import com.dranevex.creditlife.nt.city.BaseResp;
import com.dranevex.creditlife.util.ToastUtil;

/** 重置失败：显示服务器的消息 */
class ResetServerErrorRunnable implements Runnable {
    private final ReGetPasswordActivity.PasswordResetTask task;
    private final BaseResp resp;

    ResetServerErrorRunnable(ReGetPasswordActivity.PasswordResetTask task, BaseResp resp) {
        this.task = task;
        this.resp = resp;
    }

    @Override
    public void run() {
        ToastUtil.show(task.getActivity(), resp.getMessage(), Toast.LENGTH_SHORT);
    }
}
