/*
 * Dialog without a window title, holding a title line, a message and confirm and cancel buttons.
 * show(...) fills the texts and stores the callback, which stays until the next show call. Any
 * button click first dismisses the dialog, then calls onConfirm for the confirm button and
 * onCancel for any other.
 */
package com.dranevex.creditlife.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dranevex.creditlife.R;

/**
 * 确认对话框：标题（可为空）、内容、确认和取消两个按钮；点击任一按钮关闭对话框并回调
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	private final TextView titleView;
	private final TextView messageView;
	private final Button confirmButton;
	private final Button cancelButton;
	private Callback callback;

	public ConfirmDialog(Context context) {
		super(context);
		// Must precede setContentView; a window feature cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		titleView = (TextView) findViewById(R.id.confirm_dialog_title);
		messageView = (TextView) findViewById(R.id.confirm_dialog_message);
		confirmButton = (Button) findViewById(R.id.confirm_dialog_ok);
		cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void show(String title, String message, String confirmText,
			String cancelText, Callback callback) {
		this.callback = callback;
		titleView.setText(title);
		// A null or empty title hides the title line instead of leaving a blank row.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		messageView.setText(message);
		confirmButton.setText(confirmText);
		cancelButton.setText(cancelText);
		show();
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means a callback that calls show again leaves the dialog
		// visible.
		dismiss();
		// With no callback stored, a click only closes the dialog.
		if (callback == null) {
			return;
		}
		if (v == confirmButton) {
			callback.onConfirm();
		} else {
			callback.onCancel();
		}
	}
}
