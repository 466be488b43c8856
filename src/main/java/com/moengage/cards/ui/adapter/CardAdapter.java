/*
 * Contract for custom card rendering: pick a view type per card and position, create a holder for
 * that type, then bind the card into it, with the list adapter passed along.
 */
package com.moengage.cards.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.Keep;

import model.Card;

import cardlist.CardListAdapter;
import cardlist.CardViewHolder;

@Keep
public abstract class CardAdapter {
    public abstract CardViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    );

    public abstract int getItemViewType(
            int position,
            Card card
    );

    public abstract void onBindViewHolder(
            CardViewHolder holder,
            int position,
            Card card,
            CardListAdapter adapter
    );
}
