/*
 * Abstract base for a dialog layout binding. A subclass resolves the layout's views and passes
 * them to the constructor, which hands the binding component, root view and observed-field count
 * to ViewDataBinding. Four of the views are kept in public final fields that callers use to set
 * text and click handlers.
 */
package app.ui.binding;

import android.view.View;

public abstract class BaseDialogBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.ImageButton closeButton;
    public final android.widget.TextView titleText;
    public final android.widget.Button goToAppButton;
    /**
     * Each argument must already be cast to its declared widget type. The subclass does this from
     * the array it builds with mapBindings.
     */
    protected BaseDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout rootLayout
        , android.widget.LinearLayout buttonsLayout
        , android.widget.FrameLayout circleLayout
        , android.widget.ImageButton closeButton
        , android.widget.TextView dialogMessage
        , android.widget.TextView dialogTitle
        , android.widget.Button goToAppButton
        , android.view.View redCircleDraw
        , android.view.View upperLineView
        , android.widget.ImageView zoneAlarmLogo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.titleText = dialogMessage;
        this.goToAppButton = goToAppButton;
    }
}
