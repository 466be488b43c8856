/*
 * Shows a ready-made Dialog inside a framework DialogFragment and forwards cancel events to an
 * optional listener. newInstance stores the dialog after clearing the dialog's own cancel and
 * dismiss listeners, since the fragment installs its own listeners on the dialog it returns.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import y4.g_2;

public class ErrorDialogFragment extends DialogFragment {

  private Dialog mDialog = null;
  private DialogInterface.OnCancelListener mCancelListener = null;

  /** Creates a new instance of {@link ErrorDialogFragment}. */
  public static ErrorDialogFragment newInstance(
      Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    ErrorDialogFragment frag = new ErrorDialogFragment();

    dialog = g_2.j(dialog, "Cannot display null dialog");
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
    if (mCancelListener != null) {
      mCancelListener.onCancel(dialog);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // mDialog lives only in a field, not in the arguments bundle, so an instance recreated through
    // the no-argument constructor has none. Dialog mode is then switched off for that null result.
    if (mDialog == null) {
      setShowsDialog(false);
    }
    return mDialog;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }
}
