/*
 * Dialog that sends the user to system notification settings for the foreground-service channel
 * "low_risk_id", or to the app's details screen before Android O. A static showing flag lets
 * callers ask whether the dialog is up without looking the fragment up; it is set when the dialog
 * is created and cleared on dismiss, cancel and view destruction. It can only attach to
 * MainActivity.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import de.telekom.protectmobile.R;

import app.logging.FileLogger;

/**
 *  Hide Notification dialog fragment
 */
public class HideNotificationFragment extends DialogFragment {
    private static  final String TAG = HideNotificationFragment.class.getSimpleName();
    protected Activity activity;
    /**
     * Static, so one value is shared by all instances; it lives only in memory and starts as false
     * after a process restart.
     */
    private static boolean showing = false;


    public static String getDialogTag() {
        return TAG;
    }

    public static boolean isShowing() {
        return showing;
    }

    private void onSettingsClicked(View view) {
        openNotificationSettings();
    }

    public static DialogFragment newInstance() {
        return new HideNotificationFragment();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host throws at attach time, since onCreateDialog and openNotificationSettings
        // rely on activity.
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        } else {
            throw new RuntimeException(context.toString() + " must be of MainActivity class");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Routes a back press or outside tap through the overridden dismiss so showing is reset.
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FileLogger.info(TAG + " - onCreateDialog");
        // Inflated with no parent because the AlertDialog supplies the container.
        View view = activity.getLayoutInflater().inflate(R.layout.fragment_hide_notification, null);
        view.findViewById(R.id.btnNotificationSettings).setOnClickListener(this::onSettingsClicked);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);
        AlertDialog dialog = dialogBuilder.create();
        showing = true;
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showing = false;
    }

    public void openNotificationSettings() {

        FileLogger.info(TAG + " - clicked on settings");
        Intent intent = new Intent();
        final String packageName = activity.getApplicationInfo().packageName;
        // On API 26+ this opens the settings page for the same channel buildForegroundNotification
        // uses; earlier versions have no channels, so the app details screen for this package
        // opens instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Open channel notification settings
            intent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.CHANNEL_ID", "low_risk_id");
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
        } else {
            //Open App Setting screen
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + packageName));
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        startActivity(intent);
    }
}
