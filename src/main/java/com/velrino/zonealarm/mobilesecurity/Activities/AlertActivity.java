package com.velrino.zonealarm.mobilesecurity.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.ui.screens.MaliciousAppAlertFragment;
import app.ui.screens.MaliciousNetworkDialog;

/**
 * See-through host for the alert popups shown over other apps: type 1 is a malicious network
 * (extra "network_name"), type 2 a malicious app (extra "threat_app_model"). The type is set by the
 * caller before it starts this activity, and reset when the popup is dismissed.
 */
public class AlertActivity extends AppCompatActivity {

    private static int alertType;
    private static boolean alertShowing;

    public static synchronized void setAlertType(int type) {
        alertType = type;
    }

    public static synchronized void resetAlertType() {
        alertType = 0;
        alertShowing = false;
    }

    public static synchronized boolean hasAlertType() {
        return alertType != 0;
    }

    public static synchronized boolean isAlertShowing() {
        return alertShowing;
    }

    public static void onAlertDismissed() {
        resetAlertType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fragment manager brings the popup back by itself.
            return;
        }
        DialogFragment popup;
        switch (alertType) {
            case 1:
                popup = MaliciousNetworkDialog.newInstance(getIntent().getStringExtra("network_name"));
                break;
            case 2:
                popup = MaliciousAppAlertFragment.newInstance(getIntent().getSerializableExtra("threat_app_model"));
                break;
            default:
                finish();
                return;
        }
        synchronized (AlertActivity.class) {
            alertShowing = true;
        }
        popup.show(getSupportFragmentManager(), "alert");
    }
}
