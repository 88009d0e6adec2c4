/*
 * Dialog without a window title, showing a loading layout with one message line; setMessage
 * changes that text by string resource id.
 */
package com.dranevex.creditlife.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dranevex.creditlife.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// Requested before setContentView, which Dialog requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.loading_dialog_message);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}
}
