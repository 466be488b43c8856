/*
 * Exposes the certificate-install screen's views as final public fields: the top and main layouts,
 * the finish view, the install and save buttons, the bottom frame and the maybe-later text. A
 * subclass resolves the views from the inflated layout and hands them, together with the subtitle
 * text view, to the protected constructor. That constructor runs the ViewDataBinding setup before
 * it stores the fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CertificateInstallBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final View finishView;
    @NonNull
    public final Button installCertificateButton;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final TextView maybeLaterText;
    @NonNull
    public final Button saveCertificateButton;

    /**
     * Arguments must arrive in exactly this order; the subclass's casts are matched to them
     * position by position.
     */
    protected CertificateInstallBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout topLayout, TextView caCertificateSubtitle, View finishView,
        Button installCertificateButton, FrameLayout bottomFrame, LinearLayout mainLayout,
        TextView maybeLaterText, Button saveCertificateButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topLayout = topLayout;
        this.finishView = finishView;
        this.installCertificateButton = installCertificateButton;
        this.bottomFrame = bottomFrame;
        this.mainLayout = mainLayout;
        this.maybeLaterText = maybeLaterText;
        this.saveCertificateButton = saveCertificateButton;
    }
}
