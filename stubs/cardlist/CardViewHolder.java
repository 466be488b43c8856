// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): the holder of one card's view in the inbox list.
package cardlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {
    public CardViewHolder(View view) {
        super(view);
    }
}
