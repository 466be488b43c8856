/*
 * Handles a long press on a basic card by showing a dialog with a single item, the localized
 * delete title; choosing it hands off to DeleteConfirmListener, which deletes the card through the
 * list adapter with the position and card captured at bind time.
 */
package com.moengage.cards.ui.adapter.sdkdefault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import cardsres.CardStrings;

import logging.Logger2;

import model.Card;

import cardlist.CardListAdapter;

final class CardLongClickListener implements View.OnLongClickListener {
    final BasicViewHolder holder;
    final Activity activity;
    final CardListAdapter cardListAdapter;
    final int position;
    final Card card;

    @Override
    public final boolean onLongClick(View v) {
        Logger2.log(this.holder.tag + " onBind() : Long click callback");
        Context context = this.activity.getApplicationContext();
        String delete = context.getString(CardStrings.moe_card_delete_title);
        (new AlertDialog.Builder(this.activity)).setItems(new String[]{delete}, new DeleteConfirmListener(this)).create().show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    CardLongClickListener(BasicViewHolder holder, Activity activity, CardListAdapter cardListAdapter, int position, Card card) {
        this.holder = holder;
        this.activity = activity;
        this.cardListAdapter = cardListAdapter;
        this.position = position;
        this.card = card;
    }
}
