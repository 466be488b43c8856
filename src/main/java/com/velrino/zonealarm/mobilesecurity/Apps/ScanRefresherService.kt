/*
 * Refreshes the scan status of apps that were only scanned locally, on the IntentService worker
 * thread. The companion start sends an intent with the refresh action and a type extra of 1, but
 * only when AppHelper.isInstallAllowed() is true. Otherwise it logs a non-fatal error.
 * onHandleIntent accepts only that action and type, injects the fields, and checks that background
 * scanning is enabled before calling refreshAppScans.
 */
package com.velrino.zonealarm.mobilesecurity.Apps

import android.app.IntentService
import android.content.Context
import android.content.Intent
import alerts.AppHelper
import app.logging.FileLogger
import app.scan.alarm.BackgroundScanScheduler
import app.stats.ThreatScanner
import app.store.ApkFileDbHelper
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class ScanRefresherService : IntentService(TAG) {

	@Inject
	lateinit var appThreatManager: ThreatScanner

	@Inject
	lateinit var dbHandler: ApkFileDbHelper

	private fun refreshAppScans() {
		// scan type 2: apps that were only scanned locally
		val models = dbHandler.getByScanTypes(2)
		// A non-empty list goes to scanListedFiles. Null and empty results are logged apart, and
		// nothing is scanned.
		if (models != null && models.isNotEmpty()) {
			FileLogger.info("Some apps have been scanned locally. Start refresh status with server")
			appThreatManager.scanListedFiles(models)
		} else if (models == null) {
			FileLogger.debug("No apps to refresh - models is null")
		} else {
			FileLogger.debug("All apps are check by server")
		}
	}

	override fun onHandleIntent(intent: Intent?) {
		if (intent != null && "com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.ACTION_CHECK_SCANS_REFRESH" == intent.action) {
			// Injection runs only after both checks pass, so the lateinit fields are filled just
			// before refreshAppScans reads them.
			if (intent.getIntExtra("type", 0) == 1) {
				(applicationContext as ZaApplication).zaComponent.injectScanRefresherService(this)
				if (BackgroundScanScheduler.isBackgroundScanEnabled(applicationContext)) {
					refreshAppScans()
				} else {
					FileLogger.info("Background apps refresh scan is disabled")
				}
			}
		}
	}

	companion object {
		private val TAG = ScanRefresherService::class.java.simpleName
		fun start(context: Context) {
			val intent = Intent(context, ScanRefresherService::class.java)
			intent.action = "com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.ACTION_CHECK_SCANS_REFRESH"
			intent.putExtra("type", 1)
			if (AppHelper.isInstallAllowed()) {
				context.startService(intent)
			} else {
				val error = "Can't start Refresh Scan's service - not safe"
				AppHelper.logNonFatal(error)
				FileLogger.info(error)
			}
		}
	}
}
