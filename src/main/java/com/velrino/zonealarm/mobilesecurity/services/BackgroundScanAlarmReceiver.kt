/*
 * Handles alarm broadcasts by first injecting its dependencies from the application component,
 * then dispatching on an integer alarm type carried in the intent. Type 1 records the
 * routine-check time and, on Android O and later with an active license, asks the license state to
 * check for updates. Type 2 wakes the background file search scheduler, and any other type is only
 * logged.
 */
package com.velrino.zonealarm.mobilesecurity.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build

import javax.inject.Inject

import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager

import alerts.AppHelper
import alerts.LicenseState

import app.activation3.ActivationClient
import app.bridedex.BackgroundSearchScheduler
import app.logging.FileLogger

class BackgroundScanAlarmReceiver : BroadcastReceiver() {

  @Inject
  lateinit var licenseRestClientUsage: ActivationClient

  @Inject
  lateinit var sp: SharedPreferences

  @Inject
  lateinit var urlFilteringManager: UrlFilteringManager

  @Inject
  lateinit var fileSearchScheduler: BackgroundSearchScheduler

  @Inject
  lateinit var licenseUtils: LicenseState

  override fun onReceive(context: Context, intent: Intent) {
    val zaApplication = context.applicationContext as ZaApplication
    // Injection must come first, because every lateinit field below is read afterwards and would
    // throw if still unset.
    zaApplication.zaComponent.injectBackgroundScanAlarmReceiver(this)//injects here

    if (!urlFilteringManager.isOnpFeatureSupported){
      urlFilteringManager.serviceIsNotSupportedStopFunctionality("Periodically")
    }
    // A missing extra yields -1, which falls through to the else branch and is only logged.
    val alarmCode =
      intent.getIntExtra("com.velrino.zonealarm.mobilesecurity.services.ALARM_TYPE", -1)
    when (alarmCode) {
      1 -> onRoutineCheck(context)
      2 -> fileSearchScheduler.onAlarmWake()
      else -> FileLogger.error("Unfamiliar alarm type")
    }
  }

  private fun onRoutineCheck(context: Context) {
    FileLogger.info("Routine check received")
    // commit() writes synchronously, so the timestamp is stored before the receiver returns.
    sp
      .edit()
      .putLong("last_routine_scan_time", System.currentTimeMillis())
      .commit()
    if (AppHelper.getSdkVersion() >= Build.VERSION_CODES.O) {
      if(licenseUtils.isLicenseActive()) {
        licenseUtils.checkLicenseUpdate(context, licenseRestClientUsage, urlFilteringManager)
      }
    }
    FileLogger.info("Schedule next routine check for 1 day")
  }
}
