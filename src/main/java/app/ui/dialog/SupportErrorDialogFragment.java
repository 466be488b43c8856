/*
 * Shows a ready-made Dialog inside an AndroidX DialogFragment and forwards cancel events to an
 * optional listener, matching ErrorDialogFragment for the framework fragment API.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import y4.g_2;

public class SupportErrorDialogFragment extends DialogFragment {

    private Dialog mDialog = null;
    private DialogInterface.OnCancelListener mCancelListener = null;

    /**
     * Creates a new instance of {@link SupportErrorDialogFragment}.
     */
    public static SupportErrorDialogFragment newInstance(Dialog dialog,
                                                         DialogInterface.OnCancelListener cancelListener) {
        SupportErrorDialogFragment frag = new SupportErrorDialogFragment();

        dialog = g_2.j(dialog, "Cannot display null dialog");
        // Clears the dialog's own cancel and dismiss listeners, because the fragment installs its
        // own listeners on the dialog it shows and routes cancel through onCancel.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        frag.mDialog = dialog;
        if (cancelListener != null) {
            frag.mCancelListener = cancelListener;
        }
        return frag;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.mCancelListener != null) {
            this.mCancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment recreated through its no-argument constructor has no stored dialog, so dialog
        // mode is switched off for the null result.
        if (mDialog == null) {
            this.setShowsDialog(false);
        }
        return this.mDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
