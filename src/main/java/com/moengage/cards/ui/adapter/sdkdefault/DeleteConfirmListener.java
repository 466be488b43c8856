/*
 * Deletes the card when its dialog item is chosen, reading adapter, position and card from the
 * long-click listener that built it; which is ignored, as there is one item.
 */
package com.moengage.cards.ui.adapter.sdkdefault;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CardLongClickListener longClickListener;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        longClickListener.cardListAdapter.deleteCard(longClickListener.position, longClickListener.card);
    }

    DeleteConfirmListener(CardLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
