/*
 * Runs account activation from the intent that started the host activity and shows its progress on
 * one screen with a text, a button and a progress bar. onAttach injects the controller, then
 * onCreateView inflates the binding, gets the view model, sets the button to leave the activity,
 * starts observing state and only then starts activation with the activity's intent. Each state
 * change is turned into a message and a cross-fade between the button and the progress bar. An
 * error state rebinds the same button to open activation code entry. onResume passes the activity
 * to the injected controller.
 */
package com.velrino.zonealarm.mobilesecurity.registration.deeplink_activation_fragment

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import alerts.navigateSafely
import alerts.requireHostActivity
import app.activation2.ActivationNavigation
import app.activation2.ActivationState
import app.activation2.ActivationViewModel
import app.activation2.ActivationViewModelFactory
import app.animation.AnimationHelper
import app.callback.ActivationController
import app.logging.FileLogger
import app.ui.binding.DeepLinkActivationFragmentBinding
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import de.telekom.protectmobile.R
import javax.inject.Inject

class DeepLinkActivationFragment : Fragment() {

    companion object {
        private val TAG = DeepLinkActivationFragment::class.java.simpleName
    }


    private lateinit var binding: DeepLinkActivationFragmentBinding
    private lateinit var viewModel: ActivationViewModel

    @Inject
    lateinit var flavorApi: ActivationController


    /**
     * Injection runs here, before onResume reads the lateinit flavorApi field.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as ZaApplication).zaComponent.injectDeepLinkActivationFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        FileLogger.info("on $TAG")
        binding = DataBindingUtil.inflate(inflater, R.layout.deep_link_activation_fragment, container, false)

        // Initialize ViewModel with Application context
        val app: Application = this.requireActivity().application
        val factory = ActivationViewModelFactory(app)
        // The view model is scoped to this fragment, not the activity, so its state lasts as long
        // as the fragment does.
        viewModel = ViewModelProvider(this, factory).get(ActivationViewModel::class.java)

        // The button starts as a back action, and showMessageOnUi may later replace its listener.
        setupBackButton()

        // The observer is registered before handleActivationIntent so that states from that call
        // reach the screen. It is tied to viewLifecycleOwner, so updates stop once the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner) { dispatchState(it) }

        FileLogger.info("$TAG trying to activate from deep link")
        viewModel.handleActivationIntent(requireActivity().intent, requireContext())

        (requireHostActivity() as ActivationActivity).supportActionBar?.hide()
        return binding.root
    }


    private fun getFirstView(pair: Pair<View, View>): View {
        return pair.first
    }


    private fun getSecondView(pair: Pair<View, View>): View {
        return pair.second
    }

    /**
     * The only caller is the button listener that an error state installs.
     */
    private fun navigateToActivationCode() {
        val navController = findNavController()
        val action = ActivationNavigation.createActivationAction()
        navController.navigateSafely(action)
    }


    /**
     * The cast throws a ClassCastException if the fragment is hosted by any activity other than
     * ActivationActivity.
     */
    private fun finishActivity() {
        (requireHostActivity() as ActivationActivity).openMainActivity()
    }


    /**
     * AlreadyActivated and Success show the button with their text. Processing shows the progress
     * bar. ActivationError shows the message from its resource id and allows a retry. Any other
     * state leaves the screen unchanged.
     */
    private fun handleState(state: ActivationState) {
        when (state) {
            is ActivationState.AlreadyActivated -> {
                val message = getString(R.string.activation_code_already_activated)
                showMessage(message, false, false)
            }
            is ActivationState.Processing -> {
                val message = getString(R.string.activating)
                showMessage(message, true, false)
            }
            is ActivationState.Success -> {
                val message = getString(R.string.activation_code_success)
                showMessage(message, false, false)
            }
            is ActivationState.ActivationError -> {
                val message = getString(state.errorMsgId)
                showMessage(message, false, true)
            }
            else -> {
            }
        }
    }

    /**
     * This method shows the UI, it receive a boolean to
     * show either the progress bar with the animation
     * or the button with the error message, also the UI
     * is updated according to the text parameter.
     * @param showProgress the boolean responsible for show/hide animation progress bar.
     * @param text the text to appear above the button.
     */
    private fun showMessage(text: String, showProgress: Boolean, allowRetry:Boolean) {
        // runOnUiThread runs the block at once when called on the main thread, and otherwise
        // queues it there.
        requireActivity().runOnUiThread { showMessageOnUi(showProgress, text, allowRetry) }
    }


    // description of the logic is on showMessage method
    private fun showMessageOnUi(showProgress: Boolean, text: String, allowRetry:Boolean) {
        // The first view of the pair fades out and the second fades in. With showProgress true,
        // the button fades out and the progress bar appears. With showProgress false, the reverse
        // happens.
        val viewPair = if (showProgress) Pair(binding.activationButton, binding.activationProgressBar) else Pair(binding.activationProgressBar, binding.activationButton)
        binding.activationTextView.text = text
        AnimationHelper.animateAlpha(getFirstView(viewPair), false, 1.0f, 0.0f, 300, 0L, null)
        AnimationHelper.animateAlpha(getSecondView(viewPair), false, 0.0f, 1.0f, 300, 0L, null)
        // When allowRetry is false, the current listener is kept, so after an error the button
        // stays bound to activation code entry.
        if (allowRetry) binding.activationButton.setOnClickListener { onActivationCodeClick(it) }
    }


    private fun setupBackButton() {
        binding.activationButton.setOnClickListener { onBackClick(it) }
    }

    private fun dispatchState(state: ActivationState) {
        handleState(state)
    }


    private fun onBackClick(it: View) {
        finishActivity()
    }


    private fun onActivationCodeClick(it: View) {
        navigateToActivationCode()
    }

    override fun onResume() {
        super.onResume()
        FileLogger.info("$TAG - onResume")
        // This runs on every resume, not only the first.
        flavorApi.onResume(requireActivity())
    }
}
