package com.velrino.zonealarm.mobilesecurity.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

import app.logging.FileLogger;
import app.ui.screens.MaliciousAppAlertFragment;
import app.ui.screens.MaliciousNetworkDialog;

/**
 * Popup host for alerts raised while the app may be in the background: it shows one alert dialog
 * and the dialog finishes it (BaseAlertDialog). The alert type is set by whoever starts it:
 * 1 a malicious network (extra "network_name"), 2 a malicious app (extra "threat_app_model").
 * While a type is set, no other popup is started.
 */
public class AlertActivity extends AppCompatActivity {

    private static final String DIALOG_TAG = "alert_dialog";

    private static volatile int alertType = 0;

    public static void setAlertType(int type) {
        alertType = type;
    }

    public static void resetAlertType() {
        alertType = 0;
    }

    public static boolean hasAlertType() {
        return alertType != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the dialog fragment is restored by the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        switch (alertType) {
            case 1:
                MaliciousNetworkDialog.newInstance(getIntent().getStringExtra("network_name"))
                        .show(getSupportFragmentManager(), DIALOG_TAG);
                break;
            case 2:
                Serializable model = getIntent().getSerializableExtra("threat_app_model");
                if (model != null) {
                    MaliciousAppAlertFragment.newInstance(model).show(getSupportFragmentManager(), DIALOG_TAG);
                    break;
                }
                // fall through: nothing to show
            default:
                FileLogger.info("AlertActivity - no alert to show, type " + alertType);
                resetAlertType();
                finish();
        }
    }
}
