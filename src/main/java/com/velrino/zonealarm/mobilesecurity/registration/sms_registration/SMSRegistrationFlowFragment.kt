package com.velrino.zonealarm.mobilesecurity.registration.sms_registration

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.telekom.protectmobile.R
import app.captive.CaptivePortalChecker
import java.util.concurrent.TimeUnit
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import me.philio.pinentry.PinEntryView
import alerts.AppHelper
import alerts.DialogUtils
import alerts.requireHostActivity
import app.logging.FileLogger
import app.registration.sms.RegistrationViewModel
import app.registration.sms.RegistrationState
import app.ui.binding.SignInBaseBinding
import app.animation.AnimationHelper

class SMSRegistrationFlowFragment : Fragment() {

    private var resendTimer: CountDownTimer? = null
    private var inputView: View? = null
    private lateinit var binding: SignInBaseBinding
    private var inputHelper: InputHelper? = null
    private var countdownActive = true
    private var pressStartTime = 0L
    var counterSubscription: Disposable? = null
    var timeoutSubscription: Disposable? = null
    @Inject
    lateinit var utils: AppHelper
    @Inject
    lateinit var networkUtils: CaptivePortalChecker

    private val viewModel: RegistrationViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context.applicationContext as ZaApplication).getZaComponent().injectSmsRegistrationFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, because initPinInput reads this value to choose between
        // the password field and the PIN view.
        featureEnabled = ZaApplication.hasFlag(16)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sms_registration_flow, container, false)


        viewModel.state.observe(viewLifecycleOwner) { state ->
            handleState(state)
        }

        binding.welcomeText.text = String.format(
            "%s\n%s",
            getString(R.string.welcome),
            getString(R.string.to)
        )

        initPinInput()

        if (!DialogUtils.isTablet()) {
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

            // The threshold is in raw pixels, not dp.
            val isBigScreen = displayMetrics.heightPixels >= 2000
            animateKeyboardByScreen(isBigScreen)
        }
        // Links the picker to the number field, so binding.countryCodePicker can supply the full number that is
        // sent and shown later.
        binding.countryCodePicker.registerCarrierNumberEditText(binding.phoneNumberEditText)
        
        // Flag 16 fixes the picker to calling code 373 and hides the picker, the action bar and
        // the header. The hidden action bar is what enables the long-press listener below.
        if (ZaApplication.hasFlag(16)) {
            binding.countryCodePicker.visibility = View.GONE
            binding.countryCodePicker.setCountryForPhoneCode(373)
            (requireHostActivity(this) as ActivationActivity).supportActionBar?.hide()
            binding.topImageView.visibility = View.INVISIBLE
        } else if (ZaApplication.hasFlag(2048)) {
            binding.countryCodePicker.setCountryForPhoneCode(357)
        }

        resetCountdown()
        setupPressListener()
        setupClickListeners()

        return binding.root
    }

    /**
     * Creates the timer only once and reuses it afterwards. An existing timer is cancelled but not
     * restarted here; startResendCountdown starts it when the state becomes Ready.
     */
    private fun resetCountdown() {
        binding.resendCodeLayout.visibility = View.INVISIBLE
        if (resendTimer != null) {
            resendTimer?.cancel()
        } else {
            resendTimer = createResendTimer()
        }
        countdownActive = true
    }

    private fun onRegistrationFailedOk(dialog: DialogInterface) {
        viewModel.resetToIdle()
    }

    private fun showPasswordRequiredToast() {
        Toast.makeText(requireContext(), R.string.please_insert_password, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("ClickableViewAccessibility", "CheckResult")
    private fun setupPressListener() {
        val supportActionBar = (requireHostActivity(this) as ActivationActivity).supportActionBar
        // The listener is only installed while the action bar is hidden, which flag 16 does
        // earlier in onCreateView. That is why this must run after that block.
        if (supportActionBar != null && !supportActionBar.isShowing)
            this.binding.topImageView.setOnTouchListener { _, motionEvent ->
                val supportActionBar2 = (requireHostActivity(this) as ActivationActivity).supportActionBar
                // The bar is checked again on each touch, so once the long press has shown it,
                // further touches do nothing.
                if (supportActionBar2 != null && !supportActionBar2.isShowing) {
                    when (motionEvent.action) {
                        0 -> {
                            FileLogger.info("sms registration - down")
                            // Stores the press start time, which the timeout callback measures
                            // against.
                            this.pressStartTime = System.currentTimeMillis()
                            disposeSubscription(timeoutSubscription)
                            val counter = intArrayOf(0)
                            val pressSeconds = 15
                            FileLogger.debug("Keep the button pressed for $pressSeconds seconds")
                            disposeSubscription(counterSubscription)
                            // logs the remaining seconds during the last part of the long press
                            counterSubscription = Observable.interval(10, 1L, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.computation())
                                .takeUntil { _: Long -> counter[0] == 5.coerceAtMost(pressSeconds) }
                                .subscribe {
                                    // The value is min(15, 5) - counter, so successive calls log
                                    // 5, 4, 3, 2, 1, and the counter check on the line above
                                    // compares against 5.
                                    val seconds = pressSeconds.coerceAtMost(5) - counter[0]
                                    counter[0]++
                                    val sec = if (seconds > 1) "seconds" else "second"
                                    FileLogger.debug("Keep the button pressed for $seconds $sec")
                                }
                            timeoutSubscription = Observable
                                .timer(pressSeconds.toLong(), TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { _ ->
                                    FileLogger.info("enter timer callback")
                                    val endTime = System.currentTimeMillis()
                                    // Integer division means a press must last at least 15 whole
                                    // seconds: 14999 ms gives 14 and is rejected. The
                                    // pressStartTime > 0 check matters because a release resets it
                                    // to 0, so a finger lifted before the timeout never shows the
                                    // action bar.
                                    if ((endTime - this.pressStartTime) / 1000 >= pressSeconds && this.pressStartTime > 0) {
                                        (requireHostActivity(this) as ActivationActivity).supportActionBar?.show()
                                    }
                                    disposeSubscription(timeoutSubscription)
                                    this.pressStartTime = 0
                                }
                        }

                        // On release, the timers are cancelled and the start time is cleared, so a
                        // pending timeout cannot succeed.
                        1 -> {
                            FileLogger.info("sms registration - up")
                            disposeSubscription(timeoutSubscription)
                            disposeSubscription(counterSubscription)
                            this.pressStartTime = 0
                        }
                    }
                }

                // Returning true consumes the touch. Without it the view would not receive the
                // later release event that cancels both subscriptions.
                true
            }
    }

    private fun animateKeyboardByScreen(isBigScreen:Boolean) {
        val adjestYAnimationResField = if (isBigScreen) R.dimen.sms_registration_flow_keyboard_y_animation_in_dp_for_big_screen else R.dimen.sms_registration_flow_keyboard_y_animation_in_dp_for_small_screen
        val yTranslation = AppHelper.dpToPx(DialogUtils.getDimensionDp(requireActivity(), adjestYAnimationResField).toInt())
        // For example, a 150 px wrapper shift moves the image by 100 px.
        val xTranslation = yTranslation / 1.5f
        val imageOutFadeTo = if (isBigScreen) 0.7f else 0.55f

        KeyboardVisibilityEvent.setEventListener(requireActivity(), object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(keyboardVisible: Boolean) =
                animateKeyboardShift(keyboardVisible, yTranslation.toFloat(), xTranslation, imageOutFadeTo)
        })
    }

    private fun initPinInput() {
        if (featureEnabled) {
            this.inputView = this.binding.passwordWrapper
            this.inputHelper = InputHelper(InputHelper.MODE_EDITTEXT, this.binding.passwordEditText, this.binding.passwordPinEntryView, utils)
        } else {
            this.inputView = this.binding.passwordPinEntryView
            setImeOptionsForPin()
            this.inputHelper = InputHelper(InputHelper.MODE_INPIN, this.binding.passwordEditText, this.binding.passwordPinEntryView, utils)
        }
    }

    private fun setupClickListeners() {
        this.binding.resendCodeText.setOnClickListener { onResendClicked() }
        this.binding.signInButton.setOnClickListener { onNextClicked() }
    }

    private fun setImeOptionsForPin() {
        try {
            // Reaches a private field of PinEntryView by name so the keyboard shows a Done action.
            // This depends on that field keeping its name.
            val f = binding.passwordPinEntryView.javaClass.getDeclaredField("editText")
            f.isAccessible = true
            val edittext = f.get(binding.passwordPinEntryView) as EditText
            edittext.imeOptions = EditorInfo.IME_ACTION_DONE
            FileLogger.info("changing edittext ime option succeeded")
        } catch (e: Exception) {
            // A failure here is logged and reported, and the flow continues with the field's
            // default keyboard action.
            FileLogger.error("changing edittext ime option failed: ", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun onNextClicked() {
        // The same button serves both steps: Idle submits the number, and Ready submits the code.
        // Any other state, such as while sending, only logs the tap.
        when (viewModel.state.value) {
            is RegistrationState.Idle -> submitPhoneNumber()
            is RegistrationState.Ready -> submitCode()
            else -> FileLogger.warn("In onNextClicked with wrong state - ${viewModel.state.value}")
        }
    }

    private fun submitPhoneNumber() {
        val phoneNumber = binding.phoneNumberEditText.text.toString()
        viewModel.submitPhoneNumber(phoneNumber, binding.countryCodePicker)
    }

    private fun submitCode() {
        hideKeyboard()
        viewModel.handleSmsResult(inputHelper)
    }

    private fun onResendClicked() {
        FileLogger.info("resend sms was clicked")
        // Resending submits the number again, greys out the button, and stops the timer until the
        // next Ready state starts it.
        submitPhoneNumber()
        updateResendButton(false)
        resetCountdown()
    }

    private fun updateResendButton(resendEnabled: Boolean) {
        if (resendEnabled) {
            FileLogger.info("Resend sms is available")
            binding.resendCodeText.isEnabled = true
            binding.countDownTimeText.visibility = View.INVISIBLE
            binding.resendCodeText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.sms_registration_count_down_time_color
                )
            )
            binding.countDownTimeText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.sms_registration_count_down_time_color
                )
            )
        } else {
            binding.resendCodeText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.grey
                )
            )
            binding.countDownTimeText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.grey
                )
            )
            binding.countDownTimeText.visibility = View.VISIBLE
            binding.resendCodeText.isEnabled = false
            binding.countDownTimeText.isEnabled = false
        }
    }

    private fun animateKeyboardShift(keyboardVisible: Boolean, wrapperShift: Float, imageShift: Float, imageOutFadeTo: Float) {
        if (keyboardVisible) {
            AnimationHelper.animateTranslationY(binding.layoutWrapper, 0.0f, -wrapperShift, 250L)
            AnimationHelper.animateTranslationY(binding.topImageView, 0.0f, -imageShift, 250L)
            AnimationHelper.fade(binding.topImageView, 1.0f, imageOutFadeTo, 250, 0, 0L, null, null)
        } else {
            AnimationHelper.animateTranslationY(binding.layoutWrapper, -wrapperShift, 0.0f, 250L)
            AnimationHelper.animateTranslationY(binding.topImageView, -imageShift, 0.0f, 250L)
            AnimationHelper.fade(binding.topImageView, imageOutFadeTo, 1.0f, 250, 0, 0L, null, null)
        }
    }

    private fun handleState(state: RegistrationState) {
        when (state) {
            is RegistrationState.Idle -> {
                showWelcomeState()
            }
            is RegistrationState.ShowNumberConfirmation -> {
                showPhoneNumberConfirmation(state.fullPhoneNumber)
            }
            is RegistrationState.Ready -> {
                startResendCountdown()
            }

            is RegistrationState.EmptyInput ->
                Toast.makeText(requireContext(), R.string.please_insert_phone_number, Toast.LENGTH_LONG).show()

            is RegistrationState.Verified -> {
                showPasswordRequiredToast()
            }

            is RegistrationState.Completed -> showNoInternetDialog()
            is RegistrationState.Sending -> showLoadingAndHideKeyboard()
            is RegistrationState.SignInState -> submitPassword(state.password)
            is RegistrationState.Loading -> navigateToNext()
            is RegistrationState.RegistrationFailed -> handleActivationError(state.response, state.partnerName)
            is RegistrationState.ShowErrorMessage -> showErrorMessage(state.errorMessage)
        }
    }

    private fun showLoadingAndHideKeyboard() {
        requireActivity().runOnUiThread(Runnable { showLoadingStateOnUi() })
        hideKeyboard()
    }

    private fun showWelcomeState() {
        requireActivity().runOnUiThread(Runnable { showWelcomeStateOnUi() })
    }

    private fun showNoInternetDialog() {
        requireActivity().runOnUiThread(Runnable { showNoInternetDialogOnUi() })
    }

    private fun navigateToNext() {
        binding.registrationProgressBar.visibility = View.GONE
        // inform the activity that the registration of this partner is over
        (requireHostActivity(this) as ActivationActivity).onPartnerRegistrationSuccess()
    }

    private fun submitPassword(password: String) {
        showLoadingState()
        resetCountdown()
        networkUtils.checkCaptiveAsync { success: Boolean ->
            if (success) {
                requireActivity().runOnUiThread(Runnable { hideLoadingOnVerify() })
                viewModel.resetPhoneNumber()
            } else {
                requireActivity().runOnUiThread(Runnable { clearPinOnUi() })

                if (viewModel.tryTempRegistration(password)) {
                    FileLogger.info("successfully registered with backdoor")
                } else {
                    viewModel.submitPassword(password)
                }
            }
        }
    }

    private fun clearPinOnUi() {
        inputHelper?.setInputText("")
    }

    private fun hideLoadingOnVerify() {
        binding.registrationProgressBar.visibility = View.GONE
    }

    private fun showLoadingState() {
        requireActivity().runOnUiThread(Runnable { showProgressOnUi() })
    }

    private fun startResendCountdown() {
        requireActivity().runOnUiThread(Runnable { showCodeSentState() })
        FileLogger.info("start countdown time for resending sms")
        resendTimer?.start()
    }

    private fun hideKeyboard() {
        val view = this.requireActivity().currentFocus
        view?.let {
            val imm = this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private fun showErrorMessage(message: String) {
        requireActivity().runOnUiThread(Runnable {
            hideLoadingOnUi()
            // The dialog is not cancelable, so only OK moves the flow back to Idle through
            // resetToIdle.
            AlertDialog.Builder(requireContext()).setTitle(R.string.registration_failed).setMessage(message).setCancelable(false).setNeutralButton(
                R.string.ok
            ) { dialog, _ -> onRegistrationFailedOk(dialog) }.show()
        })
    }

    private fun handleActivationError(response: Int, partnerName: String) {
        this.requireActivity().runOnUiThread(Runnable { hideLoadingOnUi() })

        when (response) {
            // Codes 107 and 108 use the wrong-code text with the code filled in. Code 101 and all
            // others also pass the partner name.
            107, 108 -> {
                val serverRejectedMessage = getString(R.string.wrong_code)
                showErrorMessage(String.format(serverRejectedMessage, response))
            }
            101 -> {
               val serverRejectedMessage = getString(R.string.contact_support_not_activated)
                showErrorMessage(String.format(serverRejectedMessage, partnerName, response))
            }
            0 -> {
                // A response of 0 with connection state 0 shows no dialog; the phone number is
                // reset instead.
                if (networkUtils.getConnectionType() == 0) {
                    viewModel.resetPhoneNumber()
                } else {
                    val errorActivatingMessage = getString(R.string.error_activating)
                    showErrorMessage(String.format(errorActivatingMessage, partnerName, response))
                }
            }
            else -> {
                val errorActivatingMessage = getString(R.string.error_activating)
                showErrorMessage(String.format(errorActivatingMessage, partnerName, response))
            }
        }
    }

    private fun showPhoneNumberConfirmation(fullPhoneNumber: String) {
        requireActivity().runOnUiThread(Runnable { showPhoneNumberConfirmationOnUi(fullPhoneNumber) })
    }

    private fun showWelcomeStateOnUi() {
        this.binding.welcomeText.text = String.format("%s\n%s", getString(R.string.welcome), getString(R.string.to))
        this.inputHelper?.setInputText("")
        this.binding.phoneNumberWrapper.visibility = View.VISIBLE
        // The phone field slides back from the left while the input view slides out to the right,
        // both offset by their width plus 100.
        AnimationHelper.slide(this.binding.phoneNumberWrapper, false, -(this.binding.phoneNumberWrapper.width + 100), 0, 250, 0L, null, null)
        AnimationHelper.slide(this.inputView, true, this.binding.phoneNumberWrapper.width + 100, 0, 250, 0L, null, null)
        this.binding.signInButton.visibility = View.VISIBLE
        // The picker stays hidden under flag 16, matching onCreateView.
        if (!ZaApplication.hasFlag(16))
            this.binding.countryCodePicker.visibility = View.VISIBLE
        resetCountdown()
        this.binding.signInButton.text = getString(R.string.next)
    }

    private fun showNoInternetDialogOnUi() {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.internet_connectivity)
                .setMessage(R.string.subscription_check_internet)
                .setCancelable(false)
                .setNeutralButton(R.string.ok) { dialog, _ -> onNoInternetDialogOk(dialog) }
                .show()
    }

    private fun onNoInternetDialogOk(dialog: DialogInterface) {
        startResendCountdown()
    }

    private fun showPhoneNumberConfirmationOnUi(fullPhoneNumber: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.phone_number_verification)
            .setMessage(Html.fromHtml(String.format(getString(R.string.validate_phone_number), fullPhoneNumber)))
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { dialog, _ -> onPhoneNumberConfirmed(dialog) }
            .setNegativeButton(R.string.change) { dialog, _ -> onPhoneNumberChangeRequested(dialog)
            }.show()
    }

    private fun showCodeSentState() {
        binding.welcomeText.text = String.format(getString(R.string.insert_code), binding.countryCodePicker.formattedFullNumber)
        binding.registrationProgressBar.visibility = View.GONE
        // The offset is set before the view becomes visible, so it starts off to the right instead
        // of showing in place before the slide. The +100 keeps it fully past its own width.
        inputView?.translationX = (binding.phoneNumberWrapper.width + 100).toFloat()
        inputView?.visibility = View.VISIBLE
        AnimationHelper.slide(binding.phoneNumberWrapper, true, -(binding.phoneNumberWrapper.width + 100), 0, 250, 0L, null, null)
        AnimationHelper.slide(inputView, false, binding.phoneNumberWrapper.width + 100, 0, 250, 0L, null, null)
        inputHelper?.requestInputFocus()
        binding.resendCodeLayout.visibility = View.VISIBLE
        if (countdownActive)
            // The layout is made visible but transparent so the fade in onTick can reveal it. It
            // stays opaque if the fade already ran.
            binding.resendCodeLayout.alpha = 0.0f
        updateResendButton(false)
        binding.signInButton.visibility = View.VISIBLE
        binding.signInButton.text = getString(R.string.sign_in)
    }

    /**
     * Accepts null and skips subscriptions that are already disposed, so it can be called
     * repeatedly.
     */
    private fun disposeSubscription(disposable: Disposable?) { if (disposable != null && !disposable.isDisposed) disposable.dispose() }

    fun onBackPressed(): Boolean {
        // Stops the timer so it does not keep updating the view after leaving. The view model
        // decides whether the back press is consumed.
        resendTimer?.cancel()
        return viewModel.handleBackPress()
    }

    private fun hideLoadingOnUi() {this.binding.registrationProgressBar.visibility = View.GONE }

    private fun showProgressOnUi() {
        this.binding.phoneNumberWrapper.visibility = View.GONE
        if (this.inputView != null)
            this.inputView!!.visibility = View.GONE
        this.binding.signInButton.visibility = View.GONE
        this.binding.registrationProgressBar.visibility = View.VISIBLE
    }

    private fun showLoadingStateOnUi() {
        if (this.inputView != null)
            this.inputView!!.visibility = View.GONE
        this.binding.countryCodePicker.visibility = View.GONE
        this.binding.phoneNumberWrapper.visibility = View.GONE
        this.binding.signInButton.visibility = View.GONE
        this.binding.registrationProgressBar.visibility = View.VISIBLE
    }

    private fun createResendTimer(): CountDownTimer { return object : CountDownTimer(60000, 1000) {
        override fun onFinish() { requireActivity().runOnUiThread(Runnable { updateResendButton(true) });
            // After finishing, onTick(60000) redraws "1:00" so the label is ready for the next
            // run. Since passedTime is 0 here, no fade is triggered.
            onTick(60000) }
        override fun onTick(l: Long) { requireActivity().runOnUiThread(Runnable {
            // Formats remaining milliseconds as m:ss. For example, 59000 gives "0:59" and 60000
            // gives "1:00".
            binding.countDownTimeText.text = String.format("%1\$1d:%2\$02d",
                TimeUnit.MILLISECONDS.toMinutes(l),
                TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)))
            val passedTime = 60000 - l
            // The resend area fades in once, about 5 s into a countdown. countdownActive is only
            // set back to true by resetCountdown.
            if (countdownActive && passedTime >= 5000) {
                countdownActive = false
                AnimationHelper.animateAlpha(binding.resendCodeLayout, false, 0.0f, 1.0f, 500, 0L, null)
            }
        })
        }
    }}
        private fun onPhoneNumberChangeRequested(dialog: DialogInterface) { viewModel.selectCarrier()
        }

    private fun onPhoneNumberConfirmed(dialog: DialogInterface) { FileLogger.info("Calling sendRequestToServer (2)")
        viewModel.sendPhoneNumberToServer(this.binding.countryCodePicker)
    }

    /**
     * The mode fixed at construction chooses which view every method reads, writes and focuses.
     * The other view is ignored.
     */
    class InputHelper {
        private val editText: EditText?
        private val mode: Int
        private val pinEntryView: PinEntryView?

        constructor(inputMode: Int, editText: EditText?, pinEntryView: PinEntryView?, utils: AppHelper) {
            this.mode = inputMode
            this.editText = editText
            this.pinEntryView = pinEntryView
        }

        fun getText(): String {
            return if (this.mode == MODE_INPIN) {
                // If the view is null, toString on null yields the text "null", not an empty
                // string.
                this.pinEntryView?.text.toString()
            } else {
                this.editText?.text.toString()
            }
        }

        fun requestInputFocus() { if (this.mode == MODE_INPIN)
            pinEntryView?.requestFocus()
        else
            this.editText?.requestFocus()
        }

        fun setInputText(text: String) { if (this.mode == MODE_INPIN)
            this.pinEntryView?.setText(text)
        else
            this.editText?.setText(text)
        }

        fun hasValidInput(): Boolean { return if (this.mode == MODE_INPIN) AppHelper.isPinFilled(this.pinEntryView) else AppHelper.isEditTextFilled(this.editText) }

        companion object { const val MODE_EDITTEXT = 1
            const val MODE_INPIN = 2
        }
    }
    companion object {
        /**
         * This is shared by all instances and reassigned in every onCreate.
         */
        private var featureEnabled: Boolean = false
    }
}
