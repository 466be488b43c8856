/*
 * Binds a LinearLayout-rooted layout that has no bound variables. mapBindings gathers fifteen
 * views by id into a sixteen-slot array, and the private constructor casts each slot and passes it
 * by position into SignInBaseBinding, which stores it as a public field. Binding passes write no
 * views; a single dirty flag, set by markAllDirty and cleared by executeBindings, is all
 * hasPendingBindings reports.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import de.telekom.protectmobile.R;

import me.philio.pinentry.PinEntryView;

public class FragmentSmsRegistrationFlowBindingImpl extends SignInBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Values are array slots, and their order differs from SignInBaseBinding's parameter order,
     * which is why the constructor indexes slots out of sequence: slot 5 (id ccp) goes first as
     * countryCodePicker, slot 13 (countDownTimeTV) second as countDownTimeText.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.toolbarReplacementView, 1);
        viewIdMap.put(R.id.topImageView, 2);
        viewIdMap.put(R.id.layoutWrapper, 3);
        viewIdMap.put(R.id.welcomeTextView, 4);
        viewIdMap.put(R.id.ccp, 5);
        viewIdMap.put(R.id.phoneNumberWrapper, 6);
        viewIdMap.put(R.id.phoneNumberText, 7);
        viewIdMap.put(R.id.passwordWrapper, 8);
        viewIdMap.put(R.id.passwordEditText, 9);
        viewIdMap.put(R.id.passwordPinEntryView, 10);
        viewIdMap.put(R.id.resendCodeLayout, 11);
        viewIdMap.put(R.id.resendCodeTV, 12);
        viewIdMap.put(R.id.countDownTimeTV, 13);
        viewIdMap.put(R.id.registrationProgressBar, 14);
        viewIdMap.put(R.id.signInButton, 15);
    }

    private final LinearLayout rootLayout;

    private long dirtyBits = -1L;

    public FragmentSmsRegistrationFlowBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent,
                root, 16, includedLayouts, viewIdMap));
    }

    private FragmentSmsRegistrationFlowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's type in the layout, or a ClassCastException is thrown
        // here; an id absent from the layout leaves its slot null, and the field ends up null.
        super(bindingComponent, root, 0,
                (CountryCodePicker) bindings[5],
                (TextView) bindings[13],
                (LinearLayout) bindings[3],
                (EditText) bindings[9],
                (PinEntryView) bindings[10],
                (TextInputLayout) bindings[8],
                (EditText) bindings[7],
                (TextInputLayout) bindings[6],
                (ContentLoadingProgressBar) bindings[14],
                (RelativeLayout) bindings[11],
                (TextView) bindings[12],
                (Button) bindings[15],
                (View) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the field's initial -1 with 1 and requests the first pass.
        markAllDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyBits = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    public void markAllDirty() {
        synchronized (this) {
            dirtyBits = 1L;
        }
        requestRebind();
    }
}
