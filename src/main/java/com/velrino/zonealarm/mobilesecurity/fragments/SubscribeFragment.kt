/*
 * Shows the screen for an expired trial or subscription, or for a timed-out install-referrer wait,
 * and routes its single button either to activation or to in-app purchase. Creating the view also
 * clears all notifications and resets the repeating alarm. On every resume the license is checked,
 * and an active one pops this screen off the navigation back stack. Otherwise the menu is reduced,
 * the foreground service is stopped on Android 8.0 and later, and the ripple animation starts;
 * onPause stops the ripple again.
 */
package com.velrino.zonealarm.mobilesecurity.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.velrino.shared.view.RippleBackground
import com.velrino.zonealarm.mobilesecurity.Notifications.RepeatingAlarmReceiver
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceLauncher

import de.telekom.protectmobile.R

import app.summary.SummaryManager

import app.ui.binding.RippleButtonBaseBinding

import alert.BaseFragment
import alerts.AppHelper
import alerts.LicenseState

import app.ui.screens.SubscribeFragmentArgs

import app.logging.FileLogger

import javax.inject.Inject

class SubscribeFragment : BaseFragment() {
    /**
     * Injected in onAttach, before onCreateView and onResume read these fields.
     */
    @Inject
    lateinit var licenseUtils: LicenseState

    @Inject
    lateinit var installReferrerManager: InstallReferrerManager

    @Inject
    lateinit var summaryManager: SummaryManager

    @Inject
    lateinit var zaNotificationManager: NotificationHelper

    @Inject
    lateinit var foregroundServiceManager: ForegroundServiceLauncher

    /**
     * Navigation arguments; subOrTrial selects the expiry title in onCreateView.
     */
    val viewModel: SubscribeFragmentArgs by navArgs()

    lateinit var binding: RippleButtonBaseBinding

    @JvmField var rippleBackground_notSecured: RippleBackground? = null
    @JvmField var subscriptionTitle: TextView? = null
    @JvmField var subscriptionSubTitle: TextView? = null
    @JvmField var subscribeButton: Button? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).getZaComponent()
            .injectSubscribeFragment(this@SubscribeFragment)
    }

    /**
     * True when the referrer token is neither null nor empty.
     */
    private fun hasReferrerCode(): Boolean {
        return !TextUtils.isEmpty(installReferrerManager.referrerToken)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscribe, container, false)
        // With flag 64 the texts describe the referrer timeout, and the title depends on whether a
        // referrer token arrived; the expiry title and the flag-256 button hiding apply only when
        // flag 64 is absent.
        if (ZaApplication.hasFlag(64)) {
            binding.subtitleText.setText(R.string.subscription_title_timeout_install_referrer)
            if (hasReferrerCode()) {
                binding.titleText.setText(R.string.subscription_message_timeout_install_referrer_code_received)
            } else {
                binding.titleText.setText(R.string.subscription_message_timeout_install_referrer)
            }
        } else {
            // 0 shows the trial-expired text and 1 (SUBS) the subscription-expired text; any other
            // value keeps the layout's own title.
            when (viewModel.subOrTrial) {
                0 -> binding.titleText.text =
                    hostActivity.resources.getString(R.string.trial_expired)

                1 -> binding.titleText.text =
                    hostActivity.resources.getString(R.string.subscription_expired)
            }
            if (ZaApplication.hasFlag(256)) {
                binding.actionButton.visibility = View.GONE
            }
        }
        // The listener is attached even when the button was hidden above.
        binding.actionButton.setOnClickListener { onSubscribeClick() }

        zaNotificationManager.removeAllNotifications()

        // reset the repeating alarm
        RepeatingAlarmReceiver.resetAlarm(hostActivity, summaryManager)

        return binding.root
    }

    @SuppressLint("Range")
    fun onSubscribeClick() {
        // Flag 64 sends the user to ActivationActivity and finishes the host so it is not left
        // behind; otherwise the host starts the in-app purchase.
        if (ZaApplication.hasFlag(64)) {
            startActivity(Intent(hostActivity, ActivationActivity::class.java))
            hostActivity.finish()
            return
        }
        hostActivity.startInAppPurchase()
    }

    override fun onPause() {
        super.onPause()
        // Paired with startRipple in onResume; it is called even when onResume popped the screen
        // and never started the ripple.
        binding.rippleBackground.stopRipple()
    }

    override fun onResume() {
        super.onResume()

        FileLogger.info("SubscribeFragment - onResume")

        // Checked on every resume, so returning here after the license became active leaves the
        // screen at once.
        if (licenseUtils.isLicenseActive) {
            navigateBack()
        } else {
            startForegroundTracking()
        }
    }

    private fun navigateBack() {
        findNavController().popBackStack()
    }

    @SuppressLint("NewApi")
    private fun startForegroundTracking() {
        hostActivity.setReducedMenu(true)

        // The SDK check goes through AppHelper, so the service is stopped only on API 26 and
        // above.
        if (AppHelper.getSdkVersion() >= Build.VERSION_CODES.O) {
            foregroundServiceManager.stop(hostActivity)
        }

        binding.rippleBackground.startRipple()
    }

    companion object {
        /** subOrTrial value for an expired subscription (the other value is the trial's end). */
        const val SUBS = 1
    }
}
