/*
 * Draws a circular progress ring made of a filled disc, a grey full-circle track, a coloured arc
 * starting at twelve o'clock and a centred percentage label. SweepAnimation moves sweepAngle from
 * its startAngle toward targetSweep on each frame, derives percent from that angle and requests a
 * redraw; onDraw reads the same shared fields. setSweepAngle only moves the target, so one of the
 * start methods must run an animation before the arc changes. An AnimStateListener is told when
 * the label reads 98 and when an animation ends.
 */
package com.dranevex.creditlife.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.core.device.DisplayUtils;

public class CircleBar extends View {

	private Paint circlePaint;

	private Paint circleBgPaint;

	private Paint bgPaint;

	private Paint textPaint;

	private Paint percentPaint;

	private RectF arcBounds = new RectF();

	private RectF bgBounds = new RectF();

	private float strokeWidth = 6.5f;

	private float textSize = getResources().getDimension(
			R.dimen.append_card_anim_percent_txt_size);

	private float size;

	private float sweepAngle, targetSweep;

	private int percent;

	/**
	 * Durations are in milliseconds: a full sweep takes 70 seconds and a reset from the current
	 * angle takes 3 seconds.
	 */
	private final int animDuration = 70000, resetDuration = 3000;

	/**
	 * This value is in pixels before scaling. initPaints multiplies it by the display scale, and
	 * the compound assignment truncates the result to an int, so 8 at scale 2 becomes 16.
	 */
	int padding = 8;

	boolean animationStarted, animationEnded;

	private AnimStateListener listener;

	public boolean isAnimationStarted() {
		return animationStarted;
	}

	public boolean isAnimationEnded() {
		return animationEnded;
	}

	public CircleBar(Context context) {
		super(context);
		initPaints(null, 0);
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(attrs, 0);
	}

	public CircleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(attrs, defStyle);
	}

	public void setAnimStateListener(AnimStateListener listener) {
		this.listener = listener;
	}

	private void initPaints(AttributeSet attrs, int defStyle) {
		// Each constructor calls this method once, so stroke width and padding are scaled once per
		// view.
		strokeWidth *= DisplayUtils.getScale();
		padding *= DisplayUtils.getScale();
		// 指示赛道——进行过时的
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 炫彩
		circlePaint.setColor(getResources().getColor(
				R.color.append_card_anim_circle_color));
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(strokeWidth);
		// 指示赛道——未经过
		circleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 灰
		circleBgPaint.setColor(getResources().getColor(
				R.color.append_card_anim_circle_bg));
		circleBgPaint.setStyle(Paint.Style.STROKE);
		circleBgPaint.setStrokeWidth(strokeWidth);
		// 背景
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(getResources().getColor(R.color.append_card_anim_bg));
		bgPaint.setStyle(Paint.Style.FILL);
		// 文字
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		textPaint.setColor(getResources().getColor(R.color.font_color_1));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);

		percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.LINEAR_TEXT_FLAG);
		percentPaint.setColor(getResources().getColor(R.color.font_color_1));
		percentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		percentPaint.setTextAlign(Paint.Align.LEFT);
		percentPaint
				.setTextSize(getResources().getDimension(R.dimen.font_size_1));
		targetSweep = 0;
		// The first animation runs for the full duration and starts from angle 0; startAnim plays
		// this instance.
		sweepAnimation = new SweepAnimation();
		sweepAnimation.setDuration(animDuration);
	}

	/**
	 * Divides by the density and rounds to the nearest int: 25 px at density 2 gives 12.5 + 0.5,
	 * which is 13.
	 */
	private int pxToDp(float px) {
		float scale = DisplayUtils.getDensity();
		return (int) (px / scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画背景
		canvas.drawArc(bgBounds, -90, 360, false, bgPaint);
		// bgBounds covers the whole square and arcBounds is inset by padding, so the track ring
		// sits inside the filled disc.
		canvas.drawArc(arcBounds, -90, 360, false, circleBgPaint);
		// 画赛道
		canvas.drawArc(arcBounds, -90, sweepAngle, false, circlePaint);
		// 画文字
		Rect bound = new Rect();
		String percentStr = percent + "";
		textPaint.getTextBounds(percentStr, 0, percentStr.length(), bound);
		// The number is centred horizontally by subtracting half its measured width. Its baseline
		// sits half the text height below the centre, which centres the digits vertically.
		canvas.drawText(percentStr,
				bgBounds.centerX() - textPaint.measureText(percentStr) / 2,
				bgBounds.centerY() + bound.height() / 2, textPaint);

		final int unitTextWidth = bound.width();
		final int unitTextHeight = bound.height();
		bound = new Rect();
		percentPaint.getTextBounds("%", 0, 1, bound);
		// The percent sign sits 10 px to the right of the number. Because the sign uses a
		// different text size, its baseline is set so that its top lines up with the top of the
		// digits.
		canvas.drawText(
				"%",
				bgBounds.centerX() - textPaint.measureText(percentStr) / 2
						+ unitTextWidth + 10,
				bgBounds.centerY() - unitTextHeight / 2 + bound.height(),
				percentPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int minimalWidth = getSuggestedMinimumWidth();
		final int w = getDefaultSize(minimalWidth, widthMeasureSpec);
		final int minimalHeight = getSuggestedMinimumHeight();
		final int h = getDefaultSize(minimalHeight, heightMeasureSpec);

		// The view is forced square on its smaller side. size subtracts the stroke width so the
		// stroked edge stays inside the view: for a 200 px side with a 13 px stroke, size is 187,
		// and with padding 16 the arc spans 16 to 171.
		final int size = Math.min(w, h);
		setMeasuredDimension(size, size);
		this.size = size - strokeWidth;
		arcBounds.set(padding, padding, this.size - padding, this.size
				- padding);
		bgBounds.set(0, 0, this.size, this.size);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		invalidate();
	}

	public void startAnim() {
		startAnimation(sweepAnimation);
	}

	SweepAnimation sweepAnimation;

	public void restartAnimation() {
		// The new animation takes the current angle as its start and runs for the short reset
		// duration toward the current target.
		clearAnimation();
		sweepAnimation = new SweepAnimation();
		sweepAnimation.prepareReset();
		startAnimation(sweepAnimation);
	}

	public void startFullAnimation() {
		// Cancels a sweep that has started, then replays from angle 0 with the full duration.
		if (sweepAnimation != null && sweepAnimation.hasStarted()) {
			sweepAnimation.cancel();
		}
		sweepAnimation = new SweepAnimation();
		sweepAnimation.setDuration(animDuration);
		startAnimation(sweepAnimation);
	}

	public void setSweepAngle(float angle) {
		targetSweep = angle;
	}

	public void resetSweep() {
		sweepAngle = 0;
	}

	public class SweepAnimation extends Animation {

		float startAngle = 0;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// percent is sweepAngle divided by 3.6, so 360 degrees gives 100. Before the last
			// frame the value is rounded, so 180 degrees gives 50.5, truncated to 50. The last
			// frame snaps to the target and truncates instead, so 352.9 degrees gives 98.
			if (interpolatedTime < 1.0f) {
				sweepAngle = startAngle + (targetSweep - startAngle)
						* interpolatedTime;
				percent = (int) (10.0f * sweepAngle / 36 + 0.5);
			} else {
				sweepAngle = targetSweep;
				percent = (int) (sweepAngle * 10 / 36);
			}
			// This runs on every frame while the label reads 98, so the listener can be called
			// several times during one animation.
			if (percent == 98 && listener != null) {
				listener.onSweepAt98();
			}
			postInvalidate();
		}

		public void prepareReset() {
			setDuration(resetDuration);
			startAngle = sweepAngle;
		}

		/**
		 * 根据当前角度计算动画持续时间使其以稳定(匀速的)速度继续
		 */
		public void prepareResume() {
			// With targetSweep 360 and sweepAngle 180 the duration is 70000 * 180 / 360 = 35000
			// ms, and the sweep continues from 180.
			setDuration((long) (animDuration * sweepAngle / targetSweep));
			startAngle = sweepAngle;
		}
	}

	@Override
	protected void onAnimationEnd() {
		// Whenever the view's animation ends, animationEnded is set and the listener's
		// onSweepStart is called.
		super.onAnimationEnd();
		animationEnded = true;
		if (listener != null) {
			listener.onSweepStart();
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animationStarted = true;
	}

	public interface AnimStateListener {

		public void onSweepStart();

		public void onSweepAt98();
	}
}
