/*
 * Reacts to an SDK status change broadcast on behalf of the main activity instance passed into the
 * constructor. It updates the alerted-apps state with the value 1 and a source tag. Nothing
 * happens when the context is null or the license is not active. When the stored
 * scan-after-tutorial flag is set, or the main screen fragment is visible, the model is updated
 * without a popup. Otherwise the manager may show a popup.
 */
package com.velrino.zonealarm.mobilesecurity.receivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import alerts.AlertedAppsManager
import alerts.LicenseState
import app.logging.FileLogger
import app.prefs.keys.PreferenceKeys
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class SdkStatusChangeReceiver(private val mainActivity: MainActivity) : BroadcastReceiver() {

    @Inject
    lateinit var licenseUtils: LicenseState

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var modelUtils: AlertedAppsManager

    @SuppressLint("Range")
    override fun onReceive(context: Context?, intent: Intent?) {
        FileLogger.info("sdkStatusChangeReceiver.onReceive")
        // Injection sits inside the null check because the application component can only be
        // reached through the context.
        context?.let {
            (it.applicationContext as ZaApplication).zaComponent.injectSdkStatusChangeReceiver(this)
            if (!licenseUtils.isLicenseActive()) {
                FileLogger.info("Don't update malicious applications: no license")
                return
            }
            // The flag defaults to false when it is absent, so in that case the decision falls to
            // the fragment-visibility check.
            if (sharedPreferences.getBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, false)) {
                //block pop up, update status as alert found
                modelUtils.updateAlertedModel(1, "sdkStatusChangeReceiver")
            } else if (mainActivity.mainScreenFragment?.isVisible == true) {
                // Comparing with true treats a missing fragment the same as a hidden one, so both
                // cases go to the popup branch.
                modelUtils.updateAlertedModel(1, "sdkStatusChangeReceiver")
            } else {
                modelUtils.showPopupIfNeeded(1, "sdkStatusChangeReceiver")
            }
        }
    }
}
