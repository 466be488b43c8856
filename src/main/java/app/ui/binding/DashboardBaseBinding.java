package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the tutorial dashboard: a layout, a button and a text for the device, apps, network and web checks.
 */
public abstract class DashboardBaseBinding extends ViewDataBinding {
    public final android.widget.LinearLayout bottomLayout;
    public final android.widget.LinearLayout appLayout;
    public final at.markushi.ui.CircleButton appButton;
    public final android.widget.TextView appText;
    public final android.widget.LinearLayout deviceLayout;
    public final at.markushi.ui.CircleButton deviceButton;
    public final android.widget.LinearLayout networkLayout;
    public final at.markushi.ui.CircleButton networkButton;
    public final at.markushi.ui.CircleButton webButton;
    public final android.widget.LinearLayout webLayout;
    public final android.widget.TextView networkText;
    public final android.widget.TextView phoneTestText;
    public final android.widget.TextView webText;

    protected DashboardBaseBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout bottomLayout,
            android.widget.LinearLayout appLayout,
            at.markushi.ui.CircleButton appButton,
            android.widget.TextView appText,
            android.widget.LinearLayout deviceLayout,
            at.markushi.ui.CircleButton deviceButton,
            android.widget.LinearLayout networkLayout,
            at.markushi.ui.CircleButton networkButton,
            at.markushi.ui.CircleButton webButton,
            android.widget.LinearLayout webLayout,
            android.widget.TextView networkText,
            android.widget.TextView phoneTestText,
            android.widget.TextView webText) {
        super(bindingComponent, root, localFieldCount);
        this.bottomLayout = bottomLayout;
        this.appLayout = appLayout;
        this.appButton = appButton;
        this.appText = appText;
        this.deviceLayout = deviceLayout;
        this.deviceButton = deviceButton;
        this.networkLayout = networkLayout;
        this.networkButton = networkButton;
        this.webButton = webButton;
        this.webLayout = webLayout;
        this.networkText = networkText;
        this.phoneTestText = phoneTestText;
        this.webText = webText;
    }
}
