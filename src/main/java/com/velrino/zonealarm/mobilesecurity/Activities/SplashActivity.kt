/*
 * Runs app start-up and routes to the next screen once shared initialization ends. onCreate
 * injects dependencies, resets InitManager's flag and starts the startup services on a background
 * thread. onResume registers a receiver for the init-finished broadcast and, one second later,
 * either moves on at once or starts the modules and InitManager's timed wait. InitManager waits up
 * to three seconds on a shared lock for the third-party observable, then marks init as done and
 * broadcasts. onInitFinished then chooses client consent, activation or the main screen, and the
 * consent result re-enters that choice.
 */
package com.velrino.zonealarm.mobilesecurity.Activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import alerts.AppHelper
import alerts.AppStartup
import alerts.ForegroundStateHolder
import alerts.LicenseState
import app.callback.ActivationController
import app.callback.InitializableModule
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher
import de.telekom.protectmobile.R
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import app.prefs.keys.PreferenceKeys
import app.logging.FileLogger
import io.reactivex.Observable
import app.settings.ProtectionEventListener

open class SplashActivity : AppCompatActivity() {

    @Inject lateinit var licenseUtils: LicenseState
    @Inject lateinit var utils: AppHelper
    @Inject lateinit var tracker: ProtectionEventListener

    @Inject lateinit var flavorApi : ActivationController
    @Inject lateinit var sp: SharedPreferences

    @Inject lateinit var launchServices: AppStartup

    @Inject lateinit var foregroundServiceManager : ForegroundServiceLauncher

    /*
     class for listening to init completion.
     upon completion next step is started.
    */
    private val initCheckHandler = Handler(Looper.getMainLooper())

    /**
     * Both this receiver and the delayed check in onResume can call onInitFinished. The receiver
     * is registered only between onResume and onPause, so a broadcast sent while the activity is
     * paused is missed. The next onResume's check covers it, because initFinished is already true
     * by then.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onInitFinished()
        }
    }

    /**
     * Only an ACTION_VIEW intent that carries a data URI is passed to the controller; any other
     * intent, or one without data, gives null.
     */
    private fun parseActivationCode(intent: Intent?): String? {
        if (intent?.action != null && Intent.ACTION_VIEW == intent.action) {
            intent.data?.let {
                return flavorApi.resolveUri(it, utils)
            }
        }
        return null
    }

    /*
     register a broadcast listener, and post a check of the init state after 1 sec.
    */
    override fun onResume() {
        super.onResume()
        FileLogger.info("$logTag, onResume")

        flavorApi.onResume(this)

        registerReceiver(receiver, IntentFilter("intent_action_init_finished"))
        FileLogger.info("register receiver (" + logTag + ")")

        // Runs on the main thread after 1000 ms. If init is not finished, the modules are
        // initialized with false and a waiting thread starts, and the receiver later gets its
        // broadcast. If init is already finished, the activity moves on directly.
        initCheckHandler.postDelayed({
            // Requires InitManager.createInstance to have been called earlier, otherwise this
            // throws.
            val manager = InitManager.currentInstance()!!
            if (!manager.isAllInitFinished()) {
                launchServices.initModules(false)
                manager.startInitWait(applicationContext)
            } else {
                onInitFinished()
            }
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Removing pending callbacks keeps the delayed check from firing after pause.
        // Unregistering matches onResume's registration, so each resume and pause pair registers
        // the receiver exactly once.
        initCheckHandler.removeCallbacksAndMessages(null)
        unregisterReceiver(receiver)
        FileLogger.info("unregister receiver (" + logTag + ")")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ForegroundStateHolder.setForegroundFlag(true)
        (applicationContext as ZaApplication)
            .zaComponent.injectSplashActivity(this)

        tracker.onSetupComplete()

        FileLogger.info("SplashActivity - Foreground: true")

        recordFirstLaunch()
        setupStatusBar()

        // initializing data used to monitor std services init
        InitManager.currentInstance()!!.clearInitFlag()

        // The network check and service start run on a new thread, so onCreate returns without
        // waiting for them.
        Thread(Runnable {
            tracker.onNetworkCheck(19)
            launchServices.start()
        }).start()
    }

    private fun recordFirstLaunch() {
        // Only the first launch is stored; later launches find the key and keep the original
        // timestamp.
        if (!sp.contains(PreferenceKeys.DISPLAY_APP_UI_FOR_FIRST_TIME_TIME)) {
            sp.edit().putLong(PreferenceKeys.DISPLAY_APP_UI_FOR_FIRST_TIME_TIME, System.currentTimeMillis()).commit()
        }
    }

    private fun setupStatusBar() {
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@SplashActivity, R.color.primary_dark)
        }
    }

    private fun startClientConsent() {
        val intent = Intent(this, ClientConsentActivity::class.java)
        // The result comes back through onActivityResult under CLIENT_CONSENT_ACTIVITY.
        startActivityForResult(intent, CLIENT_CONSENT_ACTIVITY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CLIENT_CONSENT_ACTIVITY) {
            // RESULT_OK runs the routing choice again. Any other code, including Back from the
            // consent screen (which leaves the default RESULT_CANCELED), finishes the splash too.
            if (resultCode == RESULT_OK) {
                onInitFinished()
            } else {
                finish()
            }
        }
    }

    /**
     * Reached from the receiver, the delayed check and onActivityResult. The order of the checks
     * gives consent priority over the no-license screen, and the no-license screen priority over
     * the main screen.
     */
    private fun onInitFinished() {
        // release connection to third-party library observer
        InitManager.currentInstance()?.disposeObserver()

        if (utils.shouldShowClientConsentPage()) {
            startClientConsent()
        } else if (licenseUtils.shouldShowNoLicenseScreen()) {
            navigateToActivation(parseActivationCode(intent))
        } else {
            goToMainScreen()
        }
    }

    private fun navigateToActivation (activationCode: String?) {
        FileLogger.info("moving to activation activity")
        val launchIntent = Intent(this@SplashActivity, ActivationActivity::class.java)
        // The extra is added only when a code was parsed.
        activationCode?.let { launchIntent.putExtra("ACTIVATION_CODE", it) }
        launchIntent.also {
            startActivity(it)
            this@SplashActivity.finish()
        }
    }

    protected open fun goToMainScreen() {
        // runOnUiThread lets this be called from any thread while the activity change still
        // happens on the UI thread.
        runOnUiThread{
            FileLogger.info("Advance to MainActivity")
            stopForegroundService()
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            this@SplashActivity.finish()
        }
    }

    @SuppressLint("NewApi")
    private fun stopForegroundService() {
        val context = applicationContext
        // The service is stopped only on API 26 or later when no license is active; with an active
        // license it keeps running.
        if (AppHelper.getSdkVersion() >= Build.VERSION_CODES.O
            && context != null
            && !licenseUtils.isLicenseActive()
        ) {
            FileLogger.info("SplashActivity - stop service")
            foregroundServiceManager.stop(context)
        }
    }

    /*
     class for monitoring the shared third-party lib init finished or initializables timeout (e.g. services start operation)
    */
    class InitManager protected constructor() {

        /**
         * Set by observeThirdPartyLib. disposeObserver dereferences it with !!, so it must be set
         * before that call.
         */
        private var observerDisposable : Disposable? = null
        /**
         * isAllInitFinished reads this list only while initFinished is false, but waitAndBroadcast
         * always iterates it. observeThirdPartyLib must therefore supply a non-null list before
         * either path runs.
         */
        private var initializables : List<InitializableModule>? = null

        /**
         * Volatile because the wait thread writes it and the main thread reads it in
         * isAllInitFinished.
         */
        @Volatile private var initFinished = false

        /**
         * Returns true when the flag is set or every module reports done. For example, flag false
         * with modules [done, pending] gives false, and flag false with an empty list gives true.
         */
        fun isAllInitFinished() : Boolean {
            if (!initFinished) initializables!!.forEach {
                if (!it.hasInitFinished()) return false
            }
            return true
        }

        fun clearInitFlag() {
            initFinished = false
        }

        fun startInitWait(context: Context) {
            Thread(Runnable { waitAndBroadcast(context) }).start()
        }

        fun disposeObserver() {
            if (!observerDisposable!!.isDisposed) {
                FileLogger.info("disposing third-party-lib observer connection")
                observerDisposable?.dispose()
            } else {
                FileLogger.info("disposable already disposed")
            }
        }

        // private function below run on non-UI thread
        private fun waitAndBroadcast(context: Context) {
            // Waits on the shared lock for at most 3000 ms, and onObserverResult's notifyAll ends
            // the wait early. The check happens under the same lock, so a notify cannot slip in
            // between the check and the wait.
            synchronized(lock) {
                if (!isAllInitFinished())
                {
                    try {
                        (lock as java.lang.Object).wait(3000)
                    } catch (e: InterruptedException) {
                        FileLogger.error("error on monitor observer (ThirdPartyLibObserver)", e)
                    }
                }
            }
            // Set whether the wait ended by notify or by timeout, so later isAllInitFinished calls
            // return true and the splash moves on.
            initFinished = true
            context.sendBroadcast(Intent("intent_action_init_finished"))
            // Modules that are still not done are reported as timed out, both to the file log and
            // as a non-fatal event.
            for (initItem in initializables!!) {
                if (!initItem.hasInitFinished()) {
                    initItem.apply {
                        val name = getName()
                        FileLogger.warn("$name - init passed timeout")
                        AppHelper.logNonFatal(name + " - init passed timeout")
                    }
                }
            }
        }

        /**
         * The emitted value is ignored; any emission counts as finished and wakes the waiting
         * thread.
         */
        private fun onObserverResult(result: Boolean?) {
            synchronized(lock) {
                initFinished = true
                (lock as java.lang.Object).notifyAll()
            }
        }

        /**
         * Resets the flag, replaces the module list and subscribes, so the wait always starts from
         * a cleared state.
         */
        fun observeThirdPartyLib(observable: Observable<Boolean>, modules: List<InitializableModule>?) {
            clearInitFlag()
            initializables = modules
            observerDisposable = observable.subscribe { onObserverResult(it) }
        }

        companion object {
            private val lock = Object()
            /**
             * A single shared instance that createInstance replaces; currentInstance returns null
             * until it has been called.
             */
            private var instance : InitManager? = null

            @JvmStatic
            fun createInstance() {
                instance = InitManager()
            }

            @JvmStatic
            fun currentInstance() : InitManager? = instance
        }

    }

    companion object {
        private val logTag  = SplashActivity::class.java.simpleName
        /**
         * Request code that onActivityResult matches to recognize the consent activity's result.
         */
        private const val CLIENT_CONSENT_ACTIVITY = 10001
    }
}
