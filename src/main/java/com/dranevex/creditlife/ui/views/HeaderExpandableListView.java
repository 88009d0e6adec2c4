/*
 * Draws the list rows first and then lets an optional listener draw on the same canvas, so a
 * pinned group header covers the rows under it.
 */
package com.dranevex.creditlife.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ExpandableListView;

/**
 * 在列表内容画完之后再交给 {@link DrawListener} 画悬停的分组头部
 */
public class HeaderExpandableListView extends ExpandableListView {

	private DrawListener drawListener;

	public HeaderExpandableListView(Context context) {
		super(context);
	}

	public void setDrawListener(DrawListener listener) {
		drawListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The order matters: drawing after the children keeps the header above them.
		super.dispatchDraw(canvas);
		if (drawListener != null) {
			drawListener.drawHeader(canvas);
		}
	}

	public interface DrawListener {
		void drawHeader(Canvas canvas);
	}
}
