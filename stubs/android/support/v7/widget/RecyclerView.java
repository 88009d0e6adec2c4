// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7, not served): a vertical list built
// on ListView, with RecyclerView's Adapter/ViewHolder/OnScrollListener/LayoutManager shapes (called members only).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * In this stub the view is built on ListView, unlike the library's RecyclerView, which extends
 * ViewGroup; layout managers lay nothing out here.
 */
public class RecyclerView extends ListView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private LayoutManager layoutManager;
    private int lastFirst = -1;
    private int lastTop = 0;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ListView's idle/touch/fling states have RecyclerView's idle/dragging/settling values
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                    listener.onScrollStateChanged(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                View child = getChildAt(0);
                int top = child == null ? 0 : child.getTop();
                int dy = 0;
                if (lastFirst >= 0) {
                    // onScrolled always gets dx 0, and when the first visible row changes, dy is
                    // estimated as rows moved times the first child's height, unlike RecyclerView,
                    // which reports the pixels actually scrolled.
                    dy = first == lastFirst ? lastTop - top : (first - lastFirst) * (child == null ? 1 : Math.max(1, child.getHeight()));
                }
                lastFirst = first;
                lastTop = top;
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new AdapterBridge(adapter));
    }

    public void scrollToPosition(int position) {
        // This uses ListView's setSelection, which puts the row at the top; the library's
        // scrollToPosition only scrolls as far as needed to make it visible.
        setSelection(position);
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<BaseAdapter> bridges = new ArrayList<BaseAdapter>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (BaseAdapter bridge : bridges) {
                bridge.notifyDataSetChanged();
            }
        }
    }

    /** Serves a RecyclerView.Adapter to ListView; a row view is reused only for a holder of the same view type. */
    private static class AdapterBridge<VH extends ViewHolder> extends BaseAdapter {
        private final Adapter<VH> adapter;
        private final WeakHashMap<View, VH> holders = new WeakHashMap<View, VH>();

        AdapterBridge(Adapter<VH> adapter) {
            this.adapter = adapter;
            adapter.bridges.add(this);
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = adapter.getItemViewType(position);
            VH holder = convertView == null ? null : holders.get(convertView);
            if (holder == null || holder.itemViewType != type) {
                holder = adapter.onCreateViewHolder(parent, type);
                holder.itemViewType = type;
                holders.put(holder.itemView, holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
