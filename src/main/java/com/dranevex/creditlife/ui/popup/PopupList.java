/*
 * Builds a drop-down list of text rows in a PopupWindow under an anchor view. Each row keeps its
 * int id as the view tag. A tap closes the popup and passes that id to the listener. The window
 * takes focus and also closes on an outside touch.
 */
package com.dranevex.creditlife.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranevex.creditlife.R;

/**
 * 锚定在某个视图下方的选项列表；选中一项后关闭并回调该项的 id
 */
public class PopupList implements View.OnClickListener {

	private final Activity activity;
	private final View anchor;
	private final LinearLayout itemContainer;
	private final PopupWindow popupWindow;
	private OnItemClickListener listener;

	public PopupList(Activity activity, View anchor) {
		this.activity = activity;
		this.anchor = anchor;
		itemContainer = new LinearLayout(activity);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setBackgroundResource(R.drawable.component_dialog_bg);
		// The last argument true makes the window focusable, so it takes key and touch input while
		// open.
		popupWindow = new PopupWindow(itemContainer,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older platform versions the popup closes on an outside touch or Back only when it has
		// a background drawable; a transparent one keeps the container's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void addItem(int id, String text) {
		TextView item = new TextView(activity);
		item.setText(text);
		item.setTextColor(activity.getResources().getColor(R.color.component_text));
		item.setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp converted to pixels: at density 2.0 this gives 24 px of vertical and 48 px of
		// horizontal padding.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		item.setPadding(padding * 2, padding, padding * 2, padding);
		// The id is boxed into an Integer tag, and onClick casts it back.
		item.setTag(id);
		item.setOnClickListener(this);
		itemContainer.addView(item, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		// Calls made while the popup is already open do nothing.
		if (!popupWindow.isShowing()) {
			// Width follows the anchor; before the anchor is laid out its width is 0, so the popup
			// wraps its content instead.
			popupWindow.setWidth(anchor.getWidth() > 0 ? anchor.getWidth()
					: ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.showAsDropDown(anchor);
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before the callback, so the listener can open another popup.
		popupWindow.dismiss();
		if (listener != null) {
			listener.onPopupItemClick((Integer) v.getTag());
		}
	}

	public interface OnItemClickListener {
		void onPopupItemClick(int id);
	}
}
