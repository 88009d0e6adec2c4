/*
 * Posted by a RegisterTask when the server answers with an error. It shows the LoginResp message
 * text as a short toast.
 */
package com.dranevex.creditlife.ui.account;

import android.widget.Toast;

import com.dranevex.creditlife.entities.json.LoginResp;
import com.dranevex.creditlife.util.ToastUtil;

/** 注册失败：显示服务器的消息 */
class RegisterServerErrorRunnable implements Runnable {
    private final RegisterActivity.RegisterTask task;
    private final LoginResp resp;

    RegisterServerErrorRunnable(RegisterActivity.RegisterTask task, LoginResp resp) {
        this.task = task;
        this.resp = resp;
    }

    @Override
    public void run() {
        // Only the toast happens here; the loading state is left to the other runnables, such as
        // RegisterFailRunnable.
        ToastUtil.show(task.getActivity(), resp.getMessage(), Toast.LENGTH_SHORT);
    }
}
