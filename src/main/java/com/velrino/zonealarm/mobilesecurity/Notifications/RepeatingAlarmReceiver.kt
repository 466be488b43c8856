/*
 * Receives repeating alarms and, while the license is active, turns a weekly summary alarm into a
 * notification and logs the next summary. Alarm types other than 3 are ignored. With an inactive
 * license, every alarm instead cancels the summary schedule through SummaryManager. cancelAlarm
 * rebuilds a broadcast PendingIntent for this receiver and asks AlarmManager to cancel the
 * matching alarm. It then removes the notification with the given id.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import alerts.LicenseState
import app.logging.FileLogger
import app.summary.SummaryManager
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class RepeatingAlarmReceiver : BroadcastReceiver() {
	@Inject
	lateinit var zaNotificationManager: NotificationHelper

	@Inject
	lateinit var summaryManager: SummaryManager

	@Inject
	lateinit var licenseUtils: LicenseState

	override fun onReceive(context: Context, intent: Intent) {
		(context.applicationContext as ZaApplication).zaComponent.injectRepeatingAlarmReceiver(this)
		if (!licenseUtils.isLicenseActive()) {
			resetAlarm(context, summaryManager)
		} else {
			when (intent.getIntExtra("repeating_alarm_type", -1)) {
				// weekly summary alarm
				3 -> {
					zaNotificationManager.handleAction(WeeklySummaryNotification())
					summaryManager.logNextWeeklySummary(intent)
				}
			}
		}
	}

	companion object {

		fun cancelAlarm(context: Context, requestCode: Int, notificationId: Int, zaNotificationManager: NotificationHelper) {
			// AlarmManager.cancel removes alarms whose intent matches this one by
			// Intent.filterEquals, and extras are not part of that match.
			val alertIntent = PendingIntent.getBroadcast(context, requestCode, Intent(context, RepeatingAlarmReceiver::class.java), PendingIntent.FLAG_CANCEL_CURRENT)
			val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			am.cancel(alertIntent)
			zaNotificationManager.cancelNotification(notificationId)
		}

		fun resetAlarm(context: Context?, summaryManager: SummaryManager?) {
			FileLogger.info("User isn't registered - handling repeating alarms")
			// Both arguments are declared nullable, yet a null for either one throws
			// NullPointerException here.
			summaryManager!!.cancel(context!!)
		}
	}
}
