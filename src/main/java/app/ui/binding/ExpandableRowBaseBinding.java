/*
 * Declares the view fields of an expandable row: header text and icons, a RecyclerView, two action
 * Buttons with explanation texts, mute and unmute images, and a Switch with its label, plus a
 * nullable expanded flag. The constructor takes every view, already cast, from a subclass and
 * stores it in a final field. ExpandableRowBinding implements setExpanded to store the flag and
 * request a rebind that reads it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ExpandableRowBaseBinding extends ViewDataBinding {

    public final TextView apkNameText;

    public final Button actionButton;

    public final TextView actionExplanationText;

    public final ImageView clickableIcon;

    public final TextView listHeaderText;

    public final ImageView leftImage;

    public final View leftLine;

    public final RelativeLayout mainLayout;

    public final ImageView muteImage;

    public final LinearLayout muteOnClick;

    public final TextView muteText;

    public final TextView recommendedStepsText;

    public final TextView recommendedStepsTitle;

    public final View rowBottomDivider;

    public final View rowTitleSpace;

    public final Button secondButton;

    public final TextView secondButtonExplanation;

    public final LinearLayout secondButtonLayout;

    public final LinearLayout secondRow;

    public final TextView securityAnalysisText;

    public final View spaceView;

    public final RecyclerView subRowList;

    public final ImageView unmuteImage;

    public final RelativeLayout urlFilteringLayout;

    public final Switch urlFilteringSwitch;

    public final TextView urlFilteringSwitchText;

    /**
     * Boxed, so it may be null; ExpandableRowBinding reads it through safeUnbox, which turns null
     * into false, the collapsed state.
     */
    protected Boolean expanded;

    /**
     * Arguments are matched by position only; swapping two parameters of the same type, such as
     * apkNameText and actionExplanationText, still type-checks but puts each view in the other's
     * field, so ExpandableRowBinding's argument list must change with it.
     */
    protected ExpandableRowBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                       TextView apkNameText, Button actionButton, TextView actionExplanationText, ImageView clickableIcon, LinearLayout firstView, LinearLayout internalButtons, TextView listHeaderText, ImageView leftImage, View leftLine, RelativeLayout mainLayout, ImageView muteImage, LinearLayout muteOnClick, TextView muteText, TextView recommendedStepsText, TextView recommendedStepsTitle, View rowBottomDivider, View rowTitleSpace, Button secondButton, TextView secondButtonExplanation, LinearLayout secondButtonLayout, LinearLayout secondRow, TextView securityAnalysisText, View spaceView, RecyclerView subRowList, ImageView unmuteImage, RelativeLayout urlFilteringLayout, Switch urlFilteringSwitch, TextView urlFilteringSwitchText) {
        super(bindingComponent, root, localFieldCount);
        this.apkNameText = apkNameText;
        this.actionButton = actionButton;
        this.actionExplanationText = actionExplanationText;
        this.clickableIcon = clickableIcon;
        this.listHeaderText = listHeaderText;
        this.leftImage = leftImage;
        this.leftLine = leftLine;
        this.mainLayout = mainLayout;
        this.muteImage = muteImage;
        this.muteOnClick = muteOnClick;
        this.muteText = muteText;
        this.recommendedStepsText = recommendedStepsText;
        this.recommendedStepsTitle = recommendedStepsTitle;
        this.rowBottomDivider = rowBottomDivider;
        this.rowTitleSpace = rowTitleSpace;
        this.secondButton = secondButton;
        this.secondButtonExplanation = secondButtonExplanation;
        this.secondButtonLayout = secondButtonLayout;
        this.secondRow = secondRow;
        this.securityAnalysisText = securityAnalysisText;
        this.spaceView = spaceView;
        this.subRowList = subRowList;
        this.unmuteImage = unmuteImage;
        this.urlFilteringLayout = urlFilteringLayout;
        this.urlFilteringSwitch = urlFilteringSwitch;
        this.urlFilteringSwitchText = urlFilteringSwitchText;
    }

    /**
     * Implementations store the value and mark it dirty; the views change only on the next binding
     * pass, not inside this call.
     */
    public abstract void setExpanded(Boolean expanded);
}
