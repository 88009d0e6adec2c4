/*
 * Timer task that hops from the Timer thread to the UI thread, focuses the nickname field and asks
 * the input method to show the soft keyboard for it.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 页面显示后弹出软键盘，用于输入昵称（在主线程上执行）
 */
class NickEditTimerTask extends TimerTask {

    private final CreditLifeNickEditActivity activity;

    NickEditTimerTask(CreditLifeNickEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // View and input-method calls must run on the main thread, not on the Timer thread that
        // calls run().
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.nickEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is requested first so the keyboard has a focused target; flag 0 asks for
                // neither implicit nor forced showing.
                imm.showSoftInput(activity.nickEdit, 0);
            }
        });
    }
}
