/*
 * Clickable span on the register page that opens the user agreement in WebViewActivity.
 */
package com.dranevex.creditlife.ui.account;

import android.text.style.ClickableSpan;
import android.view.View;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.ui.activity.WebViewActivity;

/** 注册页的《用户协议》链接 */
class AgreementClickableSpan extends ClickableSpan {
    private final RegisterActivity activity;

    AgreementClickableSpan(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The URL and the page title both come from string resources, so either can change without
        // touching this code.
        WebViewActivity.start(activity, activity.getString(R.string.agreement_url),
                activity.getString(R.string.clickable_agreement));
    }
}
