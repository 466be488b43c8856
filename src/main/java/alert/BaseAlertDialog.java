/*
 * Shows an alert as a dialog fragment whose lifetime is tied to its host activity: closing the
 * dialog in any way finishes that activity, and also removes the task when the activity was its
 * task's root. onCreateDialog inflates the shared layout, hands any arguments to the subclass and
 * wires both buttons. It then calls the subclass hooks in a fixed order: readArguments,
 * prepareContent and onDialogReady. The go-to-app button dismisses and, from a root activity,
 * starts the main screen at the fragment the subclass names; the close button runs the cancel
 * path, which also ends in dismiss.
 */
package alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.logging.FileLogger;
import app.ui.binding.BaseDialogBinding;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import de.telekom.protectmobile.R;

import java.util.Objects;

public abstract class BaseAlertDialog extends DialogFragment {

    /**
     * Captured once in onCreateDialog and read later by setButtonText, dismiss and exitToApp, so
     * it reflects the host activity's position when the dialog was built.
     */
    private boolean isTaskRoot;

    protected BaseDialogBinding binding;

    protected BaseAlertDialog() {}

    private final void exitToApp() {
        // Dismissing first already finishes the host activity, and its task when it was root,
        // before the main screen is started below.
        this.dismiss();
        FileLogger.debug("isAppClosed = " + this.isTaskRoot);
        if (this.isTaskRoot) {
            FragmentActivity activity = this.getActivity();
            Intent intent = new Intent(activity, MainActivity.class);
            // Subclasses supply this value through getFragmentId.
            intent.putExtra("open_fragment", this.getFragmentId());
            // FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(268435456);
            Context context = this.requireContext();
            context.startActivity(intent);
        }
        FileLogger.info(this.getDialogName() + " - Go to app");
    }

    private final void handleCancelClick() {
        Dialog dialog = this.getDialog();
        Objects.requireNonNull(dialog);
        // Routing through onCancel rather than dismiss keeps the close button on the same path as
        // a normal cancel, so super.onCancel runs before dismissing; requireNonNull throws a
        // NullPointerException if no dialog exists yet.
        this.onCancel(dialog);
    }

    private final void bindClickListeners() {
        final BaseAlertDialog dialog = this;
        // Needs the binding to be set, so this runs only after inflation in onCreateDialog.
        this.getBinding().goToAppButton.setOnClickListener(view -> handleOkClick(dialog, view));
        this.getBinding().closeButton.setOnClickListener(view -> handleCancelButtonClick(dialog, view));
    }

    private static final void handleOkClick(BaseAlertDialog dialog, View view) {
        dialog.exitToApp();
    }

    private static final void handleCancelButtonClick(BaseAlertDialog dialog, View view) {
        dialog.handleCancelClick();
    }

    protected final void setBinding(BaseDialogBinding baseDialogBinding) {
        this.binding = baseDialogBinding;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.isTaskRoot) {
            // As task root, the whole task is removed; otherwise only the activity finishes and
            // whatever lies below it in the task returns.
            this.requireActivity().finishAndRemoveTask();
            FileLogger.debug("App is closed - " + this.getDialogName() + " close task");
        } else {
            this.requireActivity().finish();
        }
        FileLogger.info("Close " + this.getDialogName());
        // Runs on every close path, since exitToApp and onCancel both end in this method.
        AlertActivity.resetAlertType();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle saved) {
        Activity activity = this.requireActivity();
        // Must be read before setButtonText and before any click can call dismiss, because both
        // branch on it.
        this.isTaskRoot = activity.isTaskRoot();
        // Inflated with no parent and not attached, because the AlertDialog builder takes the root
        // view further down.
        ViewDataBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.alert_dialog_layout, null, false);
        this.setBinding((BaseDialogBinding)binding);
        Bundle arguments = this.getArguments();
        // Arguments are optional; without them readArguments is never called.
        if (arguments != null) {
            this.readArguments(arguments);
        }
        this.bindClickListeners();
        Resources resources = activity.getResources();
        this.setButtonText(resources);
        this.prepareContent();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(this.getBinding().getRoot());
        Dialog dialog = builder.create();
        // Touching outside does not cancel the dialog, so it closes only through its buttons or a
        // regular cancel such as the back key.
        dialog.setCanceledOnTouchOutside(false);
        // Runs before the dialog is returned and shown, so the hook sees prepared content that is
        // not yet on screen.
        this.onDialogReady();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.info(this.getDialogName() + " - onResume");
    }

    protected void setButtonText(Resources resources) {
        // A root activity gets the more-details label because the button then opens the main
        // screen; otherwise it only closes and reads OK. Subclasses may override this.
        if (this.isTaskRoot) {
            this.getBinding().goToAppButton.setText(resources.getString(R.string.more_details));
        } else {
            this.getBinding().goToAppButton.setText(resources.getString(R.string.ok));
        }
    }

    protected final BaseDialogBinding getBinding() {
        return this.binding;
    }
    protected abstract String getDialogName();

    protected abstract void onDialogReady();


    protected abstract void readArguments(Bundle bundle);

    protected abstract void prepareContent();

    protected abstract int getFragmentId();
}
