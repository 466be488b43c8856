/*
 * Handles the mute action sent from a notification and stores the mute choice for the threat named
 * by the notification type extra. Registered UI components sit in a companion-level set shared by
 * every receiver instance, so their register and unregister calls decide who gets onAttach after a
 * mute. onReceive injects its fields first, because both branches use them. Type 1 records the
 * muted flag through RootChecker and notifies the components. Type 2 stores a stage fright flag
 * and passes a DeviceThreatNotification to the notification helper.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.callback.ActivationController
import app.callback.ContextConsumer
import app.logging.FileLogger
import app.prefs.keys.PreferenceKeys
import app.security.RootChecker
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import javax.inject.Inject

class MuteReceiver : BroadcastReceiver() {

	companion object {
		/**
		 * Being a HashSet, registering the same component twice keeps one entry. A component that
		 * is never unregistered stays referenced here.
		 */
		private val uiComponents: MutableCollection<ContextConsumer> = HashSet()
		fun register(uiComponent: ContextConsumer) {
			uiComponents.add(uiComponent)
		}

		fun unregister(component: ContextConsumer?) {
			(uiComponents as MutableCollection<ContextConsumer?>).remove(component)
		}
	}

	@Inject
	lateinit var rootChecker: RootChecker

	@Inject
	lateinit var zaNotificationManager: NotificationHelper

	@Inject
	lateinit var uiUpdater: ActivationController

	override fun onReceive(context: Context, intent: Intent) {
		(context.applicationContext as ZaApplication).zaComponent.injectMuteReceiver(this)
		FileLogger.info("Receive 'Mute' from notification")

		// -1 is the default when the extra is missing, and it is treated as no type given.
		val notificationType = intent.getIntExtra("notification type", -1)
		if (notificationType != -1) {
			val preferences = context.getSharedPreferences(PreferenceKeys.SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
			when (notificationType) {
				// rooted device
				1 -> {
					rootChecker.setMuted(preferences, true)
					// Every registered component gets onAttach with this receiver's context after
					// the muted flag is stored.
					if (uiComponents.isNotEmpty()) {
						for (component in uiComponents) {
							component.onAttach(context)
						}
					}
				}
				// stage fright vulnerability
				2 -> {
					// Opens the same mute preferences file again. commit() finishes the write
					// synchronously before the notification helper is called.
					val editor = context.getSharedPreferences(PreferenceKeys.SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
					editor.putBoolean(PreferenceKeys.SettingKeys.STAGE_FRIGHT_KEY, true).commit()
					zaNotificationManager.handleAction(DeviceThreatNotification(2))
				}
				else -> FileLogger.warn("Trying to build notification for unhandled-notification-type")
			}
		} else {
			FileLogger.warn("Receive mute action, but no vulnerability was specified")
		}
	}
}
