/*
 * Recycler adapter for the handpicked card list plus an optional trailing footer row. setContent
 * replaces the list and appendContent adds a page; each records whether more pages follow, which
 * decides whether the footer row is counted. The footer view is inflated once and reused.
 * showLoadingMore and showLoadMoreFailed change its text and enabled state between page loads.
 */
package com.dranevex.creditlife.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.FindCard;
import com.dranevex.creditlife.ui.views.ListItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现精彩的卡片列表。还有下一页时，列表末尾多一行“加载更多”（footer）。
 */
public class CardListAdapter extends RecyclerView.Adapter<ListItemHolder> {

    private static final int TYPE_CARD = 0;
    private static final int TYPE_FOOTER = 1;

    private final LayoutInflater inflater;
    private final ListItemHolder.OnCardItemActionListener listener;
    private final List<FindCard> content = new ArrayList<FindCard>();
    /**
     * A single footer instance, inflated in the constructor without a parent and handed to every
     * footer holder.
     */
    private final View footerView;
    private final TextView loadMoreView;
    /**
     * False until a page arrives, so an empty adapter counts no footer row.
     */
    private boolean hasMore = false;

    public CardListAdapter(Context context, ListItemHolder.OnCardItemActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        footerView = inflater.inflate(R.layout.item_find_footer, null, false);
        loadMoreView = (TextView) footerView.findViewById(R.id.item_find_load_more);
    }

    public View getFooterView() {
        return footerView;
    }

    public boolean hasContent() {
        return !content.isEmpty();
    }

    public int getContentCount() {
        return content.size();
    }

    /** Replaces the list with a first page. */
    public void setContent(List<FindCard> cards, boolean hasMore) {
        // Clearing and then delegating means a first page resets the footer text and state just as
        // a later page does.
        content.clear();
        appendContent(cards, hasMore);
    }

    public void appendContent(List<FindCard> cards, boolean hasMore) {
        content.addAll(cards);
        this.hasMore = hasMore;
        // Each page restores the idle load-more text and re-enables the footer after a loading or
        // failed state.
        loadMoreView.setText(R.string.find_load_more);
        loadMoreView.setEnabled(true);
        notifyDataSetChanged();
    }

    public void showLoadingMore() {
        loadMoreView.setText(R.string.find_loading_more);
        loadMoreView.setEnabled(false);
    }

    public void showLoadMoreFailed() {
        loadMoreView.setText(R.string.find_load_more_failed);
        loadMoreView.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        // E.g. 20 cards with hasMore gives 21 rows, the last being the footer; without more pages
        // it gives 20.
        return content.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the card count is the footer row.
        return position < content.size() ? TYPE_CARD : TYPE_FOOTER;
    }

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer holders wrap the shared footerView; every card row gets a freshly inflated item
        // attached to parent's layout params.
        View itemView = viewType == TYPE_FOOTER ? footerView : inflater.inflate(R.layout.item_find_card, parent, false);
        return new ListItemHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(ListItemHolder holder, int position) {
        // The footer row is not bound; its text is driven only by the show methods and
        // appendContent.
        if (position < content.size()) {
            holder.bind(content.get(position));
        }
    }
}
