/*
 * Abstract base for a status screen binding. It exposes six of the layout's views as public final
 * fields and holds one bindable value, visible. Subclasses supply the setter for that value,
 * record the change and schedule a rebind.
 */
package app.ui.binding;

import android.view.View;

public abstract class BaseStatusBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Boxed, so it can be null. A subclass unboxes it at bind time, where null counts as false.
     */
    protected Boolean visible;


    public final android.widget.Button actionButton;
    public final android.view.View divider;
    public final android.widget.LinearLayout container;
    public final android.widget.TextView titleText;
    public final android.widget.TextView messageText;
    public final android.widget.FrameLayout contentFrame;
    protected BaseStatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button actionButton
        , android.view.View divider
        , android.widget.LinearLayout container
        , android.widget.TextView titleText
        , android.widget.TextView messageText
        , android.widget.FrameLayout contentFrame
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.divider = divider;
        this.container = container;
        this.titleText = titleText;
        this.messageText = messageText;
        this.contentFrame = contentFrame;
    }
    /**
     * Implementations store the value and request a rebind. The views change only later, when
     * executeBindings runs.
     */
    public abstract void setVisible(Boolean visible);
}
