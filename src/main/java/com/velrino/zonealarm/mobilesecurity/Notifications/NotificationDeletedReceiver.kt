/*
 * Reacts to a dismissed notification by clearing its stored record in the injected shared
 * preferences. A deletion extra of "6" clears one slot in a character string stored under
 * notification_id. Any other value, including a missing extra, resets APP_NOTIFICATION_ID to -1.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.logging.FileLogger
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class NotificationDeletedReceiver : BroadcastReceiver() {

	@Inject
	lateinit var sharedPreferences: SharedPreferences

	override fun onReceive(context: Context, intent: Intent) {
		FileLogger.info("NotificationDeletedReceiver - onReceive")
		(context.applicationContext as ZaApplication).zaComponent.injectNotificationDeletedReceiver(this)

		when (intent.getStringExtra("notification_deletion_intent_extra")) {
			"6" -> clearNotificationId(intent, sharedPreferences)
			else -> clearAppNotificationId(sharedPreferences)
		}
	}

	companion object {
		private fun clearNotificationId(intent: Intent, preferences: SharedPreferences) {
			// handle the notification id
			val notificationId: Int = intent.getIntExtra("notification_id", 1000)
			val currentNotificationIds = preferences.getString("notification_id", "0000000000")!!
			val currentNotificationIdsChars = currentNotificationIds.toCharArray()
			// The slot index is the id minus 1000, so id 1003 sets character 3 to '0'. A missing
			// id extra defaults to 1000 and clears character 0. An id outside 1000 up to 1000 plus
			// the string length minus one throws an index error.
			currentNotificationIdsChars[notificationId - 1000] = '0'
			preferences.edit().putString("notification_id", String(currentNotificationIdsChars)).commit()
			FileLogger.info("delete notification (id) = $notificationId")
		}

		fun clearAppNotificationId(sharedPreferences: SharedPreferences) {
			sharedPreferences.edit().putInt("APP_NOTIFICATION_ID", -1).commit()
		}
	}
}
