/*
 * Drives a multi-step email and password sign-in screen inside the host activity. The view model
 * publishes a state through LiveData, the observer passes each value to renderState, and
 * renderState picks one method that changes views, opens a dialog or calls back into the view
 * model. Input flows the other way: the sign-in button calls onNextPressed, which packs the field
 * for the current step into a Bundle for onNextClicked, and the password field sends every edit to
 * onPasswordChanged. The binding and viewModel fields are set in onCreateView, and every other
 * method needs them set first.
 */
package com.velrino.zonealarm.mobilesecurity.fragments.email_registration

import android.app.Activity
import android.app.AlertDialog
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
import androidx.lifecycle.ViewModelProvider
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger
import com.velrino.zonealarm.mobilesecurity.databinding.FragmentEmailRegistrationFlowBinding
import com.velrino.zonealarm.mobilesecurity.fragments.Abstract.BaseFragment
import com.velrino.zonealarm.mobilesecurity.utils.DimensionUtils
import com.velrino.zonealarm.mobilesecurity.widgets.AnimationHelper
import de.telekom.protectmobile.R

class EmailRegistrationFlowFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentEmailRegistrationFlowBinding

    private lateinit var viewModel: EmailRegistrationFlowViewModel

    /**
     * Keeps the listener added by showPasswordStep so a later pass through that step can detach it
     * before adding a new one.
     */
    private var passwordWatcher: TextWatcher? = null

    /**
     * Hides the spinner and clears the in-progress flag so the user can retry; the dialog's button
     * only dismisses, through DismissClickListener.
     */
    private fun showInternetConnectivityError() {
        binding.registrationProgressBar.visibility = View.GONE
        AlertDialog.Builder(mainActivity)
                .setTitle(R.string.internet_connectivity)
                .setMessage(R.string.subscription_check_internet)
                .setCancelable(true)
                .setNeutralButton(R.string.ok, DismissClickListener)
                .show()
        viewModel.setInProgress(false)
    }

    /**
     * Hides the toolbar and finishes the registration flow.
     */
    private fun closeToolbarAndExit() {
        // The !! means this path needs an action bar; without one it throws a NullPointerException
        // before finishFlow runs.
        mainActivity.supportActionBar!!.hide()
        mainActivity.finishFlow()
    }

    /**
     * renderState runs from a LiveData observer on the main thread, so runOnUiThread executes the
     * block at once and the password is read and submitted before the field is emptied below.
     */
    private fun submitPasswordAndClear() {
        requireActivity().runOnUiThread {
            viewModel.submitPassword(binding.passwordEditText.text.toString())
        }
        binding.passwordEditText.setText("")
    }

    /**
     * Maps each state subtype to one handler through an if/else chain; a state matching none is
     * only logged. Both registration failure variants end in the same dialog.
     */
    private fun renderState(state: EmailRegistrationFlowFragmentState) {
        AppLogger.info("rendering state - $state")
        if (state is EmailRegistrationFlowFragmentState.EmailState) {
            showWelcome(state.showAnimations)
        } else if (state is EmailRegistrationFlowFragmentState.EmailMissingState) {
            showEmailMissingError()
        } else if (state is EmailRegistrationFlowFragmentState.PasswordState) {
            showPasswordStep()
        } else if (state is EmailRegistrationFlowFragmentState.PasswordMissingState) {
            showPasswordMissingError()
        } else if (state is EmailRegistrationFlowFragmentState.EmailConfirmationState) {
            showEmailConfirmation(state.email)
        } else if (state is EmailRegistrationFlowFragmentState.SigningInState) {
            showSigningIn()
        } else if (state is EmailRegistrationFlowFragmentState.RegistrationFailedGeneralError) {
            showRegistrationError(state.errorMessage)
        } else if (state is EmailRegistrationFlowFragmentState.RegistrationFailedUserNotRegistered) {
            showRegistrationError(state.errorMessage)
        } else if (state is EmailRegistrationFlowFragmentState.ExitState) {
            closeToolbarAndExit()
        } else if (state is EmailRegistrationFlowFragmentState.SubmitPasswordState) {
            submitPasswordAndClear()
        } else if (state is EmailRegistrationFlowFragmentState.NoInternetState) {
            showInternetConnectivityError()
        } else if (state is EmailRegistrationFlowFragmentState.ConnectingState) {
            showConnecting()
        } else if (state is EmailRegistrationFlowFragmentState.InstallReferrerResultState) {
            onSignInResult(state.success)
        }
    }

    private fun setKeyboardAnimation(isVisible: Boolean) {
        // Both branches use the same offset pair, negated. With offsets (40, 80), showing the
        // keyboard moves the top view from 0 to -40 and the bottom view from 0 to -80 while
        // scaling it from 1 to 0.75. Hiding it runs the same values in reverse, so the views
        // return to rest.
        val (topHeightDiff, bottomHeightDiff) = viewModel.getAnimationOffsets()
        if (isVisible) { // Move view up
            AnimationHelper.translate(binding.topAnimatedView, 0f, -topHeightDiff, 150)
            AnimationHelper.translate(binding.bottomAnimatedView, 0f, -bottomHeightDiff, 150)
            AnimationHelper.scale(binding.bottomAnimatedView, 1f, .75f, 150, 0, 0L, null, null)
        } else { // Move view down
            AnimationHelper.translate(binding.topAnimatedView, -topHeightDiff, 0f, 150)
            AnimationHelper.translate(binding.bottomAnimatedView, -bottomHeightDiff, 0f, 150)
            AnimationHelper.scale(binding.bottomAnimatedView, .75f, 1f, 150, 0, 0L, null, null)
        }
    }

    private fun showEmailConfirmation(email: String) {
        // The localized validate_email_address string needs a %s placeholder for the address; the
        // result is parsed as HTML so its markup renders in the dialog.
        val mes = String.format(mainActivity.getString(R.string.validate_email_address), email)
        val formattedMessage = HtmlCompat.fromHtml(mes, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The dialog can't be cancelled. Yes submits the field's text as it is at click time, not
        // the email carried by the state. No dismisses and clears the in-progress flag through
        // dismissDialog.
        AlertDialog.Builder(mainActivity)
                .setTitle(R.string.email_address)
                .setMessage(formattedMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) { _, _ ->
                    viewModel.submitEmail(binding.emailEditText.text.toString())
                }
                .setNegativeButton(R.string.no) { di, _ ->
                    dismissDialog(di)
                }
                .show()
        hideKeyboard()
    }

    private fun showWelcome(animate: Boolean) {

        binding.welcomeTextView.text = String.format("%s\n%s", mainActivity.getString(R.string.welcome), mainActivity.getString(R.string.to))

        //Show email wrapper
        binding.emailWrapper.visibility = View.VISIBLE
        // The email wrapper gets -(width + 100) and the password wrapper +(width + 100). For a 600
        // px wide email wrapper these are -700 and 700. The width is 0 if the view hasn't been
        // laid out yet.
        if (animate) {
            AnimationHelper.slideIn(binding.emailWrapper, false, -(binding.emailWrapper.width + 100), 0, 250, 0L, null, null)
            AnimationHelper.slideIn(binding.passwordWrapper, true, (binding.emailWrapper.width + 100), 0, 250, 0L, null, null)
        }

        binding.signInButton.visibility = View.VISIBLE
        binding.signInButton.setText(R.string.next)

        //Toolbar
        val toolbar = mainActivity.supportActionBar
        toolbar?.show()
    }

    /**
     * Unlike the other error paths, acknowledging this dialog sets the in-progress flag to true
     * rather than false.
     */
    private fun showRegistrationError(message: String) {
        //Hide Support bar
        val toolbar = mainActivity.supportActionBar
        toolbar?.hide()

        binding.registrationProgressBar.visibility = View.GONE
        AlertDialog.Builder(mainActivity)
                .setTitle(R.string.registration_failed)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton(R.string.ok) { _, _ ->
                    viewModel.setInProgress(true)
                }
                .show()
    }

    /**
     * Only warns and clears the in-progress flag; the views and the current state are left as they
     * are.
     */
    private fun showEmailMissingError() {
        Toast.makeText(mainActivity, R.string.please_insert_email_address, Toast.LENGTH_LONG).show()
        viewModel.setInProgress(false)
    }

    /**
     * Hands the reset to onPasswordMissing instead of calling setInProgress directly.
     */
    private fun showPasswordMissingError() {
        Toast.makeText(mainActivity, R.string.please_insert_password, Toast.LENGTH_LONG).show()
        viewModel.onPasswordMissing()
    }

    private fun showPasswordStep() {
        //Place the password wrapper next to the email wrapper
        binding.passwordWrapper.translationX = binding.emailWrapper.width + 100f
        binding.passwordWrapper.visibility = View.VISIBLE

        //Animate email wrapper
        AnimationHelper.slideIn(
                binding.emailWrapper,
                true,
                -(binding.emailWrapper.width + 100),
                0,
                250,
                0L,
                null,
                null
        )

        //Animate password wrapper
        AnimationHelper.slideIn(
                binding.passwordWrapper,
                false,
                100 + binding.emailWrapper.width,
                0,
                250,
                0L,
                null,
                null
        )

        binding.passwordWrapper.requestFocus()

        // Removing the previous watcher keeps exactly one listener on the field when this step is
        // rendered more than once. Otherwise each edit would reach onPasswordChanged once for
        // every earlier pass.
        passwordWatcher?.let { binding.passwordEditText.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Sends the whole current text on every edit, not just the changed range.
                viewModel.onPasswordChanged(sequence.toString())
            }

            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, after: Int) {
            }

        }
        passwordWatcher = watcher
        binding.passwordEditText.addTextChangedListener(watcher)

        binding.welcomeTextView.text = viewModel.getWelcomeMessage()

        binding.signInButton.visibility = View.VISIBLE
        binding.signInButton.setText(R.string.sign_in)
    }

    /**
     * Tells the view model that sign-in started before showing and starting the spinner and the
     * connecting label. The button is hidden so it can't be pressed again meanwhile.
     */
    private fun showConnecting() {
        viewModel.onSignInStarted()

        binding.registrationProgressBar.visibility = View.VISIBLE
        binding.registrationProgressBar.start()
        binding.tryingToConnect.visibility = View.VISIBLE
        binding.signInButton.visibility = View.GONE
    }

    /**
     * Unlike showConnecting, this shows the spinner without calling start on it.
     */
    private fun showSigningIn() {
        hideKeyboard()
        binding.emailWrapper.visibility = View.GONE
        binding.passwordWrapper.visibility = View.GONE

        binding.registrationProgressBar.visibility = View.VISIBLE
        binding.signInButton.visibility = View.GONE
    }

    private fun dismissDialog(di: DialogInterface?) {
        di?.dismiss()
        viewModel.setInProgress(false)
    }

    /**
     * On failure, undoes what showConnecting set up: the spinner is stopped and hidden, the label
     * is hidden and the button is shown. The view model then resets sign-in with the activity.
     */
    private fun onSignInResult(success: Boolean) {
        if (success) {
            mainActivity?.onRegistrationSucceeded()
        } else {
            binding.registrationProgressBar.visibility = View.GONE
            binding.registrationProgressBar.stop()
            binding.tryingToConnect.visibility = View.GONE
            binding.signInButton.visibility = View.VISIBLE
            viewModel.resetSignIn(mainActivity)
        }
    }

    /**
     * A function that hides the keyboard.
     */
    private fun hideKeyboard() {
        // The keyboard is hidden through the focused view's window token, so if nothing has focus
        // the call does nothing.
        val view = mainActivity.currentFocus
        if (view != null) {
            val inputMethodManager = mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Delegates to canSubmit. Reading it before onCreateView has run throws, since viewModel is
     * lateinit.
     */
    val isReadyToSubmit: Boolean
        get() = viewModel.canSubmit()

    /**
     * Invokes the actions prompted from the UI, based on the current view state.
     */
    private fun onNextPressed() {
        // Only the field for the current step goes into the bundle. The email step sends the text
        // under EMAIL_ADDRESS. The password step sends only a flag under PASSWORD saying whether
        // the field is non-empty; the text itself goes later through submitPasswordAndClear. In
        // any other state the empty bundle is still passed to onNextClicked.
        val bundle = Bundle()
        AppLogger.info("current state - ${viewModel.getState().value}")
        when (viewModel.getState().value) {
            is EmailRegistrationFlowFragmentState.EmailState -> bundle.putString("EMAIL_ADDRESS", binding.emailEditText.text.toString())
            is EmailRegistrationFlowFragmentState.PasswordState -> bundle.putBoolean("PASSWORD", binding.passwordEditText.text.toString().isNotEmpty())
            else -> {
                AppLogger.warning("OnNextPressed with wrong state - ${viewModel.getState().value}")
            }
        }
        viewModel.onNextClicked(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding is assigned before the observer is registered because every render path reads
        // it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_email_registration_flow, container, false)

        // Init the viewModel
        viewModel = ViewModelProvider(this).get(EmailRegistrationFlowViewModel::class.java)

        /**
         * Observe the state of the fragment view and render accordingly.
         */
        viewModel.getState().observe(viewLifecycleOwner) {
            // Observing with viewLifecycleOwner ties the observer to the view, so it stops when
            // the view is destroyed and a recreated view registers a new one.
            renderState(it)
        }

        // Animate the views when the keyboard visibility changes
        if (!DimensionUtils.isTablet())
            // On tablets this call is skipped, so setKeyboardAnimation isn't handed over and the
            // fields stay in place.
            o.b.a.a.b.c(activity, this::setKeyboardAnimation)

        binding.emailEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // Sets the same welcome text as showWelcome, so it is shown before the first state is
        // delivered.
        binding.welcomeTextView.text = String.format("%s\n%s", mainActivity.getString(R.string.welcome), mainActivity.getString(R.string.to))
        binding.signInButton.setOnClickListener { onNextPressed() }

        // Return the root view of this fragment
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Locks navigation on every resume; this class never calls setNavigationLocked with false.
        mainActivity.setNavigationLocked(true)
    }

    /**
     * A stateless singleton shared by every dialog that uses it. It only dismisses and leaves the
     * view model untouched, unlike dismissDialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, p1: Int) {
            di?.dismiss()
        }
    }
}
