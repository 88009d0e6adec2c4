// Stand-in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7, not served): the layout of the
// ListView-based RecyclerView stand-in, which lays its rows out vertically (called members only).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /** Only VERTICAL is laid out. */
    public void setOrientation(int orientation) {
        // Any int is stored here; the library throws on values other than these two.
        this.orientation = orientation;
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null || recyclerView.getChildCount() == 0 ? -1 : recyclerView.getFirstVisiblePosition();
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null || recyclerView.getChildCount() == 0 ? -1 : recyclerView.getLastVisiblePosition();
    }
}
