/*
 * Dialog that reports an analysed APK file as malicious, or says the scan failed, and lets the
 * user close it, remove the file or install it anyway. newInstance packs the ThreatRecord and the
 * error flag into the arguments; onCreateDialog reads them back before showResult picks the
 * visible views. Closing, cancelling, installing and the remove callback all go through the
 * overridden dismiss, which also finishes the host activity and logs the close. Installing anyway
 * first records the file as handled in the mute preferences and hands fresh malware and APK-threat
 * notifications to the NotificationHelper.
 */
package app.ui.screens;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import alerts.AppHelper;

import app.stats.PackageInspector;
import app.stats.ThreatRecord;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.ApkThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.telekom.protectmobile.R;

import app.logging.FileLogger;

import app.prefs.keys.PreferenceKeys;

import app.store.ApkFileDbHelper;

import java.io.File;

public class InstallerDialog extends DialogFragment {

    private static final String TAG = InstallerDialog.class.getSimpleName();
    /**
     * Read from the arguments in onCreateDialog; its getPackageName value is passed to the
     * installer and the remove dialog and is treated as a file path in the log lines.
     */
    private ThreatRecord model;
    /**
     * Keeps its false default when no arguments are present.
     */
    private boolean errorOccurred = false;
    private FrameLayout circleLayout;
    private LinearLayout buttonsLayout;
    private TextView dialogMessage;
    private TextView dialogTitle;

    /**
     * Public fields assigned from outside this class. installer performs the install,
     * notificationBus receives notification actions, threatFactorUtils and scanResult feed the
     * MalwareAppNotification, and fileRemoveHelper goes to the remove dialog.
     */
    public AppHelper installer;
    public NotificationHelper notificationBus;
    public ThreatFactorUtils threatFactorUtils;
    public PackageInspector scanResult;
    public ApkFileDbHelper fileRemoveHelper;

    public static InstallerDialog newInstance(ThreatRecord model, boolean errorOccurred){
        InstallerDialog dialog = new InstallerDialog();
        Bundle args = new Bundle();
        args.putSerializable(MODEL_ARG, model);
        args.putBoolean(ERROR_OCCURRED_ARG, errorOccurred);
        dialog.setArguments(args);
        return dialog;
    }

    private void showResult(boolean errorOccurred){
        // On failure the circle, buttons and title are hidden, leaving only the scan-failed
        // message; otherwise all three are shown with the malicious-file message.
        if (errorOccurred) {
            circleLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            dialogTitle.setVisibility(View.GONE);
            dialogMessage.setText(getResources().getString(R.string.scan_failed_message_dialog));
        }else {
            circleLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogMessage.setText(getResources().getString(R.string.file_malicious_message_dialog));
        }
    }

    private void bindViews(View rootView) {
        circleLayout = rootView.findViewById(R.id.circleLayout);
        buttonsLayout = rootView.findViewById(R.id.buttonsLayout);
        dialogMessage = rootView.findViewById(R.id.dialogMessage);
        dialogTitle = rootView.findViewById(R.id.dialogTitle);

        rootView.findViewById(R.id.closeBtn)
                .setOnClickListener(this::onCloseClicked);

        rootView.findViewById(R.id.removeFileBtn)
                .setOnClickListener(this::onRemoveFileClicked);

        rootView.findViewById(R.id.installFileBtn)
                .setOnClickListener(this::onInstallFileClicked);
    }

    private void onCloseClicked(View view) {
        closeDialog();
    }

    private void onRemoveFileClicked(View view){
        removeFile();
    }

    private void onInstallFileClicked(View view){
        installAnyway();
    }


    /**
     * Passes an APK threat notification to the {@link NotificationHelper} and closes the dialog.
     */
    private void notifyAndClose(){
        notificationBus.handleAction(new ApkThreatNotification());
        dismiss();
    }


    /**
     * Prevents from the app to notify about this threat again.
     * For example, if the user decides to install the APK file, the app should not notify anymore
     * about this threat.
     * @param model - The model contains data about the threat the user handles.
     */
    private void markFileHandled(ThreatRecord model){

        // The record's secondary key and primary key each become a preference key set to true in
        // the mute preferences.
        String hashCode = model.getSecondaryKey();
        String packageName = model.getPrimaryKey();

        // commit writes synchronously, so the muted flags are stored before the notifications
        // below are refreshed and before installAnyway starts the install.
        getActivity().getSharedPreferences(PreferenceKeys.SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(hashCode, true)
                .putBoolean(packageName, true)
                .commit();

        notificationBus.handleAction(
                new MalwareAppNotification(threatFactorUtils, scanResult));
        notificationBus.handleAction(new ApkThreatNotification());
    }


    /**
     * Closes the dialog without taking any action.
     */
    public void closeDialog() {
        dismiss();
    }


    /**
     * Installs the APK file anyway.
     * Before that, it marks the APK file as handled so the user is not notified about it again.
     */
    public void installAnyway() {
        markFileHandled(model);
        // An install failure is logged to the file log and to Crashlytics instead of propagating,
        // so the dialog still dismisses and the activity still finishes.
        try {
            installer.installApk(model.getPackageName(), getActivity());
        } catch (Exception e){
            FileLogger.error("Installer failed", e);
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("Installer failed");
            crashlytics.recordException(e);
        }
        dismiss();
        // Only the last path segment is logged; for example, a value ending in dir/app.apk logs
        // app.apk.
        FileLogger.info("Install suspicious "+new File(model.getPackageName()).getName()+" anyway - installer dialog");

    }

    public void removeFile() {
        // This dialog stays open here; it closes through notifyAndClose when the remove dialog
        // invokes that callback.
        alerts.DialogUtils.showRemoveApkDialog(getActivity(), model.getPackageName(), this::notifyAndClose, null, fileRemoveHelper);
        FileLogger.info("Remove file  "+new File(model.getPackageName()).getName()+" - installer dialog");
    }


    @Override
    public void dismiss() {
        // Finishing the host activity here means every caller of dismiss also ends the activity;
        // getActivity must still return the activity at this point.
        super.dismiss();
        getActivity().finish();
        FileLogger.info("Close Installer");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside tap cancels the dialog; routing that through dismiss makes
        // cancelling finish the activity too.
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.activity_analyze_result_dialog, null);
        bindViews(rootView);
        Bundle arguments = getArguments();
        // Without arguments model stays null and errorOccurred keeps its false default.
        if (arguments != null) {
            model = (ThreatRecord) arguments.getSerializable(MODEL_ARG);
            errorOccurred = arguments.getBoolean(ERROR_OCCURRED_ARG);
        }

        showResult(errorOccurred);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.info(TAG+" - onResume");
    }

    /**
     * Bundle keys shared by newInstance and onCreateDialog.
     */
    private static final String MODEL_ARG = "model_arg";
    private static final String ERROR_OCCURRED_ARG = "error_occurred_arg";
}
