/*
 * Creates notification channels and routes incoming push payloads. getSharedInstance lazily
 * creates one shared instance. createMoEngageChannels creates a general channel and a silent
 * rich-content channel on API 26 and later, skipping ids that already exist. handleMapPushPayload
 * turns a map into a Bundle and passes it to handlePushPayload, which submits a task when called
 * on the main thread and otherwise calls the push handler directly. Exceptions in these entry
 * points are logged, not rethrown.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Looper
import app.task.TaskManager
import push.task.ShowNotificationTask
import push.PushManager
import logger.Logger2
import utils.MoEUtils

class PushHelper {

    private val TAG: String = "PushBase_5.2.00_PushHelper"

    companion object {
        private var mSelf: PushHelper? = null;

        @JvmStatic
        fun getSharedInstance(): PushHelper {
            // The first check returns an existing instance without locking. The second check
            // inside the lock reuses an instance made by a thread that took the lock first.
            return mSelf ?: synchronized(PushHelper::class.java) {
                val instance = mSelf ?: PushHelper()
                mSelf = instance
                instance
            }
        }
    }

    fun createChannel(context: Context, channelId: String, channelName: String,
                      enableVibration: Boolean, muteSound: Boolean) {

        // Notification channels exist only from Android O (API 26), so on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        // An existing channel is left untouched, so different arguments for an already used id
        // have no effect.
        if (ChannelUtils.isChannelCreated(context, channelId)) {
            /* Channel already exists */
            return
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        channel.enableVibration(enableVibration)
        if (muteSound) {
            // A null sound and null attributes make the channel silent; otherwise it keeps the
            // default sound.
            channel.setSound(null, null)
        }
        notificationManager.createNotificationChannel(channel)
    }

    fun createMoEngageChannels(context: Context) {

        try {
            Logger2.verbose("$TAG createMoEngageChannels() : ")
            createChannel(context, "moe_default_channel", "General", true, false);
            createChannel(context, "moe_rich_content", "Rich Notification", false, true);
        } catch (e: Exception) {
            Logger2.error("$TAG createMoEngageChannels() : ", e)
        }
    }

    fun handlePushPayload(context: Context, pushPayload: Bundle) {
        try {
            // On the main thread, display work is queued as a ShowNotificationTask; on any other
            // thread it runs synchronously on that thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                TaskManager.getInstance().submit2(
                        ShowNotificationTask(
                                context, "SHOW_NOTIFICATION",
                                pushPayload
                        )
                )
            } else {
                PushManager.getInstance().getPushHandler().handlePushPayload(context, pushPayload);
            }
        } catch (e: Exception) {
            Logger2.error("$TAG handlePushPayload() : ", e)
        }
    }

    fun handleMapPushPayload(context: Context, pushPayload: Map<String, String>) {
        try {
            var bundle:Bundle ?= MoEUtils.convertMapToBundle(pushPayload);
            // If the map cannot be converted, the payload is dropped without logging.
            if (bundle == null) {
                return
            }
            handlePushPayload(context, bundle);
        } catch (e: Exception) {
            Logger2.error("$TAG handlePushPayload() : ", e)
        }
    }
}
