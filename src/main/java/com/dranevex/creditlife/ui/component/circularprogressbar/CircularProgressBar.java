/*
 * Draws a full background ring and, over it, an arc starting at the top, with a sweep of progress
 * percent of 360 degrees. setProgress clamps the value to 0..100 and redraws.
 */
package com.dranevex.creditlife.ui.component.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按进度（0-100）画出一段蓝色圆弧
 */
public class CircularProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is 4dp, converted to pixels by the screen density.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(int progress) {
		// E.g. 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth() / 2;
		// Insetting by half the stroke keeps the whole stroke inside the view's edges.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(bounds, 0, 360, false, paint);
		paint.setColor(0xFF1E88E5);
		// A start angle of -90 degrees is 12 o'clock; e.g. progress 25 sweeps 90 degrees
		// clockwise.
		canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
	}
}
