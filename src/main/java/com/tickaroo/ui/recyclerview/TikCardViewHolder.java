/*
 * View holder that keeps its item view typed as a CardView, so the adapter can recolour the card.
 */
package com.tickaroo.ui.recyclerview;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row shown as a card.
 */
public class TikCardViewHolder extends RecyclerView.ViewHolder {
    public final CardView card;

    public TikCardViewHolder(CardView card) {
        super(card);
        this.card = card;
    }
}
