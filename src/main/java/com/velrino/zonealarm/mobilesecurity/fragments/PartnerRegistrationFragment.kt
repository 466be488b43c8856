/*
 * Runs the automatic carrier registration screen. On view creation it picks a carrier label and
 * sorts the device into no-SIM, wrong-SIM or ready-to-register, storing the result in screenType.
 * onResume replays that state through showScreen, substituting the connection-required screen when
 * mobile data is off. The register button leads through switchTo3G or checkConnectionAndRegister
 * to ActivationService registration. Success records activation in SharedPreferences and ends the
 * flow; a failure code goes back into showScreen. Each show helper updates views on the UI thread
 * and records screenType, so the next button press or resume knows where the flow stands.
 */
package com.velrino.zonealarm.mobilesecurity.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.velrino.zonealarm.mobilesecurity.ActivationService
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.analytics.AnalyticsTracker
import com.velrino.zonealarm.mobilesecurity.config.PreferenceKeys
import app.ui.binding.ActivationBaseBinding
import com.velrino.zonealarm.mobilesecurity.fragments.Abstract.BaseFragment
import com.velrino.zonealarm.mobilesecurity.network.connectivity.ConnectivityHelper
import com.velrino.zonealarm.mobilesecurity.services.callbacks.RegistrationCallback
import com.velrino.zonealarm.mobilesecurity.util.LicenseUtils
import com.velrino.zonealarm.mobilesecurity.util.Utils
import de.telekom.protectmobile.R
import javax.inject.Inject

class PartnerRegistrationFragment : BaseFragment() {
    /**
     * Filled by inject in onAttach, which runs before onCreateView, so it is ready before any
     * screen reads or writes the activation flags.
     */
    @Inject
    lateinit var preferences: SharedPreferences
    /**
     * Assigned in onCreateView; any show helper that runs before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivationBaseBinding

    // @formatter:off
    private var screenType = 0    // UNKNOWN
    /**
     * Stays null when feature 1 is on but neither carrier flag holds; String.format then prints
     * "null" where the carrier name would go.
     */
    private var carrierName : String? = null
    // @formatter:on
    private var errorCode = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(inflater, R.layout.partner_registration_fragment, container, false)

        // The primary carrier check comes first, so if both LicenseUtils flags are true the
        // primary label wins.
        if (ZaApplication.isFeatureEnabled(1)) {
            when {
                LicenseUtils.getInstance().isPrimaryCarrier -> carrierName = "Northwind"
                LicenseUtils.getInstance().isSecondaryCarrier -> carrierName = "Contoso"
            }
        } else {
            carrierName = getString(R.string.carrier_name)
        }

        // The two resource strings appear on separate lines of the title.
        binding.titleText.text = String.format("%s\n%s", getString(R.string.welcome), getString(R.string.to))

        // Registration here needs no code from the user, so the code field is hidden.
        binding.activationCodeInput.visibility = View.GONE

        binding.registerButton.setOnClickListener {
            resumeRegistration()
        }

        // The no-SIM check wins over the SIM check, and only an authorized SIM gets REGISTRATION.
        // Registration does not start here; onResume starts it through showScreen.
        screenType = if (!Utils.getInstance().hasSim()) { // Has sim ?
            SCREEN_TYPE_NO_SIM
        } else {
            if (!isVendorAuthorized()) {                // Refers authorized sim type ?
                SCREEN_TYPE_WRONG_SIM
            } else {
                SCREEN_TYPE_REGISTRATION
            }
        }

        return binding.root
    }

    /**
     * Compares the network number against the primary or secondary carrier's list, picked by the
     * LicenseUtils flags. Otherwise it compares against a single resource value. Only that last
     * comparison logs its result.
     */
    private fun isVendorAuthorized(): Boolean {
        val imsi = utils.networkNumber

        return if (LicenseUtils.getInstance().isPrimaryCarrier) {
            LicenseUtils.PRIMARY_CARRIER_NUMBERS.contains(imsi)
        } else if (LicenseUtils.getInstance().isSecondaryCarrier) {
            LicenseUtils.SECONDARY_CARRIER_NUMBERS.contains(imsi)
        } else if (imsi == resources.getString(R.string.cleanpipe_network_number)) {
            AppLogger.info("Vendor is authorized")
            true
        } else {
            AppLogger.info("Unauthorized vendor")
            false
        }
    }

    /**
     * Shows only the progress indicator while ActivationService works. The callback then ends
     * activation or turns the failure code into a screen.
     */
    private fun startAutoRegistration() {
        mainActivity.runOnUiThread {
            binding.registerButton.visibility = View.INVISIBLE
            binding.subtitleText.visibility = View.INVISIBLE
            binding.registrationProgress.visibility = View.VISIBLE
        }

        // Recorded before the callback arrives, so a resume in the meantime with mobile data
        // connected calls register again.
        screenType = SCREEN_TYPE_REGISTRATION

        ActivationService.getInstance().register(object : RegistrationCallback {
            override fun onSuccess() {
                onActivationSuccess()
            }

            override fun onFail(reason: Int) {
                AppLogger.info("onFail reason: $reason")
                // Codes 101 and 102 both lead to the not-activated screen, but only 101 is sent to
                // analytics. Any other code, say 7, shows the generic error screen with 7 in its
                // text.
                when (reason) {
                    101 -> {
                        AnalyticsTracker.getInstance().trackActivationError()
                        showScreen(SCREEN_TYPE_NOT_ACTIVATED, reason)
                    }
                    102 -> {
                        showScreen(SCREEN_TYPE_NOT_ACTIVATED, reason)
                    }
                    else -> {
                        showScreen(SCREEN_TYPE_ERROR, reason)
                    }
                }
            }
        })
    }

    /**
     * If Wi-Fi is up, asks the activity to switch to cellular. If mobile data is already up,
     * registers at once. Otherwise it opens the system data roaming settings.
     */
    private fun switchTo3G() {
        try {
            if (ConnectivityHelper.isWifiConnected()) {
                ConnectivityHelper.switchToCellular(mainActivity)
            } else if (ConnectivityHelper.isMobileDataConnected()) {
                AppLogger.info("3G is connected")
                startAutoRegistration()
            } else {
                AppLogger.debug("3G is disconnected")
                val intent1 = Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)
                intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent1)
                // When the user returns from settings, onResume starts registration if mobile data
                // is now connected, or shows the connection-required screen again if not.
                screenType = SCREEN_TYPE_REGISTRATION
            }
        } catch (e: Exception) {
            // Failures are only logged, so the current screen stays as it was.
            AppLogger.error("Switch to 3G error", e)
        }
    }

    private fun checkConnectionAndRegister() {
        if (ConnectivityHelper.isMobileDataConnected()) {
            startAutoRegistration()
        } else {
            showConnectionRequired()
        }
    }

    /**
     * The text depends on whether Wi-Fi is connected. Setting REQUIRE_CONNECTION makes the next
     * button press go to switchTo3G rather than straight to registration.
     */
    private fun showConnectionRequired() {
        val (message, buttonText) = getConnectionMessages()

        mainActivity.runOnUiThread {
            binding.registrationProgress.visibility = View.GONE
            binding.subtitleText.text = message
            binding.registerButton.text = buttonText
            binding.subtitleText.visibility = View.VISIBLE
            binding.registerButton.visibility = View.VISIBLE
        }

        screenType = SCREEN_TYPE_REQUIRE_CONNECTION
    }

    /**
     * Unlike the other message screens, this keeps the button visible. With screenType set to
     * ERROR, a press retries through checkConnectionAndRegister.
     */
    private fun showRegistrationError(message: String) {
        mainActivity.runOnUiThread {
            binding.registrationProgress.visibility = View.GONE
            binding.subtitleText.text = message
            binding.subtitleText.visibility = View.VISIBLE
            binding.registerButton.text = getString(R.string.auto_registration_problem_button)
            binding.registerButton.visibility = View.VISIBLE
        }

        screenType = SCREEN_TYPE_ERROR
    }

    private fun resumeRegistration() {
        if (screenType == SCREEN_TYPE_REQUIRE_CONNECTION) {
            switchTo3G()
        } else {
            checkConnectionAndRegister()
        }
    }

    /**
     * SIM problem screens are shown as they are with code -1. Any other state is replayed with the
     * saved errorCode, or replaced by the connection-required screen when mobile data is down. For
     * example, ERROR with errorCode 7 and data on shows error 7 again.
     */
    override fun onResume() {
        super.onResume()

        AppLogger.info("PartnerRegistrationFragment - onResume")

        AnalyticsTracker.getInstance().trackScreen(4)

        mainActivity.setNavigationEnabled(true)

        if (screenType != SCREEN_TYPE_WRONG_SIM && screenType != SCREEN_TYPE_NO_SIM) {
            showScreen(if (ConnectivityHelper.isMobileDataConnected()) screenType else SCREEN_TYPE_REQUIRE_CONNECTION,
                errorCode
            )
        } else {
            showScreen(screenType, -1)
        }
    }

    /**
     * Hides the no-license layout first, since only one branch of showNotActivatedError shows it
     * again. The initial screenType of 0 reaches the else branch and only logs a warning.
     */
    fun showScreen(scrType: Int, code: Int) {
        mainActivity.runOnUiThread {
            binding.noLicenseView.visibility = View.GONE
            binding.subtitleText.visibility = View.VISIBLE
        }

        // Only the error and not-activated screens keep their code. Any other screen resets it to
        // -1 so a later onResume does not show a stale code.
        errorCode = if (scrType == SCREEN_TYPE_ERROR || scrType == SCREEN_TYPE_NOT_ACTIVATED) code else -1

        when (scrType) {
            SCREEN_TYPE_REGISTRATION -> startAutoRegistration()
            SCREEN_TYPE_REQUIRE_CONNECTION -> showConnectionRequired()
            SCREEN_TYPE_ERROR -> {
                // The error_activating resource takes the carrier label and the numeric code.
                val message = String.format(getString(R.string.error_activating), carrierName, code)
                showRegistrationError(message)
            }
            SCREEN_TYPE_NOT_ACTIVATED -> showNotActivatedError(code)
            SCREEN_TYPE_WRONG_SIM -> {
                // One carrier label gets its own wording of the wrong-SIM message.
                val message: String = if (carrierName == "Contoso") {
                    String.format(getString(R.string.not_correct_sim_an), carrierName)
                } else {
                    String.format(getString(R.string.not_correct_sim), carrierName)
                }
                showMessage(message, scrType)
            }
            SCREEN_TYPE_NO_SIM -> showMessage(getString(R.string.device_no_sim_support), scrType)
            else -> AppLogger.warning("Unknown screen type")
        }
    }

    /**
     * Builds the not-activated text from the carrier label and code, then picks one of three
     * displays by feature flag: HTML text, the no-license layout, or plain text.
     */
    private fun showNotActivatedError(code: Int) {
        val baseMessage = getString(R.string.contact_support_not_activated)
        val message = String.format(baseMessage, carrierName, code)

        when {
            ZaApplication.isFeatureEnabled(2) -> {
                // The flag defaults to true and is only cleared by onActivationSuccess. Until the
                // first success, a fixed phrase of the message is turned into a store link;
                // afterwards the renew-plan text is shown.
                if (preferences.getBoolean(PREF_FIRST_ACTIVATION, true)) {
                    val mp = message.replace(
                        "Protect Mobile",
                        "<a href=\"https://store.example/auth?module=SubStore&subtempid=11110481\">Protect Mobile</a>"
                    )
                    showHtmlMessage(toSpanned(mp), SCREEN_TYPE_NOT_ACTIVATED)
                } else {
                    val mp = getString(R.string.renew_mobile_plan)
                    showHtmlMessage(toSpanned(mp), SCREEN_TYPE_NOT_ACTIVATED)
                }
            }
            // Only taken when the formatted message is empty. The code appears in parentheses
            // inside the no-license layout, for example 102 becomes "(102)".
            ZaApplication.isFeatureEnabled(4) && message.isEmpty() -> {
                mainActivity.runOnUiThread{
                    val cosmoteNoLicense = binding.noLicenseView
                    val cosmoteErrCode = cosmoteNoLicense.findViewById<TextView>(R.id.cosmoteErrorCode)
                    cosmoteErrCode.text = String.format("(%d)", code)
                    val textMessage = cosmoteNoLicense.findViewById<TextView>(R.id.cosmoteNoLicenseText5)
                    textMessage.text = String.format(getString(R.string.contact_support_not_activated_5), carrierName)
                    showNoLicenseView(SCREEN_TYPE_NOT_ACTIVATED)
                }
            }
            else -> {
                showMessage(message, SCREEN_TYPE_NOT_ACTIVATED)
            }
        }
    }

    /**
     * Hides the subtitle, button and progress so that only the no-license layout shows.
     */
    private fun showNoLicenseView(scrType: Int) {
        mainActivity.runOnUiThread {
            binding.registrationProgress.visibility = View.GONE
            binding.registerButton.visibility = View.GONE
            binding.noLicenseView.visibility = View.VISIBLE
            binding.subtitleText.visibility = View.GONE
        }
        screenType = scrType
    }

    /**
     * LinkMovementMethod is needed for links in the Spanned text to respond to taps.
     */
    private fun showHtmlMessage(message: Spanned, scrType: Int) {
        mainActivity.runOnUiThread {
            binding.subtitleText.isClickable = true
            binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
            binding.subtitleText.text = message
            binding.subtitleText.visibility = View.VISIBLE
            binding.registrationProgress.visibility = View.GONE
            binding.registerButton.visibility = View.GONE
        }
        screenType = scrType
    }

    /**
     * Hides the button, so this screen offers no retry.
     */
    private fun showMessage(message: String, scrType: Int) {
        mainActivity.runOnUiThread {
            binding.registrationProgress.visibility = View.GONE
            binding.registerButton.visibility = View.GONE
            binding.subtitleText.text = message
            binding.subtitleText.visibility = View.VISIBLE
        }
        screenType = scrType
    }

    @Suppress("DEPRECATION")
    private fun toSpanned(message : String): Spanned {
        // From API 24 the mode argument is required; older releases only have the one-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(message)
        }
    }

    private fun getConnectionMessages(): Pair<String, String> {
        return if (ConnectivityHelper.isWifiConnected()) {
            Pair(getString(R.string.disconnect_wifi_to_register), getString(R.string.disconnect_from_wifi_button))
        } else {
            Pair(getString(R.string.mobile_data_needed_to_register), getString(R.string.connect_to_cellular_network_button))
        }
    }

    /**
     * The first-activation flag is cleared and the success event tracked only once. Both values
     * are written in one synchronous commit before finishActivation.
     */
    fun onActivationSuccess() {
        val editor = preferences.edit()

        if (preferences.getBoolean(PREF_FIRST_ACTIVATION, true)) {
            editor.putBoolean(PREF_FIRST_ACTIVATION, false)
            AnalyticsTracker.getInstance().trackActivationSuccess()
        }

        editor.putBoolean(PreferenceKeys.ACTIVATED_KEY, true).commit()

        mainActivity.finishActivation()
    }

    companion object {
        /**
         * Stays true until the first successful activation; it selects between the two HTML
         * messages in showNotActivatedError.
         */
        private const val PREF_FIRST_ACTIVATION = "com.velrino.zonealarm.mobilesecurity.fragments.firstTimeActivation"

        /**
         * Values for screenType and showScreen; 0, the initial value, matches none of them.
         */
        private const val SCREEN_TYPE_REGISTRATION = 1
        private const val SCREEN_TYPE_REQUIRE_CONNECTION = 2
        private const val SCREEN_TYPE_ERROR = 3
        private const val SCREEN_TYPE_NOT_ACTIVATED = 4
        private const val SCREEN_TYPE_WRONG_SIM = 5
        private const val SCREEN_TYPE_NO_SIM = 6
    }
}
