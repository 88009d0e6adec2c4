/*
 * Countdown step for the verification button, run repeatedly on a Timer. Each run decrements a
 * count that starts at button.countingSeconds and posts the new value to the button's handler.
 * When the count reaches zero, it cancels the Timer and posts the button reset.
 */
package com.dranevex.creditlife.ui.component;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码按钮的倒计时任务：每秒减一并刷新按钮文字，到0时停止计时并恢复按钮
 */
class CountDownTimerTask extends TimerTask {

	private final CountDownButton button;
	private final Timer timer;
	private int remaining;

	CountDownTimerTask(CountDownButton button, Timer timer) {
		this.button = button;
		this.timer = timer;
		this.remaining = button.countingSeconds;
	}

	@Override
	public void run() {
		remaining--;
		// E.g. with countingSeconds 60, runs show 59 down to 1, and the 60th run cancels and
		// resets.
		if (remaining > 0) {
			// Copied to a final local because the posted Runnable runs later on the handler's
			// thread, after remaining may have changed.
			final int seconds = remaining;
			button.handler.post(new Runnable() {
				@Override
				public void run() {
					button.updateCountText(seconds);
				}
			});
		} else {
			timer.cancel();
			button.handler.post(new Runnable() {
				@Override
				public void run() {
					button.resetButton();
				}
			});
		}
	}
}
