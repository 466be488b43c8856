package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.row.BaseRow;
import app.row.SectionRow;
import de.telekom.protectmobile.R;

/**
 * One titled line of an expanded card's sub list (sub_row_layout); the subtitle is hidden when
 * the row has none.
 */
public class SubRowHolder extends RecyclerView.ViewHolder {
	private final TextView title;
	private final TextView subtitle;

	public SubRowHolder(View itemView) {
		super(itemView);
		title = itemView.findViewById(R.id.subRowTitle);
		subtitle = itemView.findViewById(R.id.subRowSubtitle);
	}

	public void bind(List<? extends BaseRow> rows, int position, Context context) {
		SectionRow row = (SectionRow) rows.get(position);
		title.setText(row.getTitle());
		subtitle.setText(row.getSubtitle());
		subtitle.setVisibility(row.getSubtitle() == null ? View.GONE : View.VISIBLE);
	}
}
