// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the inbox list's adapter. It hands the views to the
// app's (or the default) CardAdapter, counts each bound card as shown and removes a deleted card from the list and the store.
package cardlist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cards2.MoECardHelper;

import com.moengage.cards.ui.adapter.CardAdapter;

import java.util.ArrayList;
import java.util.List;

import model.Card;

public class CardListAdapter extends RecyclerView.Adapter<CardViewHolder> {
    private final Context context;
    private final CardAdapter cardAdapter;
    private final List<Card> cards = new ArrayList<>();

    public CardListAdapter(Context context, CardAdapter cardAdapter) {
        this.context = context;
        this.cardAdapter = cardAdapter;
    }

    public void updateCards(List<Card> newCards) {
        cards.clear();
        cards.addAll(newCards);
        notifyDataSetChanged();
    }

    public void deleteCard(int position, Card card) {
        if (cards.remove(card)) {
            // Later cards move up, so every row is bound again with its new position.
            notifyDataSetChanged();
        }
        MoECardHelper.Holder.getInstance().deleteCard(context, card);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return cardAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return cardAdapter.getItemViewType(position, cards.get(position));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Card card = cards.get(position);
        cardAdapter.onBindViewHolder(holder, position, card, this);
        MoECardHelper.Holder.getInstance().onCardShown(context, card);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
