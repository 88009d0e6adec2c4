/*
 * Draws a vertical strip of section labels, giving each an equal slice of the view's height, and
 * turns touches on the strip into the label under the finger. setSections supplies the labels and
 * invalidates the view. onTouchEvent maps the touch's y to a slice index and, while canSelected is
 * on, highlights that slice through setCurrentSection. It then reports the label with a flag that
 * is true for down and move and false for any other action, so the listener also learns when the
 * drag ends.
 */
package com.dranevex.creditlife.nt.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranevex.creditlife.R;

/**
 * 城市列表右侧的字母索引条：从上到下平分高度画出各个分组字母，按下、滑动时回调所在字母，抬起时回调结束。
 */
public class IndexScroller extends View {

    private String[] mSections = new String[0];
    /**
     * -1 highlights nothing; any highlight is drawn only while canSelected is true.
     */
    private int mCurrentSection = -1;
    private boolean canSelected = false;
    private OnIndexScrollerTouchChangeListenner listenner = null;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int selectedTextColor;

    public IndexScroller(Context context) {
        this(context, null);
    }

    public IndexScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = getResources().getColor(R.color.city_index_scroller_text);
        selectedTextColor = getResources().getColor(R.color.city_index_scroller_text_selected);
        paint.setTextSize(getResources().getDimension(R.dimen.city_index_scroller_text_size));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSections(String[] sections) {
        // A null array becomes empty, so onDraw and onTouchEvent only need to check the length.
        mSections = sections == null ? new String[0] : sections;
        invalidate();
    }

    /**
     * 高亮的分组（仅在 canSelected 时显示）
     */
    public void setCurrentSection(int section) {
        mCurrentSection = section;
        invalidate();
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
        invalidate();
    }

    public void setOnIndexScrollerTouchChangeListenner(OnIndexScrollerTouchChangeListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSections.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / mSections.length;
        // Centres the text in its slice: ascent is negative and descent positive, so subtracting
        // half their sum puts the baseline below the slice middle. Example: slice 20, ascent -10,
        // descent 2 gives 10 + 4 = 14.
        float baseline = itemHeight / 2 - (paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < mSections.length; i++) {
            paint.setColor(canSelected && i == mCurrentSection ? selectedTextColor : textColor);
            canvas.drawText(mSections[i], getWidth() / 2f, itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no labels, or before layout when the height is 0, there is no slice to map to, so
        // View handles the event.
        if (mSections.length == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Example: height 260, 26 labels, y 35 gives 35 * 26 / 260 = 3.5, so slice 3. A finger
        // dragged above or below the strip gives an out-of-range y, which the next line clamps.
        int index = (int) (event.getY() * mSections.length / getHeight());
        index = Math.max(0, Math.min(mSections.length - 1, index));
        // UP, CANCEL and any other action count as finished; the highlight is left where it was.
        boolean ongoing = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        if (ongoing && canSelected) {
            setCurrentSection(index);
        }
        if (listenner != null) {
            listenner.OnIndexScrollerTouchChanged(ongoing, mSections[index]);
        }
        return true;
    }

    public interface OnIndexScrollerTouchChangeListenner {
        /**
         * @param ongoing 手指仍在索引条上
         * @param letter  手指所在的字母
         */
        void OnIndexScrollerTouchChanged(boolean ongoing, String letter);
    }
}
