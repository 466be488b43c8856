/*
 * Shows the result of scanning a file as a dialog, and the host activity closes along with it. The
 * ScannedApp and an error flag come in through the arguments. onCreateDialog reads them and shows
 * either a scan-failure message, with the circle, title and buttons hidden, or the malicious-file
 * message with them visible. Close and cancel dismiss at once; install-anyway first marks the file
 * handled in shared preferences and then installs; remove deletes the file and dismisses from the
 * delete callback. Every dismiss also finishes the activity.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.Apps.ScannedApp;
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.Notifications.ScanErrorNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.ScanRestrictedNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.ZaNotificationManager;
import com.velrino.zonealarm.mobilesecurity.config.PreferenceKeys;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;
import com.velrino.zonealarm.mobilesecurity.utils.DimensionUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.telekom.protectmobile.R;

import java.io.File;

public class InstallerDialogFragment extends DialogFragment {

    /**
     * Set only in onCreateDialog from the arguments; the install and remove handlers read its
     * path.
     */
    private ScannedApp model;

    @BindView(R.id.circleLayout)
    FrameLayout redCircle;

    @BindView(R.id.buttonsLayout)
    LinearLayout buttonsLayout;

    @BindView(R.id.dialogMessage)
    TextView message;

    @BindView(R.id.dialogTitle)
    TextView title;

    /**
     * Stays false unless the arguments say otherwise; it chooses the state showErrorState
     * displays.
     */
    private boolean errorOccurred = false;

    private static final String TAG = InstallerDialogFragment.class.getSimpleName();

    /**
     * Writes both keys as true with commit, which returns after the write completes, then hands
     * restricted-scan and scan-error actions to the notification manager.
     */
    private void markAsHandled(ScannedApp scannedApp){
        String dismissKey = scannedApp.getDismissKey();
        String handledKey = scannedApp.getHandledKey();
        SharedPreferences sharedPref = getActivity().getSharedPreferences(PreferenceKeys.SharedPrefs.FILE_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(dismissKey , true).putBoolean(handledKey, true).commit();
        ZaNotificationManager.getInstance().handleNotificationAction(new ScanRestrictedNotification());
        ZaNotificationManager.getInstance().handleNotificationAction(new ScanErrorNotification());
    }

    /**
     * Both values go into the arguments bundle for onCreateDialog to read, so ScannedApp must be
     * serializable.
     */
    public static InstallerDialogFragment newInstance(ScannedApp scannedFile, boolean m_errorOccurred) {
        InstallerDialogFragment f = new InstallerDialogFragment();

        // Supply the scanned file and the error flag as arguments.
        Bundle args = new Bundle();
        args.putSerializable("model_arg", scannedFile);
        args.putBoolean("error_occurred_arg", m_errorOccurred);
        f.setArguments(args);
        return f;
    }

    /**
     * In the error state the message is the only one of these four views left visible.
     */
    private void showErrorState(boolean errorOccurred) {
        if (errorOccurred) {
            redCircle.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            message.setText(getResources().getString(R.string.scan_failed_message_dialog));
        } else {
            redCircle.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            message.setText(getResources().getString(R.string.file_malicious_message_dialog));
        }
    }

    @OnClick(R.id.closeBtn)
    public void cancelInstallation(){
        dismiss();
    }

    /**
     * Overridden so every dismissal also finishes the host activity; getActivity must still return
     * non-null at that point.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        getActivity().finish();
        AppLogger.info("Close Installer");
    }

    @OnClick(R.id.installFileBtn)
    public void muteAndInstall(){
        // Marking happens before the install attempt, so the file is recorded as handled even if
        // installFile throws.
        markAsHandled(model);
        try {
            AccountHelper.getInstance().installFile(model.getPath(), getActivity());
        } catch (Exception e) {
            AppLogger.error("Installer failed", e);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("Installer failed");
            crashlytics.recordException(e);
        }
        dismiss();
        AppLogger.info("Install suspicious " + new File(model.getPath()).getName() + " anyway - installer dialog");
    }

    /**
     * Cancelling, for example with back or an outside tap, also runs dismiss, so the activity
     * finishes then as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        Activity currentActivity = getActivity();

        LayoutInflater inflater = currentActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_analyze_result_dialog, null);
        ButterKnife.bind(this, dialogView);

        Bundle arg = getArguments();
        if (arg != null) {
            // With no arguments, model stays null and errorOccurred keeps false.
            model = (ScannedApp) arg.getSerializable("model_arg");
            errorOccurred = arg.getBoolean("error_occurred_arg");
        }

        showErrorState(errorOccurred);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.info(TAG + " - onResume");
    }

    @OnClick(R.id.removeFileBtn)
    public void removeFile(){
        // The dialog closes only when deleteFile runs this callback; nothing else in removeFile
        // dismisses it.
        DimensionUtils.deleteFile(getActivity(), model.getPath(), new Runnable() {
            @Override
            public void run() {
                ZaNotificationManager.getInstance().handleNotificationAction(new ScanErrorNotification());
                dismiss();
            }
        }, null);
        // Logged right after deleteFile returns, not after the callback runs.
        AppLogger.info("Remove file  " + new File(model.getPath()).getName() + " - installer dialog");
    }
}
