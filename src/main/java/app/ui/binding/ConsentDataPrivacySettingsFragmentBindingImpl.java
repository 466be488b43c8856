/*
 * Binds a settings row whose action-button text, title visibility and divider visibility all
 * follow one boolean. setEnabled stores the value in the parent's enabled field, sets dirty bit 1
 * and requests a rebind, while markDirty sets bit 2. executeBindings copies and clears the flags
 * under the lock. When bit 1 or bit 2 is set, it derives all three view values from enabled and
 * applies them together.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import de.telekom.protectmobile.R;

public class ConsentDataPrivacySettingsFragmentBindingImpl extends SettingsRowBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Only slots 4 to 6 are found by id here; mapBindings fills slots 0 to 3 from the layout's own
     * binding tags, which the constructor clears with setTag(null).
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags;
    private final ConstraintLayout consentRootLayout;

    static {
        viewsWithIds.put(R.id.image, 4);
        viewsWithIds.put(com.gallarix.core.R.id.title, 5);
        viewsWithIds.put(R.id.message, 6);
    }

    public ConsentDataPrivacySettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private ConsentDataPrivacySettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[1], (TextView) bindings[2], (View) bindings[3], (ImageView) bindings[4], (TextView) bindings[6], (TextView) bindings[5]);
        // -1 sets every bit, but markDirty at the end of the constructor replaces it with 2;
        // either value passes the bit test in executeBindings.
        this.dirtyFlags = -1;
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.divider.setTag(null);
        this.consentRootLayout = (ConstraintLayout) bindings[0];
        this.consentRootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        int dividerVisibility;
        String actionButtonValue;
        int subtitleVisibility;
        synchronized (this) {
            // Copy and clear under the lock, so a setEnabled that arrives during this pass sets a
            // fresh bit and schedules another pass instead of being lost.
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean enabled = this.enabled;
        // Stays VISIBLE when enabled is true and is switched to GONE only for false.
        int toggleVisibility = View.VISIBLE;
        // Bit 1 comes from setEnabled and bit 2 from markDirty; either one means every
        // enabled-dependent view must be refreshed.
        if ((dirtyFlags2 & 3) != 0) {
            if ((dirtyFlags2 & 3) != 0) {
                long extraFlags;
                if (enabled) {
                    dirtyFlags2 = 8 | dirtyFlags2 | 32;
                    extraFlags = 128;
                } else {
                    dirtyFlags2 = 4 | dirtyFlags2 | 16;
                    extraFlags = 64;
                }
                dirtyFlags2 |= extraFlags;
            }
            // Example: enabled true gives an INVISIBLE divider, the agree-to-all text and a
            // VISIBLE title; false gives a GONE divider, the plain agree text and a GONE title.
            dividerVisibility = enabled ? View.INVISIBLE : View.GONE;
            actionButtonValue = this.actionButton.getResources().getString(enabled ? R.string.dt_consent_data_privacy_settings_agree_to_all_text : R.string.consent_page_agree_button_agree_text);
            if (!enabled) {
                toggleVisibility = View.GONE;
            }
            subtitleVisibility = toggleVisibility;
        } else {
            // With neither bit set nothing is applied below, so these placeholder values never
            // reach a view.
            dividerVisibility = 0;
            actionButtonValue = null;
            subtitleVisibility = 0;
        }
        // Only the low two bits are tested here; the higher bits ORed in above do not change what
        // gets applied.
        if ((dirtyFlags2 & 3) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, actionButtonValue);
            this.titleText.setVisibility(subtitleVisibility);
            this.divider.setVisibility(dividerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setEnabled(boolean Enabled) {
        // The field is written before the bit is set, so the pass that requestRebind schedules
        // reads the new value.
        this.enabled = Enabled;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void markDirty() {
        synchronized (this) {
            // Assigns rather than ORs, dropping a pending bit 1; bit 2 alone still passes the &3
            // test, so the full refresh still happens.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }
}
