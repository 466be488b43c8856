/*
 * Drives the security settings screen: it inflates the layout, binds switches and rows to
 * preference writes, scheduler calls and permission prompts, and reshapes the subscription area
 * from the license status code. Injected helpers must be in place from onCreate before
 * onCreateView wires the views, onStart then syncs the permission indicators from the live grant
 * state, and onResume re-reads the license each time the screen returns. A MainActivity host holds
 * a reference to the fragment between onAttach and onDetach, and the public refresh methods post
 * their work to the UI thread. A demo/real mode button restarts MainActivity, and a companion tap
 * counter shows or hides the views around it.
 */
package com.velrino.zonealarm.mobilesecurity.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.stats.PackageInspector
import app.settings.ProtectionEventListener
import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity
import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils
import com.velrino.zonealarm.mobilesecurity.Notifications.ApkThreatNotification
import com.velrino.zonealarm.mobilesecurity.Notifications.DeviceThreatNotification
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification
import com.velrino.zonealarm.mobilesecurity.Notifications.NetworkNotification
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import com.google.android.material.snackbar.Snackbar
import de.telekom.protectmobile.R
import app.callback.ActivationController
import app.prefs.keys.PreferenceKeys
import app.logging.FileLogger
import app.scan.NetworkCheckResult
import app.scan.ThreatStateManager
import app.schedule.DayParser
import app.schedule.formatTime
import app.summary.SummaryManager
import alerts.AppHelper
import alerts.DialogUtils
import alerts.LicenseState
import alerts.PermissionHelper
import alerts.PermissionReporter
import alerts.requireHostActivity
import app.ui.binding.SecuritySettingsBaseBinding
import app.scan.alarm.BackgroundScanScheduler
import app.ui.screens.BlockedCategoriesDirections
import app.ui.screens.DayTimePickerDialog
import app.setup.FeatureFlags

class SettingsFragment : Fragment() {


    /**
     * Built in onCreate from the context rather than injected; turns the stored summary day into
     * display text for the section title.
     */
    lateinit var dayParser: DayParser

    /**
     * Last snackbar shown when notifications were switched off; kept so it can be dismissed when
     * they are switched back on or when the fragment stops.
     */
    private var snackbar: Snackbar? = null

    lateinit var utils: AppHelper

    lateinit var tracker: ProtectionEventListener

    lateinit var settingsHelper: ActivationController

    lateinit var sp: SharedPreferences

    lateinit var licenseUtils: LicenseState

    lateinit var backgroundScanAlarmManager: BackgroundScanScheduler

    lateinit var threatFactorUtils: ThreatFactorUtils

    /**
     * Read once in onCreate from a boolean resource; decides whether the enter-activation-code row
     * may appear.
     */
    private var activationCodeFlowSupported: Boolean = false

    /**
     * Copied once in onCreate from FeatureFlags; a later change is not seen until the fragment is
     * created again.
     */
    private var subscriptionEnabled: Boolean = false

    lateinit var summaryManager: SummaryManager

    lateinit var zaNotificationManager: NotificationHelper

    lateinit var apkUtils: PackageInspector

    lateinit var urlFilteringManager: UrlFilteringManager

    lateinit var mitmManager: MitmScheduleController

    lateinit var permissionUtils: PermissionHelper

    /**
     * Assigned in onCreateView; as a lateinit it throws UninitializedPropertyAccessException if
     * any method touching views runs before that.
     */
    lateinit var binding: SecuritySettingsBaseBinding

    /**
     * Gates openActivationCodeScreen. Starts true; checkLicenseState sets it true for statuses 3
     * and 5, and setActivationState(false) clears it for statuses 0 and 4.
     */
    private var canEnterActivationCode = true

    /**
     * Assumes the host is MainActivity; any other host throws ClassCastException on the cast. The
     * in_app_purchase extra is always set and restore_purchases only for the restore row, so the
     * subscribe and restore rows share this one path.
     */
    private fun openActivationScreen(restorePurchase: Boolean) {
        (requireHostActivity(this) as MainActivity)
            .launchIntent(
                Intent(requireActivity(), ActivationActivity::class.java)
                    .apply {
                        putExtra("in_app_purchase", true)
                        if (restorePurchase) {
                            putExtra(
                                "restore_purchases",
                                true
                            )
                        }
                    })
    }

    @SuppressLint("Range")
    private fun onNotificationToggled() {
        // Reads the switch itself rather than a listener argument, so a toggle from performClick
        // on the row lands here the same way. The preference is written before the tracker gets
        // event code 1 with the new state.
        saveNotificationPreference(binding.enableNotificationsSwitch.isChecked)
        tracker.onPermissionResult(
            1,
            binding.enableNotificationsSwitch.isChecked,
            false
        )
        if (binding.enableNotificationsSwitch.isChecked) {
            dismissSnackbar(snackbar)
            FileLogger.writeToFile("Send notifications are allowed")
        } else {
            // Kept in the field so onStop or a later re-enable can dismiss it.
            snackbar = AppHelper.createSnackbar(
                requireContext(),
                binding.enableNotificationsSwitch,
                R.string.disable_notifications_snackbar_message,
                0,
                false
            )
            snackbar?.show()
            // Cancelling runs on a plain background thread so the click handler returns without
            // waiting for the notification manager.
            Thread { zaNotificationManager.cancelAllNotificationIds() }.start()
            FileLogger.writeToFile("Only high-risk notifications are allowed")
        }
    }

    private fun showLocationPermissionDialog() {
        // Both branches show a prompt whose positive action reports event code 3 and opens the
        // app's system settings page; the reported flag is false when location permission is
        // already held and true otherwise. The real grant state is read again in onStart after the
        // user returns.
        if (permissionUtils.hasLocationPermission()) {
            permissionUtils.askForLocationPermission(
                requireActivity(),
                { _, _ ->
                    tracker.onPermissionResult(
                        3,
                        false,
                        true
                    )
                    DialogUtils.openAppSettings(activity)
                },
                null
            )
        } else {
            permissionUtils.checkLocationPermission(
                2,
                requireActivity(),
                { _, _ ->
                    tracker.onPermissionResult(3, true, true)
                    DialogUtils.openAppSettings(activity)
                },
                null
            )
        }
    }

    private fun clickNotificationSwitch() {
        // performClick toggles the switch as a user tap would, so the whole row acts as the switch
        // and its listener runs onNotificationToggled.
        binding.enableNotificationsSwitch.performClick()
    }


    private fun openSendLog() {
        SendLogActivity.launch(requireActivity())
    }

    private fun saveNotificationPreference(isChecked: Boolean) {
        // apply writes to disk asynchronously; the in-memory preferences see the new value at
        // once.
        sp.edit()
            .putBoolean(PreferenceKeys.NOTIFICATIONS_ENABLED_KEY, isChecked).apply()
    }

    /**
     * Called from the switch listener with the new state; schedules or cancels background scans
     * first, then reports event code 2 with that state.
     */
    private fun setBackgroundScanEnabled(isChecked: Boolean) {
        if (!isChecked) {
            backgroundScanAlarmManager.disableBackgroundScan()
        } else {
            backgroundScanAlarmManager.enableBackgroundScan()
        }
        tracker.onPermissionResult(
            2,
            isChecked,
            false
        )
    }


    private fun readFeatureFlags() {
        activationCodeFlowSupported =
            resources.getBoolean(R.bool.activation_code_flow_from_settings_supported)
        subscriptionEnabled = FeatureFlags.subscriptionEnabled
    }

    private fun setupDemoMode() {
        // The demo toggle exists only when AppHelper.isDisabled() is true; otherwise the button
        // text stays as laid out and the support title gets no tap handler.
        if (AppHelper.isDisabled()) {

            // A missing intent or extra counts as 0, the same as real mode, so the button then
            // offers demo mode.
            val demoToggle = requireActivity().intent?.getIntExtra("setting_demo_mode_key", 0) ?: 0

            if (demoToggle == 0) {
                binding.demoModeButton.setText("Change To Demo Mode")
            } else {
                binding.demoModeButton.setText("Change To Real Mode")
            }
            // Double-tapping the support title shows or hides the demo layout and its divider
            // together.
            setupTapToggle(
                binding.demoModeLayout,
                binding.supportTitleTextView,
                binding.endOfSupportLiner
            )
        }

    }

    private fun showDeviceName() {
        // The device name is wrapped in bold tags inside the formatted string, and the whole
        // string is then parsed as HTML so the name renders bold.
        val html = getString(R.string.device_name_text, "<b>" + LicenseState.getDeviceName() + "</b>")
        binding.changeDeviceNameTextView.text = AppHelper.fromHtmlCompat(html)
    }

    private fun setupSwitches() {
        // Each switch gets its stored state before its listener is attached, so restoring the
        // state does not fire the listener and re-save or re-report it.
        binding.enableNotificationsSwitch.isChecked = utils.isNotificationsEnabled()
        // Setting the summary switch fires that switch's own listener when the value changes, so
        // turning notifications off also cancels the weekly summary and stores it as disabled, and
        // turning them on schedules it again.
        binding.enableNotificationsSwitch.setOnCheckedChangeListener { _, _ ->
            binding.summaryNotificationIndicatorIcon.isChecked =
                binding.enableNotificationsSwitch.isChecked
            onNotificationToggled()
        }

        binding.enableBackgroundScansSwitch.isChecked =
            BackgroundScanScheduler.isBackgroundScanEnabled(requireContext())
        binding.enableBackgroundScansSwitch.setOnCheckedChangeListener { _, _ ->
            setBackgroundScanEnabled(binding.enableBackgroundScansSwitch.isChecked)
        }

        // Runs after the notification listener is attached; the summary listener is attached only
        // after its stored state is set, for the same reason as above.
        setupSummary()
    }

    private fun clickBackgroundScanSwitch() {
        binding.enableBackgroundScansSwitch.performClick()
    }

    private fun setupSummary() {
        binding.summaryNotificationIndicatorIcon.isChecked = utils.isSummaryNotificationEnabled()
        // An unchecked summary starts dimmed with its time picker row disabled; the listener below
        // applies the same three values on later toggles.
        if (!binding.summaryNotificationIndicatorIcon.isChecked) {
            binding.summaryNotificationLayout.alpha = 0.66f
            binding.summaryNotificationSectionTitle.alpha = 0.33f
            binding.summaryNotificationClickableLayout.isEnabled = false
        }
        val context = requireContext()
        // Example: a stored hour 9 and minute 5 fill weekly_summary_text with the day text from
        // dayParser and formatTime(9, 5).
        val dayAndTime = summaryManager.getDayAndTime(context)

        binding.summaryNotificationSectionTitle.text = resources.getString(
            R.string.weekly_summary_text,
            dayParser.formatDay(dayAndTime.day),
            formatTime(dayAndTime.hour, dayAndTime.minute)
        )

        binding.summaryNotificationIndicatorIcon.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                binding.summaryNotificationLayout.alpha = 1.0f
                binding.summaryNotificationSectionTitle.alpha = 1.0f
                binding.summaryNotificationClickableLayout.isEnabled = true
                // Scheduling uses the currently stored day and time; the preference below is
                // written only after scheduling or cancelling.
                summaryManager.schedule(requireContext(), summaryManager.getDayAndTime(requireContext()), false)
            } else {
                binding.summaryNotificationLayout.alpha = 0.66f
                binding.summaryNotificationSectionTitle.alpha = 0.33f
                binding.summaryNotificationClickableLayout.isEnabled = false
                summaryManager.cancel(requireContext())
            }
            sp.edit().putBoolean(
                PreferenceKeys.SUMMARY_NOTIFICATION_ENABLED,
                isChecked
            ).apply()
        }

        binding.summaryNotificationClickableLayout.setOnClickListener {
            // The picker starts at the stored day and time; its callback here only rewrites the
            // title text and does not call schedule.
            DayTimePickerDialog.newInstance(summaryManager.getDayAndTime(requireContext()))
            { dayAndTimeModel ->
                binding.summaryNotificationSectionTitle.text = resources.getString(
                    R.string.weekly_summary_text,
                    dayParser.formatDay(dayAndTimeModel.day),
                    formatTime(dayAndTimeModel.hour, dayAndTimeModel.minute)
                )
            }.show(parentFragmentManager, "Setting")
        }
    }

    private fun updateVisibility() {
        // Three layouts result: with subscriptions on, only the activation-code row depends on the
        // flag; with them off but activation codes supported, subscribe and restore are hidden and
        // the code row stays; with both off the whole subscription block is hidden.
        if (subscriptionEnabled) {
            setViewVisible(binding.enterActivationCodeTextView, activationCodeFlowSupported)
        } else {
            if (activationCodeFlowSupported) {
                setViewVisible(binding.subscribeTextView, false)
                setViewVisible(binding.restorePurchaseTextView, false)
            } else {
                setViewVisible(binding.subscriptionLayout, false)
            }
        }

        // SDK_INT greater than M means API 24 or newer, so on API 23 and below the location row
        // stays hidden even when the resource allows it.
        setViewVisible(
            binding.locationLayout,
            resources.getBoolean(R.bool.locationPermissionSupported) && Build.VERSION.SDK_INT > Build.VERSION_CODES.M
        )
        setViewVisible(
            binding.reportABugTextView,
            resources.getBoolean(R.bool.report_a_bug_enabled_on_setting_screen)
        )
        setViewVisible(
            binding.contactSupportTextView,
            resources.getBoolean(R.bool.contact_support_supported)
        )
    }

    fun updateSubscriptionText() {
        // Used for an active license: the subscribe row becomes grey status text naming the
        // partner, or a generic subscribed message when no partner id is stored, and the restore
        // and activation-code rows are hidden.
        val partnerId =
            sp.getString(PreferenceKeys.PARTNER_ID_KEY, null)

        if (partnerId != null) {
            // One specific stored id is shown with a fixed display name; any other id goes into
            // the string as stored.
            if (partnerId == "SINGP3") {
                binding.subscribeTextView.text = String.format(
                    getString(R.string.partner_subscription),
                    "Northwind Telecom"
                )
            } else {
                binding.subscribeTextView.text = String.format(
                    getString(R.string.partner_subscription),
                    partnerId
                )
            }
        } else {
            binding.subscribeTextView.text =
                getString(R.string.subscribed_click_here_to_change)
        }
        binding.subscribeTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.grey
            )
        )
        binding.restorePurchaseTextView.visibility = View.GONE
        binding.enterActivationCodeTextView.visibility = View.GONE
    }

    private fun buildLoadingDialog() {
        AlertDialog.Builder(requireContext()).apply {
            setTitle(getString(R.string.short_app_name))
            setMessage(R.string.please_wait)
        }
    }

    private fun requestLocationPermission() {
        // Mirrors showLocationPermissionDialog for storage: both prompts report event code 4,
        // false when storage permission is already held and true otherwise, then open the app's
        // system settings page.
        if (permissionUtils.hasStoragePermission()) {
            permissionUtils.askForStoragePermission(
                requireActivity(),
                { _, _ ->
                    tracker.onPermissionResult(
                        4,
                        false,
                        true
                    )
                    DialogUtils.openAppSettings(activity)
                },
                null
            )
        } else {
            permissionUtils.checkStoragePermission(
                requireActivity(),
                { _, _ ->
                    tracker.onPermissionResult(
                        4,
                        true,
                        true
                    )
                    DialogUtils.openAppSettings(activity)
                },
                null,
                null
            )
        }
    }

    /**
     * Posts to the UI thread, so callers off the main thread may use it; it re-reads the storage
     * grant and reports event code 4 only when the icon ends up checked.
     */
    fun refreshLocationAsync() {
        requireActivity().runOnUiThread {
            updateNotificationSwitch()
            if (binding.storageIndicatorIcon.isChecked) {
                tracker.onPermissionResult(
                    4,
                    true,
                    false
                )
            }
        }
    }

    private fun setCategoryPickerVisible(visible: Boolean) {
        // Visibility follows only the URL filtering flag; the argument only sets whether the row
        // reacts, so a disabled row can still be visible.
        val visibility =
            if (urlFilteringManager.isDisabledCategoryPickerEnabled()) View.VISIBLE else View.GONE
        binding.blockCategoriesLayout.visibility = visibility
        binding.blockCategoriesLayout.isEnabled = visible
        binding.endOfBlockedCategoriesLiner.visibility = visibility
    }

    /**
     * Locks or unlocks the settings for the license: checkLicenseState passes false for statuses 3
     * and 5, and setActivationState passes true.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        binding.securitySettingsLayout.isEnabled = enabled
        binding.notificationLayout.isEnabled = enabled
        binding.enableNotificationsSwitch.isEnabled = enabled
        binding.enableBackgroundScansSwitch.isEnabled = enabled
        binding.backgroundScanLayout.isEnabled = enabled
        binding.storageIndicatorIcon.isEnabled = enabled
        binding.storageLayout.isEnabled = enabled

        binding.summaryNotificationIndicatorIcon.isEnabled = enabled
        // The picker row stays disabled while the summary is off, even when everything else is
        // enabled.
        binding.summaryNotificationClickableLayout.isEnabled =
            enabled && binding.summaryNotificationIndicatorIcon.isChecked

        setCategoryPickerVisible(enabled)
    }

    private fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun switchDemoMode() {
        // Flips the mode: 0 or missing starts the demo threat state and passes 1 on; any other
        // value starts the real state and passes 0.
        val demoToggle = requireActivity().intent?.getIntExtra("setting_demo_mode_key", 0) ?: 0
        val i: Int
        if (demoToggle == 0) {
            i = 1
            ThreatStateManager.initDemo(requireContext().applicationContext)
        } else {
            i = 0
            ThreatStateManager.init(requireContext().applicationContext)
        }

        // Notifications are rebuilt after the threat state is set up again, so they come from the
        // new mode.
        showNotifications(requireContext())
        val intent = Intent(
            requireContext(),
            MainActivity::class.java
        ).apply {
            putExtra("setting_demo_mode_key", i)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // finish only schedules the activity to close, so requireActivity still returns it on the
        // next line and the new MainActivity starts with the flipped extra.
        requireActivity().finish()
        requireActivity().startActivity(intent)

        // The tracker receives the new mode value, 1 for demo and 0 for real.
        tracker.onAlertDismissed(i)
    }

    private fun openTutorial() {
        tracker.onSessionStarted()
        val intent = Intent(requireContext(), ActivityTutorial::class.java)
        intent.putExtra("FROM_SETTINGS", true)
        startActivity(intent)
    }

    private fun dismissSnackbar(snackbar: Snackbar?) {
        // Null and already hidden snackbars are ignored.
        if (snackbar != null && snackbar.isShown) {
            snackbar.dismiss()
        }
    }


    private fun updateLocationSwitch() {
        binding.locationIndicatorIcon.isChecked = permissionUtils.hasLocationPermission()
    }


    private fun openActivationCodeScreen() {
        // Does nothing while canEnterActivationCode is false, which follows a status of 0 or 4.
        if (canEnterActivationCode) {
            val intent = Intent(requireActivity(), ActivationActivity::class.java)
            intent.putExtra("enter_activation_code", true)
            startActivity(intent)
        }
    }

    private fun showNotifications(context: Context) {
        val notificationManager = zaNotificationManager
        // Clears every shown notification first, then posts one per source; the network one is
        // skipped when no check result is available.
        notificationManager.removeAllNotifications()
        val networkCheckResult =
            NetworkCheckResult.getInstance(context, utils)
        if (networkCheckResult != null) {
            notificationManager.handleAction(NetworkNotification(context, networkCheckResult))
        }
        notificationManager.handleAction(MalwareAppNotification(threatFactorUtils, apkUtils))
        notificationManager.handleAction(ApkThreatNotification())
        notificationManager.handleAction(DeviceThreatNotification(1))
    }

    private fun updateNotificationSwitch() {
        binding.storageIndicatorIcon.isChecked = permissionUtils.hasStoragePermission()
    }

    private fun checkLicenseState() {
        // Only statuses 3, 5, 0 and 4 change the screen; any other code leaves the views and
        // canEnterActivationCode as they were.
        val licenseState = licenseUtils.getLicenseStatusCode()

        if (licenseState == 3) {

            canEnterActivationCode = true

            // Statuses 3 and 5 get the same treatment: the subscribe prompt in black with restore
            // visible when subscriptions are on, the code row when supported, and all settings
            // controls disabled.
            requireActivity().runOnUiThread {
                if (subscriptionEnabled) {
                    binding.subscribeTextView.text = getString(
                        R.string.subscribe)
                    binding.subscribeTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.black
                        )
                    )
                    binding.restorePurchaseTextView.visibility = View.VISIBLE
                }
                if (activationCodeFlowSupported) {
                    binding.enterActivationCodeTextView.visibility = View.VISIBLE
                }
                setControlsEnabled(false)
            }

        } else if (licenseState == 0 ||
            licenseState == 4
        ) {
            // Statuses 0 and 4 take the active path with code entry blocked.
            setActivationState(false)
        } else if (licenseState == 5) {
            FileLogger.warn("Settings fragment - licenseState is NOT_REGISTERED_YET")

            canEnterActivationCode = true

            requireActivity().runOnUiThread {
                if (subscriptionEnabled) {
                    binding.subscribeTextView.text = getString(
                        R.string.subscribe)
                    binding.subscribeTextView.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.black
                        )
                    )
                    binding.restorePurchaseTextView.visibility = View.VISIBLE
                }
                if (activationCodeFlowSupported) {
                    binding.enterActivationCodeTextView.visibility = View.VISIBLE
                }
                setControlsEnabled(false)
            }
        }

    }

    private fun setActivationState(forceEnable: Boolean) {

        // Set before the posted UI work, so taps on the code row are gated even if that block has
        // not run yet.
        canEnterActivationCode = forceEnable

        requireActivity().runOnUiThread {
            // With subscriptions on the partner text is shown; otherwise forceEnable chooses
            // between showing the code row and hiding the whole subscription block.
            if (subscriptionEnabled) {
                updateSubscriptionText()
            } else {
                if (forceEnable) {
                    binding.enterActivationCodeTextView.visibility = View.VISIBLE
                } else {
                    setViewVisible(binding.subscriptionLayout, false)
                }
            }
            setControlsEnabled(true)
        }
    }

    private fun openSupportLink() {
        utils.openUrl(requireActivity(), resources.getString(R.string.contact_support_link))
    }

    private fun openNavigationTarget() {
        findNavController().navigate(BlockedCategoriesDirections.toBlockedCategories())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers only with a MainActivity host; other hosts get no reference.
        if (context is MainActivity) {
            context.setSettingsFragment(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FileLogger.writeToFile("onCreate")
        // dayParser is built here because it is not injected; the injection call fills the other
        // lateinit fields, and both must happen before onCreateView reads them.
        dayParser = DayParser.create(requireContext())
        (requireContext().applicationContext as ZaApplication).zaComponent.injectSettingsFragment(this)
        readFeatureFlags()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        FileLogger.writeToFile("onCreateView")
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_settings,
            container,
            false
        )

        // The binding must exist before any of these calls; license-dependent state is not applied
        // here but in onResume through checkLicenseState.
        setupSwitches()

        buildLoadingDialog()
        setupDemoMode()
        updateVisibility()

        showDeviceName()
        // Starts with the picker row enabled; checkLicenseState may disable it in onResume.
        setCategoryPickerVisible(true)

        binding.notificationLayout.setOnClickListener { clickNotificationSwitch() }

        binding.backgroundScanLayout.setOnClickListener { clickBackgroundScanSwitch() }
        binding.reportABugTextView.setOnClickListener { openSendLog() }
        binding.contactSupportTextView.setOnClickListener { openSupportLink() }
        binding.tutorialTextView.setOnClickListener { openTutorial() }
        binding.locationLayout.setOnClickListener { showLocationPermissionDialog() }
        binding.storageLayout.setOnClickListener { requestLocationPermission() }
        binding.blockCategoriesLayout.setOnClickListener { openNavigationTarget() }

        binding.subscribeTextView.setOnClickListener { openActivationScreen(false) }
        binding.restorePurchaseTextView.setOnClickListener { openActivationScreen(true) }
        binding.enterActivationCodeTextView.setOnClickListener { openActivationCodeScreen() }

        binding.demoModeButton.setOnClickListener { switchDemoMode() }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Undoes the registration made in onAttach for a MainActivity host.
        if (requireActivity() is MainActivity) {
            val mainActivity = requireHostActivity(this) as MainActivity
            mainActivity.setSettingsFragment(null)
        }
    }

    override fun onResume() {
        super.onResume()
        FileLogger.writeToFile("SettingsFragment - onResume")
        // Runs on every return to the screen, so a license status changed while the screen was
        // away is applied when it comes back.
        tracker.onNetworkCheck(3)

        checkLicenseState()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start so grants changed in the system settings page, which the permission
        // prompts open, appear when the user returns.
        updateNotificationSwitch()
        if (resources.getBoolean(R.bool.locationPermissionSupported)) {
            updateLocationSwitch()
        }
    }

    override fun onStop() {
        super.onStop()
        // Keeps a pending snackbar from staying over the next screen.
        dismissSnackbar(snackbar)
    }

    fun refreshLocationOnUi() {
        // When location is granted and the last network check had to use a fallback SSID, a scan
        // with argument 3 is started to refresh that result; event code 3 is then reported whether
        // or not the scan ran.
        requireActivity().runOnUiThread {
            updateLocationSwitch()
            if (binding.locationIndicatorIcon.isChecked) {
                val networkCheckResult =
                    NetworkCheckResult.getInstance(requireContext(), utils)
                if (networkCheckResult != null && networkCheckResult.usedFallbackSsid) {
                    FileLogger.writeToFile("Location permission is ON - refresh checkResult (was under Android O constrains)")
                    mitmManager.startScan(3)
                }
                tracker.onPermissionResult(3, true, false)
            }
        }
    }

    // Two taps on the key view within the timeout toggle the visibility of the hidden views.
    companion object VisibilityToggler {
        /**
         * Longest gap in milliseconds allowed between the two taps; also the delay before the
         * reset thread checks.
         */
        private const val TAP_TIMEOUT_MILLIS = 1500

        /**
         * Companion state is shared by every instance of the fragment; Volatile makes writes from
         * the reset thread visible to the UI thread.
         */
        @Volatile
        private var tapCount = 0
        @Volatile
        private var lastTapTime: Long = 0

        private fun setupTapToggle(keyView: View, vararg toggleViews: View) {
            // Starts the clock at setup; the first tap overwrites it anyway.
            lastTapTime = System.currentTimeMillis()

            keyView.setOnClickListener { onTapToggle(toggleViews, it) }
        }

        private fun onTapToggle(toggleViews: Array<out View>, keyView: View) {
            tapCount++
            val currentTime = System.currentTimeMillis()

            // Example: a tap at 0 ms sets the count to 1 and starts the reset thread; a tap at 800
            // ms is within 1500, so the views flip and the count returns to 0. With no second tap,
            // the thread finds the count still at 1 at 1500 ms and clears it, so a tap at 2000 ms
            // starts a new pair.
            if (tapCount == 1) {
                lastTapTime = currentTime
                Thread { resetTapCountAfterDelay() }.start()
            } else {
                if (currentTime - lastTapTime <= TAP_TIMEOUT_MILLIS) {
                    // The first view decides the direction and all views get the same state, so
                    // mixed visibilities end up uniform.
                    if (toggleViews[0].visibility == View.VISIBLE) {
                        for (toggleView in toggleViews) {
                            toggleView.visibility = View.GONE
                        }
                    } else {
                        for (toggleView in toggleViews) {
                            toggleView.visibility = View.VISIBLE
                        }
                    }
                }
                tapCount = 0 // Reset count after valid or invalid second tap
            }
            // Updated on every tap, so the reset thread's elapsed check measures from the latest
            // tap.
            lastTapTime = System.currentTimeMillis()
        }

        /**
         * This runs on its own thread. It clears the count only if it is still at one and no tap
         * came within the timeout, so it never undoes a newer pair.
         */
        private fun resetTapCountAfterDelay() {
            try {
                Thread.sleep(TAP_TIMEOUT_MILLIS.toLong())
                if (tapCount == 1 &&
                    System.currentTimeMillis() - lastTapTime >= TAP_TIMEOUT_MILLIS
                ) {
                    tapCount = 0
                }
            } catch (e: InterruptedException) {
                // An interrupt skips the reset and is only logged; the count stays at 1, so the
                // next tap just resets it unless it falls within the timeout.
                PermissionReporter.logError("Thread sleep failed", e)
            }
        }
    }

}
