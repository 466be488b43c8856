/*
 * Sub-row with a title and a subtitle, tagged with type "f".
 */
package app.row;

public class SectionRow extends BaseRow {

    public static final String TYPE = "f";
    private String title, subtitle;

    /**
     * Passes null to BaseRow, so getClickListener returns null; being protected, only the package
     * or subclasses can call it.
     */
    protected SectionRow() {
        super(null);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
