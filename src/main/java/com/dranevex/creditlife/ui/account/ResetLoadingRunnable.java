/*
 * Runnable that shows or hides the reset-password progress dialog. It creates the dialog on the
 * first show and reuses it after that.
 */
package com.dranevex.creditlife.ui.account;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.ui.component.LoadingDialog;

/** 重置密码的进度：显示或关闭 */
class ResetLoadingRunnable implements Runnable {
    private final ReGetPasswordActivity activity;
    private final boolean loading;

    ResetLoadingRunnable(ReGetPasswordActivity activity, boolean loading) {
        this.activity = activity;
        this.loading = loading;
    }

    @Override
    public void run() {
        if (loading) {
            // The dialog is stored on the activity, so every later run with true shows the same
            // instance instead of building a new one.
            if (activity.progressDialog == null) {
                activity.progressDialog = new LoadingDialog(activity);
                activity.progressDialog.setMessage(R.string.reset_progress_text);
                // Neither a touch outside nor the back key can close the dialog; only a later run
                // with false does.
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setCancelable(false);
            }
            activity.progressDialog.show();
        } else if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
