/*
 * Start button on the guide screen: launches the main screen, then finishes the guide activity so
 * Back does not return to it.
 */
package com.dranevex.creditlife.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * 导流页最后一页的“开始”按钮：进入主界面并关闭导流页。
 */
class StartButtonClickListener implements View.OnClickListener {

    private final GuideImageActivity activity;

    StartButtonClickListener(GuideImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CreditLifeMainActivity.class));
        activity.finish();
    }
}
