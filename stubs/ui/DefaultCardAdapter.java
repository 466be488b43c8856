// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the inbox's own card views: every card is shown
// as a basic card.
package ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cardlist.CardListAdapter;
import cardlist.CardViewHolder;

import cards.AsyncImageLoader;

import com.moengage.cards.ui.adapter.CardAdapter;
import com.moengage.cards.ui.adapter.sdkdefault.BasicViewHolder;

import de.telekom.protectmobile.R;

import model.Card;

public class DefaultCardAdapter extends CardAdapter {
    private final Activity activity;
    private final AsyncImageLoader imageLoader = new AsyncImageLoader();

    public DefaultCardAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BasicViewHolder(LayoutInflater.from(activity).inflate(R.layout.moe_card_basic, parent, false));
    }

    @Override
    public int getItemViewType(int position, Card card) {
        return 0;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position, Card card, CardListAdapter adapter) {
        ((BasicViewHolder) holder).onBind(activity, card, imageLoader, position, adapter);
    }
}
