/*
 * Runs a carrier-based registration screen: the fragment observes a view model's ScreenState and
 * turns each state into a layout made of a progress bar, subtitle text, register button or a
 * no-license panel. Pressing the button either sends the user to network settings or, when mobile
 * data is up, shows progress and asks the view model to start registration. Which of these happens
 * depends on whether the observed state is Loading, so the view model state and the live network
 * checks steer the flow together. An ActivationComplete state hands control back to the hosting
 * ActivationActivity.
 */
package com.velrino.zonealarm.mobilesecurity.registration.partner_registration

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.captive.CaptivePortalChecker
import app.logging.FileLogger
import app.partner.registration.PartnerRegistrationViewModel
import app.partner.registration.PartnerRegistrationViewModelFactory
import app.partner.registration.ScreenState
import app.settings.ProtectionEventListener
import app.ui.binding.ActivationBaseBinding
import alerts.AppHelper
import alerts.LicenseState
import alerts.requireHostActivity

import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity

import de.telekom.protectmobile.R

import javax.inject.Inject

class PartnerRegistrationFragment : Fragment() {

    /**
     * Created in onCreateView and scoped to this fragment through ViewModelProvider, so it
     * outlives configuration changes.
     */
    private lateinit var viewModel: PartnerRegistrationViewModel
    private lateinit var binding: ActivationBaseBinding

    /**
     * Set by loadCarrierName and inserted into the error texts; it is null until then.
     */
    private var carrierName: String? = null

    @Inject lateinit var settingsStore: AppHelper
    @Inject lateinit var sessionStore: LicenseState
    @Inject lateinit var tracker: ProtectionEventListener
    @Inject lateinit var sp: SharedPreferences
    @Inject lateinit var networkUtils: CaptivePortalChecker

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).getZaComponent().injectPartnerRegistrationFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.partner_registration_fragment, container, false)
        val factory = PartnerRegistrationViewModelFactory(requireActivity().application)
        viewModel = ViewModelProvider(this, factory).get(PartnerRegistrationViewModel::class.java)

        // Observing with viewLifecycleOwner stops updates once the view is gone, so binding is not
        // used after that. LiveData delivers only after the owner has started, so loadCarrierName
        // below runs before the first state is handled.
        viewModel.state.observe(viewLifecycleOwner) { handleActivationState(it) }
        loadCarrierName()
        // Builds a two-line title: the welcome text, a newline, then the "to" text.
        binding.titleText.text = String.format("%s\n%s", getString(R.string.welcome), getString(R.string.to))
        binding.activationCodeInput.visibility = View.GONE
        binding.registerButton.setOnClickListener { view -> onRegisterButtonClicked(view) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        FileLogger.info("PartnerRegistrationFragment - onResume")
        tracker.onNetworkCheck(4)
        // Without mobile data the view model's showLoading is called, moving the screen toward the
        // state in which the button routes to switchTo3g.
        if (!networkUtils.isMobileConnected()) {
            viewModel.showLoading()
        }
    }

    private fun loadCarrierName() {
        carrierName = if (ZaApplication.hasFlag(1)) "Northwind Mobile" else getString(R.string.carrier_name)
    }

    /**
     * Unlike viewModel.showLoading, this shows the spinner, hides the button and subtitle, and
     * starts registration in the view model. It is reached from the mobile-connected branches and
     * from the VendorAuthorized state.
     */
    private fun showLoading() {
        binding.registerButton.visibility = View.INVISIBLE
        binding.subtitleText.visibility = View.INVISIBLE
        binding.registrationProgress.visibility = View.VISIBLE
        viewModel.startRegistration()
    }

    private fun onRegisterButtonClicked(view: View) {
        startRegistration()
    }

    private fun openActivationActivity() {
        (requireHostActivity() as ActivationActivity).onPartnerRegistrationSuccess()
    }

    /**
     * A Loading state means the connection prompt is showing, so the press acts on that prompt
     * through switchTo3g. Any other state, null included, checks the network first.
     */
    private fun startRegistration() {
        if (viewModel.state.getValue() == ScreenState.Loading.INSTANCE) {
            switchTo3g()
        } else {
            checkNetworkState()
        }
    }

    /**
     * Wi-Fi is checked first, so with both Wi-Fi and mobile data up the user is still sent to
     * Wi-Fi settings. With mobile data only, registration starts. With neither, data roaming
     * settings open and the view model is told to show the authorized state. An exception from the
     * checks or from startActivity is logged and swallowed, and the screen is left as it was.
     */
    private fun switchTo3g() {
        try {
            if (networkUtils.isWifiConnected()) {
                networkUtils.openWifiSettings(requireActivity())
                return
            } else if (networkUtils.isMobileConnected()) {
                FileLogger.info("3G is connected")
                showLoading()
                return
            } else {
                FileLogger.debug("3G is disconnected")
                val intent = Intent("android.settings.DATA_ROAMING_SETTINGS")
                intent.flags = 805306368
                startActivity(intent)
                viewModel.showAuthorizedState()
                return
            }
        } catch (e: Exception) {
            FileLogger.error("Switch to 3G error", e)
        }
    }

    private fun checkNetworkState() {
        if (networkUtils.isMobileConnected()) {
            showLoading()
        } else {
            // As onResume does: in the Loading state the prompt's button goes to switchTo3g.
            viewModel.showLoading()
            showConnectionPrompt()
        }
    }

    /**
     * Shows the instruction and button label from getRegistrationPrompt and hides the spinner, so
     * the button press goes back through startRegistration.
     */
    private fun showConnectionPrompt() {
        val pair = getRegistrationPrompt()
        val text = pair.first
        val buttonText = pair.second
        binding.registrationProgress.visibility = View.GONE
        binding.subtitleText.text = text
        binding.registerButton.text = buttonText
        binding.subtitleText.visibility = View.VISIBLE
        binding.registerButton.visibility = View.VISIBLE
    }

    /**
     * Returns the pair (message, button label). A device on Wi-Fi is asked to disconnect from it;
     * otherwise it is asked to connect to mobile data.
     */
    private fun getRegistrationPrompt(): Pair<String?, String?> {
        var buttonText: String?
        var text: String?
        if (networkUtils.isWifiConnected()) {
            text = getString(R.string.disconnect_wifi_to_register)
            buttonText = getString(R.string.disconnect_from_wifi_button)
        } else {
            text = getString(R.string.mobile_data_needed_to_register)
            buttonText = getString(R.string.connect_to_cellular_network_button)
        }
        return Pair(text, buttonText)
    }

    /**
     * Maps each ScreenState to a layout. Null and unlisted states reach the last else and leave
     * the view unchanged.
     */
    private fun handleActivationState(state: ScreenState?) {
        if (state is ScreenState.VendorAuthorized) {
            showLoading()
        } else if (state is ScreenState.Loading) {
            showConnectionPrompt()
        } else if (state is ScreenState.TryAgainScreenError) {
            // The carrier name and the state's reason fill the two placeholders of
            // error_activating, in that order.
            val errorMessage = String.format(getString(R.string.error_activating), carrierName, state.reason)
            showErrorMessage(errorMessage)
        } else if (state is ScreenState.TryAgainNotRegistered) {
            showNotActivatedError(state.reason)
        } else {
            if (state is ScreenState.VendorUnauthorized) {
                showText(getString(R.string.not_correct_sim, carrierName))
                return
            } else if (state is ScreenState.ActivationRequired) {
                showText(getString(R.string.device_no_sim_support))
                return
            } else if (state is ScreenState.ActivationComplete) {
                openActivationActivity()
                return
            } else {
                return
            }
        }
    }

    /**
     * Relabels the button for the problem case, and the button stays visible, so a press runs
     * startRegistration again.
     */
    private fun showErrorMessage(error: String) {
        binding.registrationProgress.visibility = View.GONE
        binding.subtitleText.text = error
        binding.subtitleText.visibility = View.VISIBLE
        binding.registerButton.text = getString(R.string.auto_registration_problem_button)
        binding.registerButton.visibility = View.VISIBLE
    }

    /**
     * Build flags choose the layout: a linked message, the no-license panel, or plain text.
     */
    private fun showNotActivatedError(reason: Int) {
        val errorMessage = String.format(getString(R.string.contact_support_not_activated), carrierName, reason)
        if (ZaApplication.hasFlag(2)) {
            // A missing preference defaults to true, so a device that never stored it gets the
            // linked message.
            if (sp.getBoolean("com.velrino.zonealarm.mobilesecurity.fragments.firstTimeActivation", true)) {
                // Turn the product name in the message into a link to the store page
                showLinkText(htmlToSpanned(errorMessage.replace("Protect Mobile", "<a href=\"https://portal.example/auth?module=SubStore&subtempid=11110481\">Protect Mobile</a>")))
                return
            } else {
                // The string is looked up by name at runtime, so only builds that define it have
                // it; its text is rendered as HTML.
                val renewThePartnerPlan = getResources().getIdentifier("renew_mobile_plan", "string", requireActivity().getPackageName())
                showLinkText(htmlToSpanned(getResources().getString(renewThePartnerPlan)))
                return
            }
        } else if (ZaApplication.hasFlag(4) && errorMessage.length == 0) {
            val layout: View = binding.noLicenseView
            val packageName = requireActivity().getPackageName()
            // Views in the panel are found by id name. A reason of 17 is shown as "(17)".
            layout.findViewById<TextView>(layout.getResources().getIdentifier("cosmoteErrorCode", "id", packageName))!!.text = String.format("(%d)", reason)
            layout.findViewById<TextView>(layout.getResources().getIdentifier("cosmoteNoLicenseText5", "id", packageName))!!.text = String.format(getString(layout.getResources().getIdentifier("contact_support_not_activated_5", "string", packageName)), carrierName)
            showErrorLayout()
        } else {
            showText(errorMessage)
        }
    }

    private fun showErrorLayout() {
        binding.registrationProgress.visibility = View.GONE
        binding.registerButton.visibility = View.GONE
        binding.noLicenseView.visibility = View.VISIBLE
        binding.subtitleText.visibility = View.GONE
    }

    /**
     * LinkMovementMethod makes links in the spanned text respond to taps. Without it the links are
     * drawn but cannot be clicked.
     */
    private fun showLinkText(text: Spanned) {
        binding.subtitleText.isClickable = true
        binding.subtitleText.setMovementMethod(LinkMovementMethod.getInstance())
        binding.subtitleText.text = text
        binding.subtitleText.visibility = View.VISIBLE
        binding.registrationProgress.visibility = View.GONE
        binding.registerButton.visibility = View.GONE
    }

    private fun showText(text: String) {
        binding.registrationProgress.visibility = View.GONE
        binding.registerButton.visibility = View.GONE
        binding.subtitleText.text = text
        binding.subtitleText.visibility = View.VISIBLE
    }

    /**
     * Html.fromHtml(String, int) exists from API 24 and is called here with no flags; older
     * devices use the one-argument form.
     */
    private fun htmlToSpanned(html: String): Spanned {
        val result: Spanned
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(html, 0)
        } else {
            result = Html.fromHtml(html)
        }
        return result
    }

    companion object
}
