/*
 * Hosts the app's navigation graph and toolbar, and routes launch intents, deep links,
 * notification extras, menu choices and permission results to screens. onCreate injects the
 * dependencies, then binds the layout and sets up the toolbar. onResume then decides, in order,
 * whether to finish for the first-run tutorial, start a purchase, redirect to the disabled-client
 * or subscription screen, and finally apply a deep link or notification extra. Screen changes go
 * through navController plus setToolbarTitle, which turns the options menu off, while
 * configureMainScreenToolbar and the back handling turn it on again. Receivers are registered on
 * resume and unregistered on pause, and currentScreenId tells the tracker which screen is on top.
 */
package com.velrino.zonealarm.mobilesecurity.Activities

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.iterator
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.apps_permission.app_list.PermissionAppListOverviewFragment
import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment
import com.velrino.zonealarm.mobilesecurity.fragments.ClientIsDisabledFragment
import com.velrino.zonealarm.mobilesecurity.fragments.CloudSecurityReporter
import com.velrino.zonealarm.mobilesecurity.fragments.HideNotificationFragment
import com.velrino.zonealarm.mobilesecurity.fragments.MainScreenFragment
import com.velrino.zonealarm.mobilesecurity.fragments.SettingsFragment
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment
import com.velrino.zonealarm.mobilesecurity.fragments.privacy.PrivacyPolicyFragment
import com.velrino.zonealarm.mobilesecurity.history.RecentEventsFragment
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController
import com.velrino.zonealarm.mobilesecurity.receivers.SdkStatusChangeReceiver
import com.velrino.zonealarm.mobilesecurity.receivers.UrlFilteringInitFinishedReceiver
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import de.telekom.protectmobile.R
import app.callback.ActivationController
import app.settings.ProtectionEventListener
import app.stats.PackageInspector
import app.ui.binding.ToolbarFragmentBinding
import app.logging.FileLogger
import app.prefs.keys.PreferenceKeys
import app.setup.FeatureFlags
import app.permission.ui.PermissionAppListDirections
import app.ui.screens.MainScreenDirections
import app.captive.CaptivePortalChecker
import app.security.RootChecker
import push.OneSignalApi
import alerts.AppHelper
import alerts.AppStartup
import alerts.DialogUtils
import alerts.ForegroundStateHolder
import alerts.LicenseState
import alerts.PermissionHelper
import alerts.PermissionReporter
import alerts.findFragmentOfType
import alerts.isTopFragmentOfType
import alerts.navigateSafely
import java.util.Locale

open class MainActivity : AppCompatActivity() {

    /**
     * Rebuilds the options menu when connectivity changes, so onCreateOptionsMenu recomputes
     * whether the cloud icon is visible.
     */
    private val connectivityReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                try {
                    // Broadcasts without a "networkType" extra read as -1 and are ignored.
                    if (intent.getIntExtra("networkType", -1) == -1) {
                        return
                    }
                    invalidateOptionsMenu()
                } catch (ex: Exception) {
                    FileLogger.error("Exception in connectivityChangedReceiver", ex)
                }
            }
        }

    /**
     * All of these are assigned by the injector in onCreate, before super.onCreate; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var utils: AppHelper
    lateinit var scanHelper: OneSignalApi
    lateinit var flavorApi: ActivationController
    lateinit var tracker: ProtectionEventListener
    lateinit var sp: SharedPreferences
    lateinit var licenseUtils: LicenseState
    lateinit var launchServices: AppStartup
    lateinit var logUtils: PermissionReporter
    lateinit var zaNotificationManager: NotificationHelper
    lateinit var networkUtils: CaptivePortalChecker
    lateinit var rootChecker: RootChecker
    lateinit var threatFactorUtils: ThreatFactorUtils
    lateinit var configProvider: PackageInspector
    lateinit var urlFilteringManager: UrlFilteringManager
    lateinit var mitmManager: MitmScheduleController
    lateinit var permissionUtils: PermissionHelper

    /**
     * Looked up from the fragment manager on every access, so it is null whenever the main screen
     * is not present.
     */
    val mainScreenFragment: MainScreenFragment?
        get() = findFragmentOfType(this, MainScreenFragment::class.java) as MainScreenFragment?

    val slidingPanel: SlidingUpPanelLayout?
        get() = mainScreenFragment?.slidingLayout

    /**
     * Set from outside through setSettingsFragment; permission results refresh it only while it is
     * non-null.
     */
    private var settingsFragment: SettingsFragment? = null

    /**
     * Assigned in onCreate, so toolbar must not be read before setContentView has run.
     */
    private lateinit var binding: ToolbarFragmentBinding

    val toolbar: Toolbar
        get() = binding.toolbar


    /**
     * When false, onCreateOptionsMenu returns false and no menu is shown; setToolbarTitle clears
     * it and the back handling restores it.
     */
    private var menuEnabled = true
    /**
     * Picks the feature-flag menu layout in onCreateOptionsMenu.
     */
    private var showReducedMenu = false
    /**
     * Only written inside onCreateOptionsMenu, and only when the showCloudIcon resource is true,
     * so otherwise it stays false.
     */
    var isCloudSecurityEnabled: Boolean = false
        private set

    /**
     * Snapshot of the URL filtering init state, taken on each onResume.
     */
    var isUrlFilteringReady: Boolean = false
        private set
    /**
     * Both receivers get this activity; registerReceivers adds them and unregisterReceivers
     * removes them.
     */
    private val urlFilteringReceiver: BroadcastReceiver = UrlFilteringInitFinishedReceiver(this)
    private val sdkStatusReceiver: BroadcastReceiver = SdkStatusChangeReceiver(this)

    /**
     * Holds the last HideNotificationFragment shown so dismissForegroundDialog can close it.
     */
    private var foregroundDialog: DialogFragment? = null

    /**
     * Read from resources once in initCloudSecurity; it gates the report menu item and the
     * reporter-screen check in onResume.
     */
    private var cloudSecurityReportingSupported: Boolean = false


    /**
     * Returns an empty title when the resource turns titles off; otherwise a non-empty title gets
     * three leading spaces if requested, e.g. "Foo" becomes "   Foo".
     */
    private val toolbarTitle: String
        get() {
            if (!resources.getBoolean(R.bool.should_have_toolbar_title)) {
                return ""
            }

            val title = getString(R.string.title)
            return if (title.isNotEmpty() && resources.getBoolean(R.bool.should_add_spaces_before_title)) {
                "   $title"
            } else title
        }

    /**
     * Applies a target from parseDeepLinkTarget: values 2 to 10 are handled and true is returned,
     * anything else (including 0 for no link) returns false. For example "settings" parses to 6,
     * which opens the settings screen through handleMenuAction.
     */
    private fun handleDeepLink(link: Int): Boolean {
        if (link in 2..10) {
            // Pops back to the main screen first, so every target starts from it with the menu
            // turned on.
            configureMainScreenToolbar()
            val mainScreenFragment = mainScreenFragment
            val arg: Bundle? = mainScreenFragment?.arguments
            // Without arguments there is nowhere to store the target; the intent is still cleared
            // so the next resume does not retry it.
            if (arg == null) {
                FileLogger.warn("Deep linking has occurred, but args is null. "
                        + "Continue regularly without the deep linking.")
                intent = null
                return false
            }
            // Resets any earlier target before the new one is written, so 6 to 10 leave the main
            // screen with 0.
            arg.putInt("deep_link_args_field", 0)
            when (link) {
                // Targets 2-5 are handed to the main screen through its arguments
                2, 3, 4, 5 ->
                    arg.putInt(
                        "deep_link_args_field",
                        link
                    )

                6 -> {
                    FileLogger.info("open ACTION_SETTINGS with deep link")
                    handleMenuAction(R.id.action_settings)
                }
                7 -> {
                    FileLogger.info("open PRIVACY_POLICY with deep link")
                    handleMenuAction(R.id.privacy_policy)
                }
                8 -> {
                    FileLogger.info("open RECENT_EVENTS with deep link")
                    handleMenuAction(R.id.recent_events)
                }
                9 -> {
                    FileLogger.info("open SECURITY_REPORT with deep link")
                    handleMenuAction(R.id.cloud_security_report)
                }
                10 -> {
                    FileLogger.info("open ABOUT with deep link")
                    handleMenuAction(R.id.about)
                }
            }

            // Clearing the intent makes the next parseDeepLinkTarget return 0, so the link is
            // applied only once.
            intent = null
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val zaApp = application as ZaApplication
        val zaComponent = zaApp.zaComponent
        // Injection runs before super.onCreate so every lateinit field is set before the base
        // class and anything it triggers can use it.
        zaComponent.injectMainActivity(this)

        super.onCreate(savedInstanceState)

        FileLogger.info("$logTag- onCreate")

        // The binding must exist before setupToolbar, which reads toolbar through it.
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_main
        )

        initCloudSecurity()
        setupToolbar()
    }

    /**
     * When utils.isVersionFourOrLater() is true, shows the client-disabled screen and returns
     * true; onResume then skips all further intent handling.
     */
    private fun redirectIfClientDisabled(): Boolean {
        if (utils.isVersionFourOrLater()) {
            invalidateOptionsMenu()
            navController.navigateSafely(MainScreenDirections.toClientDisabled())
            return true
        }
        return false
    }

    /**
     * @return Is program flow can be continued
     */
    private fun handleLicenseState(isBackOnError: Boolean): Boolean {
        // Codes 0 and 4 let flow continue; 5 and 3 send the user to the subscription screen and
        // stop it, with 3 first reporting a pending partner activation; any other code continues.
        when (licenseUtils.licenseStatusCode) {
            0, 4 -> {
                if (isBackOnError) {
                    // The only call shown passes false, so this pop does not happen from onResume.
                    navController.popBackStack()
                }
                return true
            }
            5 -> {
                navigateToSubscribe()
                return false
            }
            3 -> {
                trackFirstLaunch()
                navigateToSubscribe()
                return false
            }
            else -> return true
        }
    }

    private fun navigateToSubscribe() {
        val navController = navController

        // Always opens the subscription screen in SUBS mode.
        val action = MainScreenDirections.actionGoToSubscribe().setSubOrTrial(
            SubscribeFragment.SUBS
        )
        navController.navigateSafely(action)
    }

    private fun finishIfRequired(): Boolean {
        // Returns true and finishes the activity when the tutorial helper reports that it took
        // over the first run.
        if (DialogUtils.showTutorialIfFirstRun(this, sp)) {
            finish()
            return true
        }
        return false
    }

    private fun handleNotificationIntent(
        intent: Intent,
        isSettingsShown: Boolean,
        isAboutShown: Boolean,
        isRecentEventsShown: Boolean,
        isPrivacyShown: Boolean,
        isCloudReportingShown: Boolean
    ) {
        // -10 marks a missing extra, so it can be told apart from any value the notification
        // sends.
        val openScreenNotification: Int = intent.getIntExtra("open_fragment_from_notification", -10)
        // Value 40 asks for the recent events screen; with no other secondary screen on top it
        // opens it unless it is already shown.
        if (openScreenNotification == 40) {

            if (!isSettingsShown && !isAboutShown && !isPrivacyShown && !isCloudReportingShown) {
                if (!isRecentEventsShown) {
                    handleMenuAction(R.id.recent_events)
                }
            } else {
                // Another secondary screen is on top, so it is popped first and recent events
                // opened in its place.
                onBackPressed()
                handleMenuAction(R.id.recent_events)
            }
            this.intent = null
        } else if (isSettingsShown || isAboutShown || isRecentEventsShown || isPrivacyShown || isCloudReportingShown
        ) {
            // A notification extra with any other value, or the FROM_NOTIFICATION flag, closes the
            // secondary screen on top; only the flag path also clears the intent.
            if (openScreenNotification != -10) {
                onBackPressed()
            } else if (intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
                onBackPressed()
                this.intent = null
            }
        }
    }

    private fun registerReceivers() {
        // The URL filtering receiver is needed only while its init is still pending on a device
        // that supports the feature.
        if (urlFilteringManager.isOnpFeatureSupported && !urlFilteringManager.hasInitFinished()) {
            FileLogger.info("register url filtering initialization receiver ($logTag)")
            registerReceiver(
                urlFilteringReceiver,
                IntentFilter("intent_filter_url_filtering_init_finished")
            )
        }

        FileLogger.info("register sdk status change receiver ($logTag)")
        // The SDK status receiver is registered on every call.
        registerReceiver(sdkStatusReceiver, IntentFilter("com.gallarix.sdk.ACTION_STATUS_CHANGED"))
    }

    private fun configureMainScreenToolbar() {
        toolbar.title = toolbarTitle

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeButtonEnabled(true)
        }

        setMenuEnabled(true)
        toolbar.visibility = View.VISIBLE

        // Passing false keeps the main screen and pops only what lies above it.
        navController.popBackStack(R.id.main_screen_fragment, false)
    }

    private fun trackFirstLaunch() {
        // Reports once: the preference is cleared with commit, which writes synchronously, before
        // the tracker is told, so a later call finds it false.
        if (ZaApplication.hasFlag(2) &&
            sp.getBoolean(PreferenceKeys.PARTNER_ACTIVATION_STATE_FOR_TRACKER, false)) {
            sp.edit().putBoolean(PreferenceKeys.PARTNER_ACTIVATION_STATE_FOR_TRACKER, false).commit()
            tracker.onScanCompleted()
        }
    }

    private fun initCloudSecurity() {
        // Resource value read once here; later menu builds reuse the field.
        cloudSecurityReportingSupported = resources.getBoolean(R.bool.cloudSecurityReportingSupported)
        DialogUtils.initTabletFlag(this)
    }

    private fun setupToolbar() {
        toolbar.title = toolbarTitle
        setSupportActionBar(toolbar)

        supportActionBar?.show()

        if (resources.getBoolean(R.bool.should_show_icon_toolbar)) {
            // supportActionBar is non-null here because setSupportActionBar has just set it from
            // the toolbar.
            supportActionBar!!.setIcon(R.drawable.toolBarIcon)
        } else {
            supportActionBar!!.setLogo(null)
        }

        // The toolbar's navigation button runs the same back handling as the system back button.
        toolbar.setNavigationOnClickListener { this.onBackPressed() }
    }

    private fun showCloudSecurityDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.cloud_security)
            .setMessage(
                if (isCloudSecurityEnabled) R.string.cloud_security_dialog_msg_on else R.string.cloud_security_dialog_msg_off
            )
            .setPositiveButton(R.string.close, null)
            .show()
    }

    fun launchIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Rebuilds the menu at once so the new layout applies.
     */
    fun setReducedMenu(showReducedMenu: Boolean) {
        this.showReducedMenu = showReducedMenu
        invalidateOptionsMenu()
    }

    fun setSettingsFragment(settingsFragment: SettingsFragment?) {
        this.settingsFragment = settingsFragment
    }

    /**
     * Puts the toolbar into sub-screen mode: menu hidden, up arrow shown, home button off;
     * configureMainScreenToolbar and onBackPressed undo it.
     */
    protected fun setToolbarTitle(title: Int) {
        setMenuEnabled(false)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(false)
        }

        toolbar.setTitle(title)
    }

    fun setMenuEnabled(enabled: Boolean) {
        menuEnabled = enabled
        invalidateOptionsMenu()
    }

    /**
     * Found afresh on each access from the nav_host_fragment container.
     */
    protected val navController: NavController
        get() = Navigation.findNavController(this, R.id.nav_host_fragment)

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The log marks 1010 as the VPN permission result; on approval URL filtering is switched
        // on, started, and notification 11 cancelled.
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                FileLogger.info("VPN permission allowed (main)")
                urlFilteringManager.setUrlFilteringSwitchStatus(true)
                urlFilteringManager.startFiltering()
                zaNotificationManager.cancelNotification(11)
            } else {
                FileLogger.info("VPN permission not allowed (main)")
            }
        }
    }

    override fun onBackPressed() {
        // The tracker gets the screen being left, before any navigation changes it.
        tracker.onStatusChanged(currentScreenId)
        toolbar.title = toolbarTitle
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setHomeButtonEnabled(true)
        }

        // Backing out of the subscription or disabled-client screen closes the activity instead of
        // returning to the main screen.
        if (isTopFragmentOfType(this, SubscribeFragment::class.java) ||
            isTopFragmentOfType(this, ClientIsDisabledFragment::class.java)) {
            finish()
        } else if (isTopFragmentOfType(this, MainScreenFragment::class.java)) {
            val mainScreenFragment = mainScreenFragment
            // The main screen may consume back itself, such as collapsing its own state; only when
            // it does not does the system handle it.
            val consumed = mainScreenFragment!!.handleBackPress()
            FileLogger.info("Result: $consumed")
            if (consumed) {
                return
            }
        } else if (isTopFragmentOfType(this, PermissionAppListOverviewFragment::class.java)) {
            // The overview title is restored before super pops the app list shown by
            // showPermissionApps.
            setToolbarTitle(R.string.apps_permission_card_title)
        } else{
            // Any other screen is popped here and the main-screen menu and toolbar restored,
            // without calling super.
            navController.popBackStack()
            setMenuEnabled(true)
            toolbar.visibility = View.VISIBLE
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning false keeps the menu hidden while a sub-screen is shown.
        if (!menuEnabled)
            return false

        menuInflater.inflate(R.menu.menu_main, menu)

        // With flag 1024 every item is hidden and then only about and report-a-bug are shown
        // again.
        if (ZaApplication.hasFlag(1024)) {
            if (menu != null) {
                for (menuItem in menu) {
                    menuItem.isVisible = false
                }
            }
            menu?.findItem(R.id.about)?.isVisible = true
            menu?.findItem(R.id.report_a_bug)?.isVisible = true
        } else if (showReducedMenu) {
            // The reduced layout follows the feature flags and never shows the cloud icon or the
            // security report.
            menu?.findItem(R.id.action_settings)?.isVisible = FeatureFlags.settingsEnabled
            menu?.findItem(R.id.recent_events)?.isVisible = FeatureFlags.recentEventsEnabled
            menu?.findItem(R.id.cloudIcon)?.isVisible = false
            menu?.findItem(R.id.report_a_bug)?.isVisible = FeatureFlags.reportBugEnabled
            menu?.findItem(R.id.cloud_security_report)?.isVisible = false
        } else {
            menu?.findItem(R.id.report_a_bug)?.isVisible = false
            // Settings is hidden on the same condition that redirectIfClientDisabled uses.
            val shouldShowMenuItem = !utils.isVersionFourOrLater()
            menu?.findItem(R.id.action_settings)?.isVisible = shouldShowMenuItem
            menu?.findItem(R.id.recent_events)?.isVisible = true
            if (resources.getBoolean(R.bool.showCloudIcon)) {
                val simOperator = utils.simOperator
                // Cloud security counts as enabled only on a mobile connection whose SIM operator
                // equals the configured network number; a null operator gives false.
                isCloudSecurityEnabled = utils.networkType == ConnectivityManager.TYPE_MOBILE && simOperator != null && simOperator == getString(
                    R.string.cleanpipe_network_number)
            }

            menu?.findItem(R.id.cloudIcon)?.isVisible = isCloudSecurityEnabled
            menu?.findItem(R.id.cloud_security_report)?.isVisible = cloudSecurityReportingSupported
            menu?.findItem(R.id.mo_engage_cards)?.isVisible = false
        }
        return true
    }

    override fun onMenuOpened(
        featureId: Int,
        menu: Menu
    ): Boolean {
        // The tracker is told which screen the menu was opened on.
        tracker.onSubscriptionChanged(currentScreenId)
        return super.onMenuOpened(featureId, menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent lets the following onResume parse it for deep links and
        // notification extras.
        this.intent = intent
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return handleMenuAction(item.itemId)
    }

    override fun onPause() {
        super.onPause()
        ForegroundStateHolder.setForegroundFlag(false)
        FileLogger.info("$logTag- Foreground: false")

        try {
            // Receivers stay registered when the license code is 5 or the tutorial flag is still
            // set or missing, which mirrors the cases where onResume may skip part of its setup.
            if (licenseUtils.licenseStatusCode != 5 &&
                !sp.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true)
            ) {
                unregisterReceivers()
            }
        } catch (e: Exception) {
            FileLogger.warn(e.toString())
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes 3 and 2 both carry a location result; only 3 starts a network scan once granted,
        // and 2 refreshes the settings screen instead.
        when (requestCode) {
            3 -> {
                permissionUtils.onLocationPermissionResult(this, permissions, grantResults)
                if (permissionUtils.hasLocationPermission()) {
                    FileLogger.info("User grant location permission - perform network scan")
                    mitmManager.startScan(2)
                }
            }
            2 -> {
                permissionUtils.onLocationPermissionResult(this, permissions, grantResults)
                settingsFragment?.refreshLocationOnUi()
            }
            4 -> {
                permissionUtils.onStoragePermissionResult(this, permissions, grantResults)
                settingsFragment?.updateSubscriptionText()
                // Code 4 starts the download monitor only when storage access was actually
                // granted.
                if (permissionUtils.hasStoragePermission()) {
                    launchServices.startDownloadMonitor()
                }
            }
            else -> FileLogger.error("Unhandled permission type = $requestCode")
        }
    }

    override fun onResume() {
        super.onResume()
        // The activation controller is called with onResume before onCreate on every resume.
        flavorApi.onResume(this)
        flavorApi.onCreate(this)

        FileLogger.info("$logTag- onResume")
        ForegroundStateHolder.setForegroundFlag(true)
        FileLogger.info("$logTag- Foreground: true")

        // Parsed before any early return, but applied only further down when intent handling goes
        // ahead.
        val link = parseDeepLinkTarget(intent)
        FileLogger.debug("Receive deep link. Link = $link")
        // With license code 5 the first-run tutorial check is skipped entirely.
        if (licenseUtils.licenseStatusCode != 5 &&
            finishIfRequired()) {
            return
        }
        isUrlFilteringReady = urlFilteringManager.hasInitFinished()
        registerReceivers()

        // A subscribe action from a notification starts the purchase flow once; launches restored
        // from the recents history are ignored.
        if (intent != null && intent.getBooleanExtra("notification_action_subscribe", false) &&
            !AppHelper.isLaunchedFromHistory(intent)) {
            FileLogger.info("start subscription process (from notification)")
            // The extra is reset to false so the next resume does not start the purchase again.
            intent = intent.putExtra("notification_action_subscribe", false)
            startInAppPurchase()
            return
        }

        val isSettingsShown = isTopFragmentOfType(this, SettingsFragment::class.java)
        val isRecentEventsShown = isTopFragmentOfType(this, RecentEventsFragment::class.java)
        val isAboutShown = isTopFragmentOfType(this, AboutFragment::class.java)
        val isPrivacyShown = isTopFragmentOfType(this, PrivacyPolicyFragment::class.java)
        val isCloudReportingShown =
            cloudSecurityReportingSupported && isTopFragmentOfType(this, CloudSecurityReporter::class.java)
        // Becomes false when the client is disabled or the license state sends the user to
        // subscription.
        var shouldHandleIntent = true

        if (!redirectIfClientDisabled()) {
            val isSubscriptionShown = isTopFragmentOfType(this, SubscribeFragment::class.java)
            // License checks run only while no secondary screen or subscription screen is on top,
            // so those screens are not replaced by the redirect.
            if (!isSettingsShown && !isSubscriptionShown && !isRecentEventsShown && !isAboutShown && !isCloudReportingShown && !isPrivacyShown) {
                shouldHandleIntent = handleLicenseState(false)
            }
        } else {
            shouldHandleIntent = false
        }
        if (shouldHandleIntent) {
            val filter =
                IntentFilter("CONNECTIVITY_CHANGED_BROADCAST")
            // This receiver is registered only when intent handling proceeds.
            registerReceiver(connectivityReceiver, filter)

            if (handleDeepLink(link)) {
                return
            }

            // With no deep link applied, a target left in the main screen's arguments is reset to
            // 0 so it is not reused.
            if (mainScreenFragment != null && mainScreenFragment?.arguments != null) {
                mainScreenFragment?.requireArguments()?.putInt("deep_link_args_field",0)
            }
            if (intent != null) {
                if (intent.getBooleanExtra("hide_foreground_service_dialog", false)) {
                    // The dialog is shown only if no instance is already showing; the extra is
                    // removed either way so it is handled once.
                    if (!HideNotificationFragment.isShowing()) {
                        foregroundDialog = HideNotificationFragment.newInstance()
                        foregroundDialog?.show(
                            supportFragmentManager,
                            HideNotificationFragment.getDialogTag()
                        )
                    }
                    intent.removeExtra("hide_foreground_service_dialog")
                    return
                } else {
                    handleNotificationIntent(intent,
                        isSettingsShown,
                        isTopFragmentOfType(this, AboutFragment::class.java),
                        isRecentEventsShown,
                        isPrivacyShown,
                        isCloudReportingShown)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Always store a placeholder entry in the saved state
        val WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY"
        val WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE"
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        logUtils.checkLocationPermission()
        logUtils.checkStoragePermission()

        // The MITM refresh scan (type 3) runs only when isStateCurrent returns false.
        if (!networkUtils.isStateCurrent(this, false, utils)) {
            FileLogger.info("Perform mitm refresh scan")
            mitmManager.startScan(3)
        } else {
            FileLogger.info("Don't perform mitm refresh scan (cause: first scan hasn't been performed yet)")
        }
    }

    /**
     * Returns true when the id was handled and false for unknown ids, which onOptionsItemSelected
     * passes back to the framework; deep links reuse it to open screens.
     */
    protected open fun handleMenuAction(action: Int): Boolean {
        val screenId = currentScreenId
        when (action) {
            // Shares plain text through the system chooser, with subject, body and title taken
            // from resources.
            R.id.menu_item_share -> {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title))
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text))
                sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_via))
                startActivity(Intent.createChooser(sendIntent, null))
            }
            R.id.action_settings -> {
                navController.navigateSafely(MainScreenDirections.toSettingsScreen())
                // Each in-app screen is followed by setToolbarTitle, so the menu is hidden and the
                // up arrow shown until back is pressed.
                setToolbarTitle(R.string.action_settings)
                tracker.onAlertMessage(screenId, "einstellungen")
            }
            R.id.about -> {
                navController.navigateSafely(MainScreenDirections.toMainScreen())
                setToolbarTitle(R.string.about)
                tracker.onAlertMessage(screenId, "impressum")
            }
            R.id.recent_events -> {
                navController.navigateSafely(MainScreenDirections.toRecentEvents())
                setToolbarTitle(R.string.history)
                tracker.onAlertMessage(screenId, "verlauf")
            }
            R.id.privacy_policy -> {
                // The resource decides between opening the policy in a browser and showing it in
                // the app; the tracker label is sent in both cases.
                if (resources.getBoolean(R.bool.privacy_policy_as_website_document)) {
                    try {
                        utils.openUrl(this, getString(R.string.privacy_policy_link))
                        tracker.onNetworkCheck(2)
                    } catch (ex: ActivityNotFoundException) {
                        utils.showCantOpenWebsiteDialog(this)
                    }
                } else {
                    navController.navigateSafely(MainScreenDirections.toPrivacyPolicy())
                    setToolbarTitle(R.string.privacy_policy)
                }
                tracker.onAlertMessage(screenId, "datenschutz")
            }
            R.id.cloud_security_report -> {

                // Connection type 0 counts as no network: a dialog is shown and the report screen
                // is not opened.
                val isNetDiconnected = networkUtils.connectionType == 0
                if (isNetDiconnected) {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.reporting_item_no_network)
                        .setMessage(R.string.reporting_item_no_network_extend_message)
                        .setNeutralButton(R.string.ok, null)
                        .show()
                } else {
                    navController.navigateSafely(MainScreenDirections.toCloudSecurityReporter())
                    setToolbarTitle(R.string.web_portal_report)
                    tracker.onAlertMessage(screenId, "cloud-security-report")
                }
            }
            R.id.cloudIcon -> showCloudSecurityDialog()
            R.id.report_a_bug -> SendLogActivity.launch(this)
            R.id.mo_engage_cards -> flavorApi.onBind(this)
            else -> return false
        }

        return true
    }

    /**
     * Each receiver is unregistered separately, because unregisterReceiver throws for one that was
     * never registered, such as the URL filtering receiver after its init has finished; each
     * failure is only logged.
     */
    private fun unregisterReceivers() {
        FileLogger.info("unregister receivers (" + logTag + ")")
        try {
            unregisterReceiver(connectivityReceiver)
        } catch (ex: Exception) {
            FileLogger.warn("Failed to unregister connectivity receiver", ex)
        }
        try {
            unregisterReceiver(urlFilteringReceiver)
        } catch (ex: Exception) {
            FileLogger.warn("Failed to unregister onp receiver", ex)
        }
        try {
            unregisterReceiver(sdkStatusReceiver)
        } catch (ex: Exception) {
            FileLogger.warn("Failed to unregister sdk receiver", ex)
        }
    }

    // Screen id reported to the tracker, -1 when the screen is not recognized
    private val currentScreenId: Int
        get() {
            // Checks the top fragment in a fixed order; for the main screen its pending screen 0,
            // 1 or 2 maps to 6, 8 or 7, and with no pending screen it gives 9 only while the main
            // screen is on top.
            var currentScreen = -1
            if (isTopFragmentOfType(this, AboutFragment::class.java)) {
                currentScreen = 0
            } else if (isTopFragmentOfType(this, SubscribeFragment::class.java)) {
                currentScreen = 1
            } else if (isTopFragmentOfType(this, PrivacyPolicyFragment::class.java)) {
                currentScreen = 2
            } else if (isTopFragmentOfType(this, SettingsFragment::class.java)) {
                currentScreen = 3
            } else if (isTopFragmentOfType(this, RecentEventsFragment::class.java)) {
                currentScreen = 5
            } else if (isTopFragmentOfType(this, CloudSecurityReporter::class.java)) {
                currentScreen = 18
            } else if (mainScreenFragment != null) {
                val screen = mainScreenFragment?.getPendingScreen()
                when (screen) {
                    0 ->
                        currentScreen = 6

                    1 ->
                        currentScreen = 8

                    2 ->
                        currentScreen = 7

                    else -> {
                        if (isTopFragmentOfType(
                                this,
                                MainScreenFragment::class.java
                            )
                        ) {
                            currentScreen = 9
                        }
                    }
                }
            }
            return currentScreen
        }

    private fun parseDeepLinkTarget(intent: Intent?): Int {

        // Only ACTION_VIEW intents with a data URI that has both a path and a query are inspected.
        if (intent != null && intent.action != null && intent.action == Intent.ACTION_VIEW) {
            val uri = intent.data

            if (uri != null) {
                val path = uri.encodedPath
                val query = uri.encodedQuery

                if (path != null && query != null) {
                    val scheme = uri.scheme?.lowercase(Locale.getDefault())
                    val host = uri.host

                    // The path match accepts the path with or without a trailing slash, whatever
                    // the scheme and host.
                    val isCleanPipeDeepLink = path == "/mobile-security/dt" || path == "/mobile-security/dt" + "/"
                    val isPartnerDeepLink = scheme != null && host != null && scheme == "protectmobile" && host == "dt"

                    if (isCleanPipeDeepLink || isPartnerDeepLink) {
                        val utils = utils
                        // The "open" query value picks the target; "main", "device", "apps" and
                        // "network" give 2 to 5 for the main screen, the rest open menu screens.
                        val value = utils.getQueryParam(query, "open")
                        if (value != null) {
                            return when (value) {
                                "main" -> 2
                                "settings" -> 6
                                "history" -> 8
                                "policy" -> 7
                                "reporting" -> 9
                                "network" -> 5
                                "apps" -> 4
                                "about" -> 10
                                "device" -> 3
                                else -> {
                                    FileLogger.warn("unrecognized query param, host: $host, path: $path, query: $query")
                                    // An unknown value gives 0, which handleDeepLink ignores.
                                    0
                                }
                            }
                        } else {
                            FileLogger.warn(
                                "host: $host, path: $path, query: " +
                                        "$query can't find open param")
                        }
                    }
                }
            }
        }
        return 0
    }

    fun startInAppPurchase() {
        // The extra tells the activation activity to start the in-app purchase flow.
        val subscribeIntent = Intent(this, ActivationActivity::class.java)
        subscribeIntent.putExtra("in_app_purchase", true)
        launchIntent(subscribeIntent)
    }


    fun openAppsPermissionOverview() {
        setToolbarTitle(R.string.apps_permission_card_title)
        // The title is set before navigating, matching the title that onBackPressed restores for
        // this overview.
        navController.navigateSafely(MainScreenDirections.toAppsPermissions())

    }


    fun showPermissionApps(permissionName : String, appsList: ArrayList<PackageInfo> ){
        toolbar.title = permissionName
        val navController = navController
        // The list is turned into an array for the navigation arguments, and the toolbar shows the
        // permission name.
        val action = PermissionAppListDirections.actionGoToPermissionAppListOverview(permissionName, appsList.toTypedArray())
        navController.navigateSafely(action)
    }

    companion object {
        /**
         * Class name plus a trailing space, used as a prefix in log lines.
         */
        private val logTag = MainActivity::class.java.simpleName + " "
    }

    /**
     * Does nothing when no dialog was ever shown.
     */
    fun dismissForegroundDialog() = foregroundDialog?.dismiss()

}
