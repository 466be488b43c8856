/*
 * Exposes the VPN permission screen's finish view, content layout, maybe-later text, permission
 * button and subtitle as final public fields. The protected constructor takes these views plus a
 * FrameLayout in a fixed order that subclasses must follow, and keeps the five views listed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class VpnPermissionBinding extends ViewDataBinding {
    @NonNull
    public final View finishView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView maybeLaterText;
    @NonNull
    public final Button vpnPermissionButton;
    @NonNull
    public final TextView vpnPermissionSubtitle;

    protected VpnPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View finishView, LinearLayout contentLayout, TextView maybeLaterText,
        FrameLayout tutorialVpnImage, Button vpnPermissionButton, TextView vpnPermissionSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.finishView = finishView;
        this.contentLayout = contentLayout;
        this.maybeLaterText = maybeLaterText;
        this.vpnPermissionButton = vpnPermissionButton;
        this.vpnPermissionSubtitle = vpnPermissionSubtitle;
    }
}
