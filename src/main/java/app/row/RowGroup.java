/*
 * Titled, keyed group of RowItem rows with a position, a display limit, a kind code and an
 * expanded flag. Rows are appended in order, and subclasses such as AppItem reach the list through
 * the protected field. TitleComparator orders groups by getTitle, so a subclass that overrides
 * getTitle changes the sort.
 */
package app.row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RowGroup {

    private String title, key;
    /**
     * The initial 0 and 5 are always replaced, since the only constructor assigns both.
     */
    private int position = 0, kind, limit = 5;
    protected List<RowItem> rows = new ArrayList<>();
    private boolean expanded = false;

    public RowGroup(String title, int position, int limit, String key) {
        this.position = position;
        this.limit = limit;
        this.title = title;
        this.key = key;
        // Every group starts with kind 1 until setKind changes it.
        this.kind = 1;
    }

    public void addRow(RowItem row) {
        this.rows.add(row);
    }

    public int getKind() {
        return kind;
    }

    /**
     * Throws IndexOutOfBoundsException when no row has been added.
     */
    public RowItem getFirstRow() {
        return rows.get(0);
    }

    public int getLimit() {
        return limit;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public static class TitleComparator implements Comparator<RowGroup> {

        @Override
        public int compare(RowGroup group1, RowGroup group2) {
            // Case-sensitive String order; a null title throws NullPointerException.
            return group1.getTitle().compareTo(group2.getTitle());
        }
    }
}
