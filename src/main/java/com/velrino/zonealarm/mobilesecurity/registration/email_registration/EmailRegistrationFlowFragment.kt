/*
 * Runs a two-step email and password registration screen whose steps are chosen by
 * EmailRegistrationFlowViewModel. The Next button goes through onNextPressed into
 * viewModel.onNextClicked. The view model publishes a state that renderState turns into view
 * changes, animations, toasts or dialogs. Several of those handlers call back into the view model
 * (showEmailState, showPasswordState, submitEmail, submitPassword), so one rendered state can lead
 * to another. On non-tablets, keyboard visibility also slides and scales the logo and header, and
 * onCreateView must run first because it assigns binding and viewModel.
 */
package com.velrino.zonealarm.mobilesecurity.registration.email_registration

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import app.animation.AnimationHelper
import de.telekom.protectmobile.R
import alerts.DialogUtils
import alerts.requireHostActivity
import app.logging.FileLogger
import app.registration.EmailRegistrationFlowViewModel
import app.ui.binding.FragmentEmailRegistrationFlowBinding
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class EmailRegistrationFlowFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading this or viewModel any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentEmailRegistrationFlowBinding

    private lateinit var viewModel: EmailRegistrationFlowViewModel

    /**
     * Holds the watcher added in showPasswordStep so a later visit can remove it first; without
     * this, each return to the password step would stack another listener calling setPassword.
     */
    private var passwordWatcher: TextWatcher? = null

    /**
     * Delegates to the view model, so calling it before onCreateView throws because viewModel is
     * still unset.
     */
    fun isReady(): Boolean = viewModel.isTransitionAllowed()

    /*
        Lifecycle methods
    */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_email_registration_flow,
            container,
            false
        )

        // Scoped to this fragment, so the view model outlives a recreated view while binding is
        // rebuilt on each onCreateView.
        viewModel = ViewModelProvider(this).get(EmailRegistrationFlowViewModel::class.java)

        // Tied to viewLifecycleOwner so the observer is removed when the view is destroyed and
        // never touches a stale binding.
        viewModel.state.observe(viewLifecycleOwner) { renderState(it) }

        // The listener is registered against the host activity and only when
        // DialogUtils.isTablet() is false, so tablets get no keyboard animation.
        if (!DialogUtils.isTablet()) {
            KeyboardVisibilityEvent.setEventListener(requireActivity(), object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) = animateLayout(isOpen)
            })
        }

        binding.email.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Same two-line header text that showWelcome sets again when the email step is shown.
        binding.header.text = String.format(
            "%s\n%s", getString(R.string.welcome),
            getString(R.string.to)
        )
        binding.button.setOnClickListener { onNextPressed() }

        return binding.root
    }
    /*
        Private methods
    */

    private fun handleActivationState(activated: Boolean) {
        // A true flag hands off to the host's success path; false resets the loading views and
        // restarts activation. Both casts throw if the host is not an ActivationActivity.
        if (activated) {
            (requireHostActivity() as ActivationActivity).onPartnerRegistrationSuccess()
        } else {
            binding.loadingIndicator.visibility = View.GONE
            binding.loadingIndicator.hide()
            binding.anim2.visibility = View.GONE
            binding.button.visibility = View.VISIBLE
            viewModel.startActivation(requireHostActivity() as ActivationActivity)
        }
    }

    private fun hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        val view = requireActivity().currentFocus
        if (view != null) {
            val inputManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun onNextPressed() {
        // For EmailState the bundle carries the typed address, but for PasswordState only whether
        // the field is non-empty; the password itself reaches the view model through the watcher's
        // setPassword.
        val data = Bundle()
        FileLogger.info("current state - " + viewModel.state.value)
        val state = viewModel.state.value

        if (state is EmailRegistrationFlowFragmentState.EmailState) {
            data.putString(
                "EMAIL_ADDRESS",
                binding.email.text.toString()
            )
        } else if (state is EmailRegistrationFlowFragmentState.PasswordState) {
            data.putBoolean(
                "PASSWORD",
                binding.password.text.toString().isNotEmpty()
            )
        } else {
            FileLogger.warn("OnNextPressed with wrong state - " + viewModel.state.value)
        }

        // Called in every state, including the warned one, where the bundle is empty.
        viewModel.onNextClicked(data)
    }

    private fun renderState(state: EmailRegistrationFlowFragmentState?) {
        FileLogger.info("rendering state - $state")

        // Each state maps to exactly one handler; a null value is ignored.
        when (state) {
            is EmailRegistrationFlowFragmentState.EmailState -> showWelcome(state.animate)
            is EmailRegistrationFlowFragmentState.InvalidEmailState -> showEmailMissingError()
            is EmailRegistrationFlowFragmentState.PasswordState -> showPasswordStep()
            is EmailRegistrationFlowFragmentState.NoPasswordState -> showPasswordMissingError()
            is EmailRegistrationFlowFragmentState.EmailConfirmationState ->
                showEmailConfirmation(state.email)
            is EmailRegistrationFlowFragmentState.SigninState -> hideForm()
            is EmailRegistrationFlowFragmentState.RegistrationFailedGeneralErrorState ->
                showRegistrationError(state.message)
            is EmailRegistrationFlowFragmentState.RegistrationFailedUserNotRegisteredOrRegistrationCodeExistsState ->
                showRegistrationError(state.message)
            is EmailRegistrationFlowFragmentState.RegistrationSuccessfulState -> dismissActionBar()
            is EmailRegistrationFlowFragmentState.StartingRegistrationNotCaptiveState -> clearPasswordField()
            is EmailRegistrationFlowFragmentState.NoNetworkState -> showNoInternetDialog()
            is EmailRegistrationFlowFragmentState.EnteredEmailState -> showLoading()
            is EmailRegistrationFlowFragmentState.ReferrerRegistrationState -> handleActivationState(state.activated)
            null -> {}
        }
    }

    /**
     * The pair gives the logo distance first and the header distance second. For example (120, 80)
     * with the keyboard opening moves the logo from 0 to -120 and the header from 0 to -80 while
     * the header scales 1 to 0.75, all over 150 ms. Closing runs the same steps in reverse back to
     * 0 and 1.
     */
    private fun animateLayout(isAnimationUp: Boolean) {
        //get animation values
        val pair = viewModel.keyboardAnimationValues
        //convert to float
        val logoOpenAnim = pair.first.toFloat()
        val headerOpenAnim = pair.second.toFloat()
        /*
        check if animation is up or down and set floats inversely,
        because when the animation is up we need the inverted distance and
        when the animation is down we don't
        */
        if (isAnimationUp) {
            AnimationHelper.animateTranslationY(
                binding.logo,
                0f,
                -logoOpenAnim,
                150L
            )
            AnimationHelper.animateTranslationY(
                binding.header,
                0f,
                -headerOpenAnim,
                150L
            )
            AnimationHelper.animateScale(
                binding.header,
                1f,
                0.75f,
                150,
                0,
                0,
                null,
                null
            )
        } else {
            AnimationHelper.animateTranslationY(
                binding.logo,
                -logoOpenAnim,
                0f,
                150L
            )
            AnimationHelper.animateTranslationY(
                binding.header,
                -headerOpenAnim,
                0f,
                150L
            )
            AnimationHelper.animateScale(
                binding.header,
                0.75f,
                1f,
                150,
                0,
                0,
                null,
                null
            )
        }
    }

    private fun showEmailConfirmation(email: String) {
        val activity: Activity = requireActivity()

        // The dialog cannot be cancelled, so it only closes through Yes or No. Yes submits
        // whatever the email field holds when it is tapped, not the email parameter. No returns to
        // the email step without animation.
        AlertDialog.Builder(activity)
            .setTitle(R.string.email_address)
            .setMessage(
                HtmlCompat.fromHtml(
                    String.format(
                        activity.getString(R.string.validate_email_address),
                        email
                    ),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { _, _ ->
                viewModel.submitEmail(binding.email.text.toString())
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                dismissAndReset(dialog)
            }
            .show()

        hideKeyboard()
    }

    private fun showWelcome(animate: Boolean) {
        binding.header.text = String.format(
            "%s\n%s", getString(R.string.welcome),
            getString(R.string.to)
        )
        binding.emailForm.visibility = View.VISIBLE
        // Both forms slide with an offset of width plus 100 on opposite sides over 250 ms. For
        // example, a 600 px form uses -700 for emailForm and 700 for passwordForm.
        if (animate) {
            AnimationHelper.slide(
                binding.emailForm,
                false,
                -(binding.emailForm.width + 100),
                0,
                250,
                0,
                null,
                null
            )
            AnimationHelper.slide(
                binding.passwordForm,
                true,
                (binding.emailForm.width + 100),
                0,
                250,
                0,
                null,
                null
            )
        }
        binding.button.visibility = View.VISIBLE
        binding.button.setText(R.string.next)
    }

    /**
     * The dialog cannot be cancelled, so OK is the only exit and it always resets to an animated
     * email step.
     */
    private fun showRegistrationError(message: String) {
        val activity = requireHostActivity() as ActivationActivity
        val actionBar = activity.supportActionBar
        actionBar?.hide()
        binding.loadingIndicator.visibility = View.GONE
        AlertDialog.Builder(activity)
            .setTitle(R.string.registration_failed)
            .setMessage(message)
            .setCancelable(false)
            .setNeutralButton(R.string.ok) { _, _ -> viewModel.showEmailState(true) }
            .show()
    }

    private fun showEmailMissingError() {
        Toast.makeText(requireContext(), R.string.please_insert_email_address, Toast.LENGTH_LONG)
            .show()
        // Re-emits the email step without animation so the form stays where it is after the toast.
        viewModel.showEmailState(false)
    }

    private fun showPasswordMissingError() {
        Toast.makeText(requireContext(), R.string.please_insert_password, Toast.LENGTH_LONG).show()
        // Re-emits the password step after the toast.
        viewModel.showPasswordState()
    }

    private fun showPasswordStep() {
        val passwordForm = binding.passwordForm
        // The form is placed off to the right by width plus 100 before it becomes visible, so it
        // starts the slide from there.
        passwordForm.translationX = binding.emailForm.width + 100f
        passwordForm.visibility = View.VISIBLE
        AnimationHelper.slide(
            binding.emailForm,
            true,
            -(binding.emailForm.width + 100),
            0,
            250,
            0,
            null,
            null
        )
        AnimationHelper.slide(
            passwordForm,
            false,
            (binding.emailForm.width + 100),
            0,
            250,
            0,
            null,
            null
        )

        passwordForm.requestFocus()
        // Removing the previous watcher keeps exactly one listener on the password field.
        passwordWatcher?.let { binding.password.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit pushes the full current text to the view model.
                viewModel.setPassword(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        passwordWatcher = watcher
        binding.password.addTextChangedListener(watcher)

        // On the password step the header shows the email held by the view model instead of the
        // welcome text.
        binding.header.text = viewModel.email
        binding.button.visibility = View.VISIBLE
        binding.button.setText(R.string.sign_in)
    }

    private fun showLoading() {
        // The view-model timeout starts together with the spinner. The Next button is hidden, so
        // it cannot be pressed while loading.
        viewModel.startTimeout()
        binding.loadingIndicator.visibility = View.VISIBLE
        binding.loadingIndicator.show()
        binding.anim2.visibility = View.VISIBLE
        binding.button.visibility = View.GONE
    }

    private fun hideForm() {
        hideKeyboard()
        binding.emailForm.visibility = View.GONE
        binding.passwordForm.visibility = View.GONE
        binding.loadingIndicator.visibility = View.VISIBLE
        binding.button.visibility = View.GONE
    }

    private fun clearPasswordField() {
        // runOnUiThread runs the block at once when called on the UI thread, as LiveData observers
        // are, so the password is read and submitted before the next line empties the field.
        requireActivity().runOnUiThread {
            viewModel.submitPassword(binding.password.text.toString())
        }

        binding.password.setText("")
    }

    private fun dismissActionBar() {
        val activity = requireHostActivity() as ActivationActivity

        // The host must have an action bar; !! throws NullPointerException otherwise.
        val actionBar = activity.supportActionBar!!
        actionBar.hide()
        activity.onPartnerRegistrationSuccess()
    }

    private fun showNoInternetDialog() {
        binding.loadingIndicator.visibility = View.GONE
        // This dialog can be cancelled, and OK only dismisses it.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.internet_connectivity)
            .setMessage(R.string.subscription_check_internet)
            .setCancelable(true)
            .setNeutralButton(R.string.ok) { dialog, _ ->
                dialog?.dismiss()
            }
            .show()

        // Called right after show, without waiting for the dialog, so the animated email step
        // renders behind it.
        viewModel.showEmailState(true)
    }

    private fun dismissAndReset(dialog: DialogInterface?) {
        // Dismisses the confirmation dialog and returns to the email step without animation.
        dialog?.dismiss()
        viewModel.showEmailState(false)
    }
}
