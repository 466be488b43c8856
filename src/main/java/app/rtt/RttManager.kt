/*
 * Singleton that passes app-open, logout and trigger events to a handler loaded by reflection when
 * the manager is first built. If loading fails, the handler stays null and every call does
 * nothing. App-open and trigger calls go through only while getActiveHandler's checks pass, but
 * logout reaches the handler regardless.
 */
package app.rtt

import android.content.Context
import com.moengage.core.SdkConfig
import config.ConfigManager
import events.Event
import logger.Logger
import storage.DeviceBuilder

class RttManager private constructor(){

    private val tag: String = "Core_RttManager"

    private var handler: RttHandler? = null

    init {
        loadHandler()
    }

    private fun loadHandler(){
        try {
            // Any failure here is caught and only logged, and loading is never tried again.
            handler = Class.forName("com.moengage.rtt.internal.RttHandleImpl").newInstance() as RttHandler
        } catch (e: Exception) {
            Logger.e("$tag loadHandler() : Rtt module not found")
        }
    }

    fun onAppOpen(context: Context) {
        getActiveHandler(context)?.onAppOpen(context)
    }

    fun onLogout(context: Context) {
        handler?.onLogout(context)
    }

    fun showTrigger(context: Context, event: Event) {
        val activeHandler = getActiveHandler(context)
        val campaignId = event.campaignId
        val payload = event.payload
        // A trigger without a campaign id or payload is dropped, and so is every trigger while the
        // handler is inactive.
        if(campaignId == null || payload == null || activeHandler == null){
            return
        }

        activeHandler.showTrigger(context, event)
    }

    // The handler is only handed out while RTT is enabled and the SDK is active
    private fun getActiveHandler(context: Context): RttHandler? {
        val coreInstance = SdkConfig.getConfig()
        val rtt = DeviceBuilder.getRepository(context, coreInstance)
        return if (ConfigManager.getInstance().isRttEnabled() && !rtt.getDevicePreferences().optedOut &&
            rtt.getFeatureStatus().isEnabled()){
            handler
        } else {
            null
        }
    }

    companion object {
        @Volatile
        private var instance: RttManager? = null

        @JvmStatic
        fun getInstance(): RttManager {
            // The outer null check skips the lock once the instance exists. The inner check stops
            // two threads that both saw null from each building an instance.
            if (instance == null) {
                synchronized(RttManager::class.java) {
                    if (instance == null)
                        instance = RttManager()
                }
            }
            return instance as RttManager
        }
    }
}
