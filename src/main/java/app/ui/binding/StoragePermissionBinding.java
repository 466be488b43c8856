/*
 * Abstract binding for a storage-permission screen. It gives direct public final access to a
 * finish view, a LinearLayout, a TextView named maybeLater, the permission button and a subtitle
 * TextView. Subclasses pass the resolved views to the protected constructor in the declared order.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class StoragePermissionBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.view.View finishLayout;
    @NonNull
    public final android.widget.LinearLayout layout;
    @NonNull
    public final android.widget.TextView maybeLater;
    @NonNull
    public final android.widget.Button permissionButton;
    @NonNull
    public final android.widget.TextView subtitle;

    /**
     * maybeLater and subtitle are both TextViews and finishLayout is a plain View. A mix-up in
     * argument order can compile yet store the wrong view, so callers must match this order
     * exactly.
     */
    protected StoragePermissionBinding(@Nullable Object _bindingComponent, @NonNull View _root,
                                       int _localFieldCount
            , @NonNull android.view.View finishLayout
            , @NonNull android.widget.LinearLayout layout
            , @NonNull android.widget.TextView maybeLater
            , @NonNull android.widget.Button permissionButton
            , @NonNull android.widget.TextView subtitle
            , @NonNull android.view.View tutorialStorageImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.finishLayout = finishLayout;
        this.layout = layout;
        this.maybeLater = maybeLater;
        this.permissionButton = permissionButton;
        this.subtitle = subtitle;
    }
}
