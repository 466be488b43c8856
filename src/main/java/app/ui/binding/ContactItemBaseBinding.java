package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a row of an apps list: icon, name, extra info and a status text shown when visible is true.
 */
public abstract class ContactItemBaseBinding extends ViewDataBinding {
    public final android.widget.TextView additionalInfo;
    public final android.widget.ImageView imageView;
    public final android.widget.TextView nameText;
    public final android.widget.TextView statusText;
    protected Boolean visible;

    protected ContactItemBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.TextView additionalInfo,
            android.widget.ImageView imageView,
            android.widget.TextView nameText,
            android.widget.TextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.additionalInfo = additionalInfo;
        this.imageView = imageView;
        this.nameText = nameText;
        this.statusText = statusText;
    }

    public abstract void setVisible(Boolean visible);
}
