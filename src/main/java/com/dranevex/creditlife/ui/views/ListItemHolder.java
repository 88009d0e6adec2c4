/*
 * Holds the title and bank views of one card row. bind fills them and keeps the card, and a tap on
 * the row passes that card to the listener.
 */
package com.dranevex.creditlife.ui.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.entities.FindCard;

/**
 * 发现精彩列表的一项：卡名和发卡行，点击交给 OnCardItemActionListener。
 */
public class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final TextView bankView;
    private final OnCardItemActionListener listener;
    /**
     * Null until the first bind, so a tap before then does nothing.
     */
    private FindCard card = null;

    public ListItemHolder(View itemView, OnCardItemActionListener listener) {
        super(itemView);
        this.listener = listener;
        titleView = (TextView) itemView.findViewById(R.id.item_find_card_title);
        bankView = (TextView) itemView.findViewById(R.id.item_find_card_bank);
    }

    public void bind(FindCard card) {
        this.card = card;
        titleView.setText(card.getTitle());
        bankView.setText(card.getBankName());
        // A holder is reused for other cards, so a tap reports the card bound last.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener, taps are ignored.
        if (card != null && listener != null) {
            listener.onCardItemClick(card);
        }
    }

    public interface OnCardItemActionListener {
        void onCardItemClick(FindCard card);
    }
}
