/*
 * Base dialog for alert screens shown over an activity. onCreateDialog inflates a shared layout,
 * binds its views, lets the subclass read its arguments and fill the views, then labels the main
 * button by whether the host activity is the root of its task. The close button, a cancel and the
 * main button all end in dismiss(), which finishes the host activity and tells AlertActivity the
 * alert is gone. The taskRoot flag set during creation is read later by dismiss() and goToApp() to
 * decide how the activity closes and whether MainActivity is started.
 */
package com.velrino.zonealarm.mobilesecurity.fragments.Abstract;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.Activities.AlertActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;

import de.telekom.protectmobile.R;

public abstract class AlertDialogFragment extends DialogFragment {
    @BindView(R.id.goToAppBtn)
    Button goToAppBtn;
    @BindView(R.id.dialogMessage)
    protected TextView message;
    /**
     * Set in onCreateDialog from Activity.isTaskRoot(); until then it is false, so dismiss()
     * before creation only finishes the activity.
     */
    private boolean taskRoot = false;

    protected abstract void setupDialog();

    /**
     * Called only when getArguments() is non-null, after the views are bound and before
     * initViews().
     */
    protected abstract void readArguments(Bundle args);

    protected abstract void initViews();

    /**
     * Sent to MainActivity as the "open_fragment" extra when goToApp() starts it.
     */
    protected abstract int getFragmentId();

    protected abstract String getLogName();

    protected AlertDialogFragment() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        final Activity activity = getActivity();
        // A task-root activity is removed together with its task on API 21 and later; older
        // versions can only finish it.
        if (!taskRoot) {
            activity.finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask();
            } else {
                activity.finish();
            }
            AppLogger.d("App is closed - "+getLogName()+" close task");
        }
        AppLogger.i("Close "+ getLogName());
		AlertActivity.onAlertDismissed();
    }

    @OnClick(R.id.closeBtn)
    public void onCloseButtonPressed() {
        // Going through onCancel makes the close button and a back press take the same path into
        // dismiss().
        this.onCancel(getDialog());
    }

    @OnClick(R.id.goToAppBtn)
    public void goToApp() {
        // dismiss() finishes the host activity first; only when it was the task root is
        // MainActivity then started in a new task, opened on this dialog's fragment id.
        dismiss();
        AppLogger.d("isAppClosed = " + taskRoot);
        if (taskRoot) {
            final Context context = getActivity();
            Intent launchIntent = new Intent(context, MainActivity.class);
            launchIntent.putExtra("open_fragment", getFragmentId());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        AppLogger.i(getLogName()+" - Go to app");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);
        ButterKnife.bind(this, dialogView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }

        // A task root gets the "more details" label because goToApp() will then open MainActivity;
        // otherwise the button reads "ok".
        taskRoot = activity.isTaskRoot();
        if (taskRoot) {
            goToAppBtn.setText(getResources().getString(R.string.more_details));
        } else {
            goToAppBtn.setText(activity.getResources().getString(R.string.ok));
        }

        initViews();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        // Outside touches are ignored, so the dialog closes only through its buttons or a cancel.
        dialog.setCanceledOnTouchOutside(false);
        setupDialog();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.i(getLogName()+" - onResume");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also finishes the host activity, because dismiss() does that.
        this.dismiss();
    }
}
