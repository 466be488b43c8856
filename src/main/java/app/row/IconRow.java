/*
 * Sub-row with a title, an icon and an enabled flag, tagged with type "d"; all values are fixed at
 * construction.
 */
package app.row;

import android.graphics.drawable.Drawable;
import android.view.View;

public class IconRow extends BaseRow {

    /**
     * Type tag returned by getType, distinct from SectionRow's "f".
     */
    public static final String TYPE = "d";
    private String title;
    private Drawable icon;
    private boolean enabled;

    public IconRow(String title, Drawable drawable, boolean enabled, View.OnClickListener onClickListener) {
        super(onClickListener);
        this.title = title;
        this.icon = drawable;
        this.enabled = enabled;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
