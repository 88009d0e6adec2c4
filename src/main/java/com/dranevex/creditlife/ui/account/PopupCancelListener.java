/*
 * Cancel button of the logout popup. A click only dismisses the popup and takes no other action,
 * so the user stays signed in.
 */
package com.dranevex.creditlife.ui.account;

import android.view.View;
import android.widget.PopupWindow;

/** 退出弹窗的取消 */
class PopupCancelListener implements View.OnClickListener {
    private final PopupWindow popup;

    PopupCancelListener(AccountSafeActivity activity, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
