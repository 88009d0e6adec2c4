package com.dranevex.creditlife.nt.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dranevex.creditlife.R;

import java.util.ArrayList;

/**
 * A row of cards, one per adapter entry: the current card is drawn in front (getImage) in the
 * middle, the others as small cards (getImage2) to its left and right. A horizontal swipe brings
 * another card to the front; a tap on a card brings it to the front and reports its date.
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

    public interface ClickCallback {
        void onReceiveNativeClickEvent(String clickedDate);
    }

    private T mAdapter;
    /**
     * Indexed like the adapter; a tap reads the date at the picked position.
     */
    private ArrayList<CalendarInfo> mDates = new ArrayList<>();
    private ClickCallback mClickCallback;
    /**
     * Index of the front card, kept within 0..count-1, and 0 when there are no cards.
     */
    private int mCurrent;
    /**
     * Horizontal drag offset in pixels, 0 whenever no drag is in progress.
     */
    private float mScroll;
    private float mDownX;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mSpacing;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // With no entries min gives -1, and max raises it back to 0.
            mCurrent = Math.max(0, Math.min(mCurrent, mAdapter.getCount() - 1));
            mScroll = 0;
            invalidate();
        }
    };

    public CoverFlowView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSpacing = getResources().getDimensionPixelSize(R.dimen.cover_flow_card_spacing);
    }

    public void setClickCallback(ClickCallback callback) {
        mClickCallback = callback;
    }

    /** Shows one card per entry of list (none for null), with today's card in front. */
    @SuppressWarnings("unchecked")
    public void setMainPageDateArray(ArrayList<CalendarInfo> list, String today, Context context) {
        // Keeps the caller's list itself, not a copy.
        mDates = list == null ? new ArrayList<CalendarInfo>() : list;
        mCurrent = 0;
        // If today appears more than once the last match wins; with no match the first card is in
        // front.
        for (int i = 0; i < mDates.size(); i++) {
            if (today != null && today.equals(mDates.get(i).getDate())) {
                mCurrent = i;
            }
        }
        // The adapter is created on the first data and reused afterwards; the observer is
        // registered only then.
        if (mAdapter == null) {
            mAdapter = (T) new MainPageCoverFlowAdapter(context);
            mAdapter.registerDataSetObserver(mObserver);
        }
        ((MainPageCoverFlowAdapter) mAdapter).showCalendarList(list, today);
    }

    /** Frees the card bitmaps; nothing is drawn until new data is set. */
    public void doRecycle() {
        if (mAdapter instanceof MainPageCoverFlowAdapter) {
            ((MainPageCoverFlowAdapter) mAdapter).doRecycle();
        }
        invalidate();
    }

    /** The bitmap card i is drawn with, or null when there is none to draw. */
    private Bitmap card(int i) {
        // Recycled bitmaps count as missing, because drawing one would throw.
        Bitmap bitmap = i == mCurrent ? mAdapter.getImage(i) : mAdapter.getImage2(i);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    private int cardWidth(int i) {
        Bitmap bitmap = card(i);
        // A missing card takes no width, but its spacing is still added.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /** Left edges of the cards: the current one centred (moved by the swipe), the others beside it. */
    private float[] cardLefts() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        float[] lefts = new float[count];
        if (count == 0) {
            return lefts;
        }
        // Example: view 1080, card 600, scroll -100 gives left 240 - 100 = 140; the next card
        // starts at 140 + 600 + spacing.
        lefts[mCurrent] = (getWidth() - cardWidth(mCurrent)) / 2f + mScroll;
        float x = lefts[mCurrent] + cardWidth(mCurrent) + mSpacing;
        for (int i = mCurrent + 1; i < count; i++) {
            lefts[i] = x;
            x += cardWidth(i) + mSpacing;
        }
        // Walking left, each card's spacing and width are subtracted from the front card's left
        // edge.
        x = lefts[mCurrent] - mSpacing;
        for (int i = mCurrent - 1; i >= 0; i--) {
            x -= cardWidth(i);
            lefts[i] = x;
            x -= mSpacing;
        }
        return lefts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] lefts = cardLefts();
        for (int i = 0; i < lefts.length; i++) {
            if (i != mCurrent) {
                drawCard(canvas, i, lefts[i]);
            }
        }
        if (lefts.length > 0) {
            drawCard(canvas, mCurrent, lefts[mCurrent]); // last, so it lies on top
        }
    }

    private void drawCard(Canvas canvas, int i, float left) {
        Bitmap bitmap = card(i);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, left, (getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }

    /** The card under the point, or -1. */
    private int cardAt(float x, float y) {
        float[] lefts = cardLefts();
        for (int i = 0; i < lefts.length; i++) {
            Bitmap bitmap = card(i);
            float top = bitmap == null ? 0 : (getHeight() - bitmap.getHeight()) / 2f;
            if (bitmap != null && x >= lefts[i] && x < lefts[i] + bitmap.getWidth()
                    && y >= top && y < top + bitmap.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /** The card whose centre is nearest the middle of the view, or -1 when there is none. */
    private int cardNearestMiddle() {
        float[] lefts = cardLefts();
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < lefts.length; i++) {
            // Cards without a bitmap are never chosen.
            float distance = Math.abs(lefts[i] + cardWidth(i) / 2f - getWidth() / 2f);
            if (card(i) != null && distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the touch slop, the gesture stays a drag until UP or
                // CANCEL.
                mDragging |= Math.abs(event.getX() - mDownX) > mTouchSlop;
                if (mDragging) {
                    mScroll = event.getX() - mDownX;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP without a drag is a tap; a CANCEL never is.
                boolean tap = !mDragging && event.getActionMasked() == MotionEvent.ACTION_UP;
                // A drag settles on the card nearest the middle, a tap on the card under the
                // finger; otherwise the front card stays.
                int picked = mDragging ? cardNearestMiddle() : (tap ? cardAt(event.getX(), event.getY()) : -1);
                mDragging = false;
                // The offset is cleared before mCurrent changes, so the next layout centres the
                // new front card.
                mScroll = 0;
                if (picked >= 0) {
                    mCurrent = picked;
                }
                invalidate();
                // Only a tap on a card reports a date; a swipe never does.
                String date = tap && picked >= 0 ? mDates.get(picked).getDate() : null;
                // The empty placeholder card is not a date.
                if (date != null && !date.isEmpty() && mClickCallback != null) {
                    mClickCallback.onReceiveNativeClickEvent(date);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
