package com.dranevex.creditlife.nt.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;

/**
 * Supplies the cards of a CoverFlowView: for entry i, getImage is the card shown in front and
 * getImage2 the smaller card shown beside it. notifyDataSetChanged tells the view to draw again.
 */
public abstract class CoverFlowAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    /**
     * CoverFlowView reads dates by the same position, so entries must line up with its date list.
     */
    public abstract int getCount();

    /**
     * Either image may be null or recycled; the view then skips that card.
     */
    public abstract Bitmap getImage(int position);

    public abstract Bitmap getImage2(int position);

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    /**
     * Call after the data changes; the view clamps its front card to the new count and drops any
     * swipe offset.
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
