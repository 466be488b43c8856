/*
 * Base for sub-rows listed in a RowItem: each has an optional click listener and a type tag from
 * getType, and all share one static height loaded from resources.
 */
package app.row;

import android.content.Context;
import android.view.View;

import de.telekom.protectmobile.R;

public abstract class BaseRow {

    private static int subRowHeight;
    private View.OnClickListener clickListener = null;

    public BaseRow(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static int getSubRowHeight() {
        return subRowHeight;
    }

    /**
     * Until this runs, getSubRowHeight returns 0. Height plus bottom margin is truncated to int,
     * e.g. 48.5 + 8.0 = 56.5 gives 56.
     */
    public static void loadDimensions(Context context) {
        subRowHeight = ((int) (context.getResources().getDimension(R.dimen.sub_row_height) + context.getResources().getDimension(R.dimen.sub_row_margin_bottom)));
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public abstract String getType();
}
