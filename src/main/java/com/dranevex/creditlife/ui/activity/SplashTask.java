package com.dranevex.creditlife.ui.activity;

import java.util.TimerTask;

/**
 * Runs once on the Timer thread a while after the main screen is set up: by then the first tab
 * covers the window, so the window background (the splash look of the start) is dropped on the UI
 * thread, saving one full-screen draw per frame.
 */
class SplashTask extends TimerTask {

    private final CreditLifeMainActivity activity;

    SplashTask(CreditLifeMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may be closing by the time the post runs. In that case its window
                // is left as it is.
                if (!activity.isFinishing()) {
                    activity.getWindow().setBackgroundDrawable(null);
                }
            }
        });
    }
}
