/*
 * One row of a RowGroup holding texts, hints, styled text, click listeners, an optional list of
 * sub-rows and an optional check state. Instances come only from the static factories, and each
 * factory fills a different subset of fields, leaving the rest null. Every private constructor
 * chains to the one that records the owning group. Setters add a hint, summary, listeners, enabled
 * state and check state afterwards.
 */
package app.row;

import android.text.SpannableString;
import android.view.View;
import android.widget.CompoundButton;

import java.util.List;

public class RowItem {

    private RowGroup row;
    private String label = null, primaryText = null, primaryHint = null, secondaryText = null, secondaryHint = null, summary = null, hint = null;
    private View.OnClickListener primaryClick = null, actionListener = null, secondaryClick = null, extraClick = null;
    private List<? extends BaseRow> items = null;
    private SpannableString styledText = null;
    /**
     * Rows start enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * Boxed so that null means no check state: getChecked returns null until setChecked is called.
     */
    private Boolean checked = null;
    private CompoundButton.OnCheckedChangeListener checkedListener = null;

    private RowItem(RowGroup row) {
        this.row = row;
    }

    public static RowItem createTitle(RowGroup row, String label) {
        return new RowItem(row, label);
    }

    public static RowItem createWithClick(RowGroup row, String label, String primaryText, View.OnClickListener primaryClick) {
        return new RowItem(row, label, primaryText, primaryClick);
    }

    /**
     * Each of the three lists needs at least two entries, and shorter lists throw
     * IndexOutOfBoundsException. Index 0 fills the primary text, click and hint, and index 1 the
     * secondary ones. The last two listeners become actionListener and extraClick.
     */
    public static RowItem createComplex(RowGroup row, String label, SpannableString styledText, List<String> firstLinePair, List<View.OnClickListener> secondLinePair, List<String> thirdLinePair, View.OnClickListener actionListener, View.OnClickListener extraClick) {
        return new RowItem(row, label, styledText, firstLinePair, secondLinePair, thirdLinePair, actionListener, extraClick);
    }

    public static RowItem createTriple(RowGroup row, String label, String styledText, String secondaryText, View.OnClickListener primaryCLick, View.OnClickListener secondaryClick, View.OnClickListener extraClick) {
        return new RowItem(row, label, styledText, secondaryText, primaryCLick, secondaryClick, extraClick);
    }

    /**
     * The list is stored by reference, not copied, and the text is wrapped in a new
     * SpannableString.
     */
    public static RowItem createList(RowGroup row, List<? extends BaseRow> items, String styledText, View.OnClickListener primaryClick, View.OnClickListener extraClick) {
        return new RowItem(row, items, styledText, primaryClick, extraClick);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Package-private so AppItem can set the summary from updateSubtitle.
     */
    void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExtraClick(View.OnClickListener extraClick) {
        this.extraClick = extraClick;
    }

    public String getPrimaryHint() {
        return primaryHint;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public View.OnClickListener getSecondaryClick() {
        return actionListener;
    }

    public View.OnClickListener getPrimaryClick() {
        return primaryClick;
    }

    public RowGroup getRow() {
        return row;
    }

    public SpannableString getStyledText() {
        return styledText;
    }

    public String getSecondaryHint() {
        return secondaryHint;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public View.OnClickListener getActionListener() {
        return secondaryClick;
    }

    public String getLabel() {
        return label;
    }

    public List<? extends BaseRow> getItems() {
        return items;
    }

    public CompoundButton.OnCheckedChangeListener getCheckedListener() {
        return checkedListener;
    }

    public Boolean getChecked() {
        return checked;
    }

    public String getHint() {
        return hint;
    }

    public String getSummary() {
        return summary;
    }

    public View.OnClickListener getExtraClick() {
        return extraClick;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondaryClick(View.OnClickListener onClickListener) {
        this.actionListener = onClickListener;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedListener = onCheckedChangeListener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Every other constructor chains here or to the one-argument constructor, so each item records
     * its group.
     */
    private RowItem(RowGroup row, String label) {
        this(row);
        this.label = label;
    }

    private RowItem(RowGroup row, String label, String styledText, String secondaryText, View.OnClickListener primaryCLick, View.OnClickListener secondaryClick, View.OnClickListener thirdClick) {
        this(row);
        this.label = label;
        // The plain String is wrapped so getStyledText returns a SpannableString for every
        // factory.
        this.styledText = new SpannableString(styledText);
        this.primaryText = secondaryText;
        this.primaryClick = primaryCLick;
        this.actionListener = secondaryClick;
        this.extraClick = thirdClick;
    }

    private RowItem(RowGroup row, String label, String primaryText, View.OnClickListener primaryClick) {
        this(row, label);
        this.primaryText = primaryText;
        this.primaryClick = primaryClick;
    }

    private RowItem(RowGroup row, String label, SpannableString styledText, List<String> summary, List<View.OnClickListener> secondLine, List<String> thirdLine, View.OnClickListener primaryClick, View.OnClickListener secondaryClick) {
        this(row);
        this.label = label;
        this.styledText = styledText;
        this.primaryText = summary.get(0);
        this.primaryHint = thirdLine.get(0);
        this.secondaryText = summary.get(1);
        this.secondaryHint = thirdLine.get(1);
        this.primaryClick = secondLine.get(0);
        this.secondaryClick = secondLine.get(1);
        this.actionListener = primaryClick;
        this.extraClick = secondaryClick;
    }

    /**
     * Sets no label, so getLabel returns null for list rows.
     */
    private RowItem(RowGroup row, List<? extends BaseRow> list, String summary, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        this(row);
        this.items = list;
        this.styledText = new SpannableString(summary);
        this.actionListener = onClickListener;
        this.extraClick = onClickListener2;
    }

}
