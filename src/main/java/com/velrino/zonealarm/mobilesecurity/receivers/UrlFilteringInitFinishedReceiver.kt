/*
 * Responds to the end of URL filtering initialization for the given main activity. When the
 * license is active, the activity does not yet report URL filtering as ready, and the device is
 * compatible, it passes a network notification to the notification helper. Then, unless the main
 * screen fragment is scanning, it may retry the fragment's pending screen. It also shows an
 * indefinite snackbar whose text depends on the ONP feature state level.
 */
package com.velrino.zonealarm.mobilesecurity.receivers

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import alerts.AppHelper
import alerts.LicenseState
import app.logging.FileLogger
import app.scan.ThreatStateManager
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.fragments.MainScreenFragment
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import com.google.android.material.snackbar.Snackbar
import de.telekom.protectmobile.R
import javax.inject.Inject

class UrlFilteringInitFinishedReceiver(private val mainActivity: MainActivity) :
    BroadcastReceiver() {

    @Inject
    lateinit var licenseUtils: LicenseState

    @Inject
    lateinit var zaNotificationManager: NotificationHelper

    @Inject
    lateinit var urlFilteringManager: UrlFilteringManager

    @SuppressLint("Range")
    override fun onReceive(context: Context?, intent: Intent?) {
        FileLogger.info("urlFilteringReceiver.onReceive (MainActivity)")
        context?.let {
            (context.applicationContext as ZaApplication).zaComponent.injectUrlFilteringInitFinishedReceiver(this)
            // All three conditions must hold. A false license check skips the other two calls,
            // because && short-circuits.
            if (licenseUtils.isLicenseActive() && !mainActivity.isUrlFilteringReady && urlFilteringManager.doesDeviceCompatible()) {
                zaNotificationManager.handleAction(NetworkNotification(mainActivity.applicationContext, urlFilteringManager))

                val mainScreenFragment: MainScreenFragment? = mainActivity.mainScreenFragment
                // A missing main screen fragment counts as not scanning, so the snackbar can still
                // appear even when no fragment exists.
                val scanning = mainScreenFragment?.isScanning() ?: false
                if (!scanning) {
                    // A missing fragment also counts as not visible, but the safe call then skips
                    // the retry, so only an existing, hidden fragment is retried.
                    val isVisible = mainScreenFragment?.isVisible ?: false
                    if (!isVisible) {
                        mainScreenFragment?.retryPendingScreen()
                    }
                    // This stays null for any level other than 0 or 2, which leaves the snackbar
                    // unshown and only logs a warning.
                    var snackResId: Int? = null
                    // For example, level 0 selects the text saying the feature is on, level 2 the
                    // text saying it is now available, and level 1 falls through to else.
                    when (ThreatStateManager.getInstance().onpFeatureState.level) {
                        0 -> {
                            snackResId = R.string.vpn_is_on_after_delayed_initialization
                            FileLogger.info("Display snackbar to user about url filtering is on")
                        }
                        2 -> {
                            snackResId =
                                R.string.vpn_is_now_available_after_delayed_initialization
                            FileLogger.info("Display snackbar to user about url filtering is now available")
                        }
                        else -> FileLogger.warn("Receive message to urlFilteringReceiver that ONP init finished, but vpn can't be prepared")
                    }
                    snackResId?.let {
                        // The snackbar is anchored to the activity toolbar, and with
                        // LENGTH_INDEFINITE it stays until it is dismissed or replaced.
                        AppHelper.createSnackbar(
                            mainActivity.applicationContext,
                            mainActivity.toolbar,
                            snackResId,
                            Snackbar.LENGTH_INDEFINITE,
                            true
                        ).show()
                    }
                }
            }
        }
    }
}
