package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.row.BaseRow;
import app.row.IconRow;
import de.telekom.protectmobile.R;

/**
 * One app of an expanded card's sub list (sub_app_row_layout): icon and name; a disabled app is
 * dimmed. A tap runs the row's click listener.
 */
public class SubAppHolder extends RecyclerView.ViewHolder {
	private final ImageView icon;
	private final TextView title;

	public SubAppHolder(View itemView) {
		super(itemView);
		icon = itemView.findViewById(R.id.subAppIcon);
		title = itemView.findViewById(R.id.subAppTitle);
	}

	public void bind(List<? extends BaseRow> rows, int position) {
		IconRow row = (IconRow) rows.get(position);
		icon.setImageDrawable(row.getIcon());
		title.setText(row.getTitle());
		itemView.setAlpha(row.isEnabled() ? 1f : 0.5f);
		itemView.setOnClickListener(row.getClickListener());
	}
}
