/*
 * Handles a broadcast that retries install referrer registration. After injection, it asks the
 * referrer manager whether another attempt is allowed, given stored preferences, activation state
 * and license state. If an attempt is allowed and a referrer token is present, it counts the retry
 * and tries to register. If an attempt is allowed but no token has arrived, it only logs and waits
 * for a later broadcast. If no attempt is allowed, it cancels further retries.
 */
package com.velrino.zonealarm.mobilesecurity.installreferrer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.callback.ActivationController
import app.logging.FileLogger
import alerts.LicenseState
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class InstallReferrerRetryReceiver : BroadcastReceiver() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var flavorApi: ActivationController
    @Inject
    lateinit var licenseUtils: LicenseState
    @Inject
    lateinit var installReferrerManager: InstallReferrerManager

    /**
     * Injection runs on each delivery, because onReceive is where a Context first becomes
     * available to reach the application component.
     */
    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as ZaApplication).zaComponent.injectInstallReferrerRetryReceiver(this)
        // Only broadcasts whose extra is true raise the attempt count, and a missing extra reads
        // as false. This increment happens before the shouldRetry decision.
        if (intent.getBooleanExtra("IR_RETRY_INTERVAL_FIELD", false)) {
            installReferrerManager.incrementAttemptCount()
        }
        FileLogger.info("$TAG - onReceive start retry")
        if (installReferrerManager.shouldRetry(sharedPreferences, flavorApi, licenseUtils)) {
            // Retries are counted only when a token exists, so broadcasts that arrive before the
            // referrer event leave the retry count unchanged.
            if (installReferrerManager.hasReferrerToken()) {
                installReferrerManager.incrementRetryCount()
                installReferrerManager.tryRegister()
            } else {
                FileLogger.info("$TAG - onReceive - install referrer event still didn't received")
            }
        } else {
            FileLogger.info("$TAG - finished failed - IR retries is over (dt)")
            installReferrerManager.cancelRetry()
        }
    }

    companion object {
        private val TAG = InstallReferrerRetryReceiver::class.java.simpleName
    }
}
