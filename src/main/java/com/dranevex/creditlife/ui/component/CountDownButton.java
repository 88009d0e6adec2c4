/*
 * startCountDown marks a counting state with a non-null tag, disables the button and schedules a
 * CountDownTimerTask once per second. updateCountText shows a given number of seconds, and
 * resetButton restores the enabled state and the text.
 */
package com.dranevex.creditlife.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.dranevex.creditlife.R;

import java.util.Timer;

public class CountDownButton extends Button {

	private Context context;
	Handler handler;
	int countingSeconds = 60;

	public CountDownButton(Context context) {
		this(context, null);
	}

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler = new Handler();
	}

	public void setCountingSeconds(int seconds) {
		countingSeconds = seconds;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// 如果在计时，不允许设置为enabled
		if (enabled && getTag() != null) {
			return;
		}
		super.setEnabled(enabled);
	}

	public void startCountDown() {
		setTag("Counting");
		// TODO 确认是否需要设置
		super.setEnabled(false);
		Timer timer = new Timer();
		// The first run comes one second after start, then one every second.
		timer.scheduleAtFixedRate(new CountDownTimerTask(this, timer), 1000, 1000);
	}

	final void updateCountText(int countingSeconds) {
		setText(String.format(
				context.getString(R.string.verify_code_count_down),
				countingSeconds));
	}

	/**
	 * 不使用 {@link #setEnabled(boolean)} 否则会被不必要的调用而导致状态异常
	 */
	final void resetButton() {
		// The tag is cleared first so that later setEnabled(true) calls are honoured again.
		setTag(null);
		super.setEnabled(true);
		setText(R.string.get_again_code);
	}

}
