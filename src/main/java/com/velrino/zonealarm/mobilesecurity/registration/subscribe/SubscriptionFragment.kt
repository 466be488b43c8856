/*
 * Runs the subscription step of activation: it shows purchase and restore options and reacts to
 * each purchase state the view model publishes. Dependencies are injected in onAttach, and the
 * binding and view model are created in onCreateView. onStart then calls updateState with the
 * navigation args and observes stateLiveData, and handleState sends each PurchaseState to one UI
 * reaction. The chosen plan lives in selectedPlan, which the plan rows, bindPrices and the
 * purchase button all share. Purchase or restore success starts protection and then finishes the
 * host activity.
 */
package com.velrino.zonealarm.mobilesecurity.registration.subscribe

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.callback.ActivationController
import app.logging.FileLogger
import de.telekom.protectmobile.R
import app.settings.ProtectionEventListener
import app.subscription.PurchaseState
import app.subscription.SubscriptionFragmentArgs
import app.subscription.SubscriptionFragmentDirections
import app.subscription.SubscriptionViewModel
import app.subscription.SubscriptionViewModelFactory
import app.ui.binding.DetailsBinding
import alerts.createSpannableString
import alerts.navigateSafely
import alerts.requireHostActivity
import alerts.DialogUtils.showThankYouDialog
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity

class SubscriptionFragment : Fragment() {

    // Dependency injected
    lateinit var tracker: ProtectionEventListener
    /**
     * Set by zaComponent in onAttach; reading any of these lateinit fields before that throws.
     */
    lateinit var notificationsHelper: NotificationHelper
    lateinit var flavorApi: ActivationController


    private val args by navArgs<SubscriptionFragmentArgs>()

    private lateinit var binding: DetailsBinding
    private lateinit var viewModel: SubscriptionViewModel

    /**
     * Null until selectPlan first runs. bindPrices keeps an earlier choice when the purchase
     * options are shown again.
     */
    private var selectedPlan: String? = null
    private fun createLinkSpan(
        @StringRes stringRes: Int,
        linkText: String,
        action: () -> Unit
    ): SpannableString {
        // The span makes only linkText clickable. Clicks reach it only because the target TextView
        // uses LinkMovementMethod.
        return createSpannableString(getString(stringRes), linkText, object : ClickableSpan() {
            override fun onClick(widget: View) {
                action.invoke()
            }
        })
    }

    private fun finishActivation() {
        FileLogger.info("$TAG - closing activation activity")
        requireActivity().finish()
    }

    private fun showPurchaseError(@StringRes messageRes: Int) {
        FileLogger.info("$TAG - error on purchase")
        // A zero resource id means there is no message, so no dialog is shown.
        if(messageRes != 0) {
            AlertDialog.Builder(requireContext()).setTitle(R.string.subscribe)
                .setMessage(messageRes).setNeutralButton(R.string.ok) { dialog, _ ->
                    FileLogger.info("$TAG - closing activation activity")
                    // The OK button is the only way to close this dialog, because it is not
                    // cancelable. It asks the view model to post subscription info again, so a new
                    // state can leave the error screen.
                    viewModel.postSubscriptionInfo()
                    dialog.dismiss()
                }.setCancelable(false).show()
        }
    }

    private fun onPurchaseSuccess() {
        FileLogger.info("$TAG - purchase success")
        showThankYouDialog(requireActivity()) {
            startProtection()
            finishActivation()
        }
    }

    private fun showRestoreError(@StringRes messageRes: Int, fromBackground: Boolean) {
        FileLogger.info("$TAG - error on restore")
        if(messageRes != 0) {
            AlertDialog.Builder(requireContext()).setTitle(R.string.restore_purchases)
                .setMessage(messageRes).setNeutralButton(R.string.ok) { dialog, _ ->
                    viewModel.postSubscriptionInfo()
                    dialog.dismiss()
                }.setCancelable(false).show()
        }
        // fromBackground comes from didPassedGooglePlayRestorePurchaseCheck. The tracker is
        // updated even when the dialog was skipped for a zero message.
        if(fromBackground)
            tracker.onBackgroundToggled(false)
        else
            tracker.onFeatureToggled(2, false)
    }

    private fun showRestoreSuccess() {
        FileLogger.info("$TAG - restore purchase success")
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.restore_purchases)
            .setMessage(R.string.subscription_restored)
            .setNeutralButton(R.string.ok) { _, _ ->
                startProtection()
                // Both OK and cancel run the same two steps, so closing the dialog still starts
                // protection and closes activation.
                finishActivation()
            }
            .setOnCancelListener {
                startProtection()
                finishActivation()
            }
            .show()
    }

    /**
     * Each state has exactly one reaction. Cancelled leads to the restore success dialog and
     * Initial closes the activity; the other states open a dialog or change the plan screen.
     */
    private fun handleState(state: PurchaseState) {
        FileLogger.info("SubscriptionFragment switching to state $state")
        when (state) {
            PurchaseState.Idle.INSTANCE -> showBilling()
            is PurchaseState.WaitingForPurchase -> showPurchaseOptions(state.subscriptionTypeString)
            PurchaseState.Restoring.INSTANCE -> resetPurchaseOptions()
            is PurchaseState.RestorePurchaseError ->  showRestoreError(state.errorMsg, state.didPassedGooglePlayRestorePurchaseCheck)
            PurchaseState.Cancelled.INSTANCE ->  showRestoreSuccess()
            is PurchaseState.PerformPurchaseError ->  showPurchaseError(state.errorMsg)
            PurchaseState.Purchased.INSTANCE ->  onPurchaseSuccess()
            PurchaseState.Initial.INSTANCE -> finishActivation()

        }
    }

    private fun resetPurchaseOptions() {
        binding.setSecondaryFlag(false)
        // Turns the secondary flag off before restoring; the restore result comes back later as a
        // new state.
        viewModel.restorePurchases()
    }

    private fun selectPlan(plan: String) {
        // Plan ids are compared as exact strings. The monthly id highlights secondSectionLayout
        // and shows 2.49 per month; any other id highlights footerLayout and shows 24.99 per year.
        if (plan == "mobilesecurity_renew_1m_1907") {
            binding.apply {
                secondSectionLayout.setBackgroundResource(R.drawable.highlight)
                footerLayout.setBackgroundResource(R.color.white)
                fifthValueText.setBackgroundResource(R.color.grey)

                secondValueText.text = getString(R.string.free_trial_instructions, getString(
                    R.string.per_month, 2.49))
            }
        } else {
            binding.apply {
                secondSectionLayout.setBackgroundResource(R.color.white)
                footerLayout.setBackgroundResource(R.drawable.highlight)

                secondValueText.text = getString(R.string.free_trial_instructions, getString(
                    R.string.per_year, 24.99))

                fifthValueText.setBackgroundResource(R.color.accent)
            }
        }

        // Stored after the UI update, so activateWithPlan buys the plan that was last shown as
        // highlighted.
        selectedPlan = plan

    }

    private fun setupLinksAndPrices() {
        binding.apply {
            fifthValueText.text =
                getString(R.string.or_save_percent_by_paying_annually, 16.36546184738957)
            // The footer row selects the yearly plan and the second section selects the monthly
            // plan.
            footerLayout.setOnClickListener {
                selectPlan("mobilesecurity_renew_1y_1907")
            }

            secondSectionLayout.setOnClickListener {
                selectPlan("mobilesecurity_renew_1m_1907")
            }

            actionButton.setOnClickListener {
                // showPurchaseOptions calls bindPrices, and therefore selectPlan, right after this
                // listener is set, so selectedPlan is filled before any click.
                activateWithPlan(selectedPlan!!)
            }

            fourthValueText.apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = createLinkSpan(
                    R.string.restore_purchase, getString(R.string.restore_it_here)
                ) { resetPurchaseOptions() }
            }

            firstValueText.apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = createLinkSpan(R.string.go_to_activation_code, getString(R.string.enter_it_here)) {
                    // Leaves this screen for manual code entry through the navigation graph.
                    findNavController().navigateSafely(
                        SubscriptionFragmentDirections.actionGoToActivationCode())
                }
            }
        }
    }

    private fun showBilling() {
        // The three callbacks post a loading state, post a purchase error, or log the cancel and
        // finish activation. args.tempRegistration is passed on unchanged.
        flavorApi.showDialog(requireActivity(), tracker, {
            viewModel.postLoading()

        }, {
            viewModel.postPurchaseError()

        }, {
            FileLogger.info("$TAG - activationCodeDialog canceled")
            finishActivation()

        }, args.tempRegistration)
    }

    private fun showPurchaseOptions(@StringRes subscriptionTypeString: Int?) {

        FileLogger.info("$TAG - show purchase option dialog")
        // The flag is true only while plans can be chosen; restoring and purchasing turn it off
        // again.
        binding.setSecondaryFlag(true)

        setupLinksAndPrices()
        bindPrices(subscriptionTypeString)
    }

    private fun bindPrices(@StringRes subscriptionTypeString: Int?) {
        // A non-null resource names the current subscription type. If no plan is chosen yet,
        // monthly_subscription defaults to the monthly id and any other resource defaults to the
        // yearly id.
        if(subscriptionTypeString != null) {
            binding.apply {
                subtitleText.setText(subscriptionTypeString)
                selectPlan(
                    selectedPlan
                        ?: if(subscriptionTypeString == R.string.monthly_subscription) "mobilesecurity_renew_1m_1907" else "mobilesecurity_renew_1y_1907")
                setPrimaryFlag(true)
            }

        } else {
            binding.apply {
                // With no subscription type the default is monthly. Only this branch fills the
                // explicit price texts: 2.49 and 24.99 formatted through R.string.price.
                selectPlan(selectedPlan ?: "mobilesecurity_renew_1m_1907")
                thirdValueText.text = getString(R.string.price, 2.49)
                footerText.text = getString(R.string.price, 24.99)
                setPrimaryFlag(false)
            }
        }
    }

    private fun startProtection() {
        FileLogger.info("$TAG - activating protection")
        // Assumes the host is ActivationActivity; any other host makes the cast throw.
        tracker.onBackgroundToggled(true)
        (requireHostActivity() as ActivationActivity).onPartnerRegistrationSuccess()
    }

    private fun activateWithPlan(plan: String) {
        // Reports a threat count of 1 and turns the secondary flag off before the billing flow
        // starts.
        tracker.onThreatCountChanged(1)
        binding.setSecondaryFlag(false)
        requireActivity().apply {
            // The purchase flow is given the hosting activity, not the fragment.
            viewModel.launchPurchaseFlow(plan, this)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assumes the application class is ZaApplication; injection runs before any lifecycle step
        // that reads the injected fields.
        val tmp = context.applicationContext as ZaApplication
        tmp.zaComponent.injectSubscriptionFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate view and obtain an instance of the binding class.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.subscription_fragment,
            container,
            false
        )

        binding.setSecondaryFlag(false)
        val application = requireActivity().application
        val viewModelFactory = SubscriptionViewModelFactory(application)
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        viewModel = ViewModelProvider(this, viewModelFactory).get(SubscriptionViewModel::class.java)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The state is refreshed before observing, so the observer gets the current value.
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.updateState(args)
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { state ->
            handleState(state)
        })
    }

    companion object {
        private val TAG = SubscriptionFragment::class.java.simpleName
    }
}
