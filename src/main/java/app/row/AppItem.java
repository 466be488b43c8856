/*
 * Row group for an app entry with a given icon, an APK file path, or a heading. The private
 * constructors set the state, the group key prefix and the icon, and the static factories are the
 * only way to create one. Each added row triggers updateSubtitle, which shortens the shown title
 * and can copy the full name into the first row's summary. getTitle returns that shortened text,
 * so RowGroup.TitleComparator sorts by it.
 */
package app.row;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.telekom.protectmobile.R;

import java.io.File;
import java.util.List;

public class AppItem extends RowGroup {

    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_APP = 1;
    private static final int STATE_FILE = 2;

    private Drawable icon;
    private String title2, subtitle, apkName;

    private int state = STATE_UNKNOWN;

    /**
     * The group key is "app-" plus the given key, and the key itself is kept in apkName.
     */
    private AppItem(String title, int position, int limit, String key, boolean lastThrid, Drawable icon) {
        super(title, position, limit, "app-" + key);
        this.state = STATE_APP;
        this.apkName = key;
        this.title2 = title;
        this.icon = icon;
    }

    private AppItem(String title, int position, int limit, String key, Context context) {
        // Only the last path element goes into the key, e.g. "/sdcard/x.apk" gives "file-x.apk",
        // while apkName keeps the full path.
        super(title, position, limit, "file-" + new File(key).getName());
        this.state = STATE_FILE;
        this.apkName = key;
        this.title2 = title;
        icon = context.getResources().getDrawable(R.drawable.apkIcon);
    }

    /**
     * Heading groups never set title2, so updateSubtitle gets null, subtitle stays null and
     * getTitle falls back to the plain title. Positions 1 and 2 get the warning icon, and any
     * other position gets the other drawable.
     */
    private AppItem(String title, Context context, int position, int limit) {
        super(title, position, limit, "apps-title");

        if (position == 1 || position == 2)
            icon = context.getResources().getDrawable(R.drawable.warning_icon_app_row);
        else
            icon = context.getResources().getDrawable(R.drawable.v);
    }

    public static AppItem fromFile(String title, int position, int limit, String path, Context context) {
        return new AppItem(title, position, limit, path, context);
    }

    public static AppItem fromIconDrawable(String title, int position, int limit, String path, boolean lastThrid, Drawable icon) {
        return new AppItem(title, position, limit, path, lastThrid, icon);
    }

    /**
     * Heading at position 0 with limit 5, so it takes the non-warning icon.
     */
    public static AppItem fromTitle(String title, Context context) {
        return new AppItem(title, context, 0, 5);
    }

    public static AppItem fromResources(String title, Context context, int position, int limit) {
        return new AppItem(title, context, position, limit);
    }

    // Shortens the shown title; file items use a shorter limit and an .apk suffix
    private void updateSubtitle(String path) {

        // Resets to the full text first so an earlier shortened value is never kept.
        subtitle = path;

        final String append = "...";
        final String extension = " .apk";
        String fullappend = append;
        // Example: a 30-character app title becomes its first 27 characters plus "...". A
        // 30-character file title becomes 22 characters plus "... .apk".
        int size = 27;

        if (state == STATE_FILE) {
            size = 22;
            fullappend = append + extension;
            // File groups put the full path in the first row's summary whatever the length; this
            // relies on a row existing, which holds when called from addRow.
            rows.get(0).setSummary(apkName);
        }

        // Null titles, and titles at or under the size limit, are left as they are.
        if (path != null && path.length() > size) {
            subtitle = path.substring(0, size) + fullappend;

            // App groups copy the full title to the first row only when it was cut.
            if (state == STATE_APP) {
                if (rows != null && rows.size() > 0 && rows.get(0) != null)
                    rows.get(0).setSummary(path);
            }
        }
    }

    @Override
    public void addRow(RowItem row) {
        super.addRow(row);
        // Runs after super.addRow stores the row, so rows.get(0) exists inside updateSubtitle.
        updateSubtitle(title2);
    }

    @Override
    public String getTitle() {
        return subtitle == null ? super.getTitle() : subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }
}
