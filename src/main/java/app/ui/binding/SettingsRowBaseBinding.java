package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a settings row: title, message, image, divider and its action button, enabled or not.
 */
public abstract class SettingsRowBaseBinding extends ViewDataBinding {
    public final android.widget.Button actionButton;
    public final android.widget.TextView titleText;
    public final android.view.View divider;
    public final android.widget.ImageView image;
    public final android.widget.TextView message;
    public final android.widget.TextView title;
    protected boolean enabled;

    protected SettingsRowBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.Button actionButton,
            android.widget.TextView titleText,
            android.view.View divider,
            android.widget.ImageView image,
            android.widget.TextView message,
            android.widget.TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.divider = divider;
        this.image = image;
        this.message = message;
        this.title = title;
    }

    public abstract void setEnabled(boolean enabled);
}
