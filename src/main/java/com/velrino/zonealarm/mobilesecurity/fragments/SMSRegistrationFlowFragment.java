/*
 * Runs a two-step SMS sign-up screen. The user enters and confirms a phone number, which is sent
 * to RegistrationService, and then enters a verification code that verifyCode checks, or that a
 * fixed test shortcut accepts. registrationState moves from phone entry to registration, then code
 * entry, then sign-in, and both the single button's click handler and back handling branch on it.
 * Network callbacks may arrive on any thread, so view changes are posted through
 * activity.runOnUiThread. onCreateView must run first, because it builds passwordInput,
 * passwordInputView, carrierCode and the resend timer that later steps use. Holding the top image
 * for 15 seconds logs the user out.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.ActivationService;
import com.velrino.zonealarm.mobilesecurity.fragments.Abstract.BaseFragment;
import com.velrino.zonealarm.mobilesecurity.services.registration.RegistrationService;
import com.velrino.zonealarm.mobilesecurity.utils.DimensionUtils;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;
import com.velrino.zonealarm.mobilesecurity.network.callbacks.RegistrationCallback;
import com.velrino.zonealarm.mobilesecurity.widgets.AnimationHelper;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.hbb20.CountryCodePicker;

import de.telekom.protectmobile.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import l.b.j_2;
import l.b.n.b;

import me.philio.pinentry.PinEntryView;

public class SMSRegistrationFlowFragment extends BaseFragment {

	@BindView(R.id.toolbarReplacementView) View toolbarReplacementView;
	@BindView(R.id.welcomeTextView) TextView welcomeTextView;
	@BindView(R.id.layoutWrapper) View layoutWrapper;
	@BindView(R.id.topImageView) ImageView topImageView;

	// Top step - phone number
	@BindView(R.id.ccp) CountryCodePicker ccp;
	@BindView(R.id.phoneNumberText) EditText phoneNumberText;
	@BindView(R.id.phoneNumberWrapper) View phoneNumberWrapper;

	// Middle step - verification code
	@BindView(R.id.passwordEditText) EditText passwordEditText;
	@BindView(R.id.passwordWrapper) TextInputLayout passwordWrapper;
	@BindView(R.id.passwordPinEntryView) PinEntryView passwordPinEntryView;

	@BindView(R.id.signInButton) Button signInButton;
	@BindView(R.id.registrationProgressBar) ContentLoadingProgressBar registrationProgressBar;
	@BindView(R.id.resendCodeLayout) RelativeLayout resendCodeLayout;
	@BindView(R.id.resendCodeTV) TextView resendCodeTV;
	@BindView(R.id.countDownTimeTV) TextView countDownTimeTV;

	/**
	 * Set in onCreate from feature flag 16 and read in onCreateView to choose between the plain
	 * code field and the PinEntryView. It is static, so every instance of this fragment shares the
	 * last value written.
	 */
	private static boolean legacyLayoutEnabled;

	private final static int PHONE_ENTRY_STATE = 0;						// Phone number entry
	private final static int REGISTRATION_STATE = 1;					// Phone # being processed
	private final static int VERIFICATION_CODE_ENTRY_STATE = 2;			// Phone # accepted, code now needed
	private final static int SIGN_IN_STATE = 3;							// Code submitted, sign in in progress
	/**
	 * Holds one of the four constants above. It is written by sendPhoneNumber, showCodeEntryStep,
	 * resetToPhoneEntry and submitVerificationCode, and read by onNextClicked, showCodeEntryStep
	 * and handleBackPress.
	 */
	private int registrationState = PHONE_ENTRY_STATE;
	String carrierName;
	private String carrierCode;
	/**
	 * Holds the local digits the user last submitted. When Next is pressed again with the same
	 * text, the confirmation dialog is skipped. The dialog's Change button resets this to empty,
	 * so the dialog appears again on the next submit.
	 */
	private String lastPhoneNumber = "";

	/**
	 * True while the resend layout still has to fade in. The first timer tick at least 5 s into
	 * the countdown clears it, and startResendCountdown sets it back to true.
	 */
	private boolean resendHintShown = true;

	b touchTimerSubscription = null;
	b countdownSubscription = null;
	/**
	 * Wall-clock time of the current ACTION_DOWN on the top image, or 0 when no press is active.
	 * The logout timer checks that it is non-zero, so releasing the press, which zeroes it,
	 * prevents logout.
	 */
	private long pressStartMillis = 0;

	private CountDownTimer resendTimer;

	// Verification code input
	View passwordInputView;
	PasswordInputHelper passwordInput;
	/**
	 * Sends get, set, focus and validate calls to the PinEntryView when inputType is 2, and to the
	 * plain EditText for any other value. onCreateView passes 1 or 2 according to
	 * legacyLayoutEnabled.
	 */
	private static class PasswordInputHelper {
	    private int inputType;
	    private EditText editText;
        private PinEntryView pinEntryView;

        PasswordInputHelper(int inputType, EditText editText, PinEntryView pinEntryView) {
            this.inputType = inputType;
            this.editText = editText;
            this.pinEntryView = pinEntryView;
        }

        String getPassword() {
            if (inputType == 2) {
                return pinEntryView.getText().toString();
            } else {
                return editText.getText().toString();
            }
        }

        void focusInput() {
            if (inputType == 2) {
                pinEntryView.requestFocus();
            } else {
                editText.requestFocus();
            }
        }

        void setInputText(String o) {
            if (inputType == 2) {
                pinEntryView.setText(o);
            } else {
                editText.setText(o);
            }
        }

        boolean isPasswordValid() {
            if (inputType == 2) {
                return AccountHelper.getInstance().isPinValid(pinEntryView);
            } else {
                // In plain-field mode the code is checked with the same AccountHelper validator
                // that the phone number field uses.
                return AccountHelper.getInstance().isPhoneNumberValid(editText);
            }
        }

	}

	/**
	 * Uses the window token of whichever view has focus. If no view has focus, nothing is hidden.
	 */
	private void hideKeyboard() {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * isTestNumber is only evaluated when ccp.v() returns false, because of the short-circuit ||.
	 * So isTempRegistration is only refreshed on that path.
	 */
	private void validateAndSendPhone() {
		if (AccountHelper.getInstance().isPhoneNumberValid(phoneNumberText)
				&& (ccp.v() || isTestNumber(ccp))) {
			// Example: the user types 5551234 and presses Next, so the confirmation dialog opens.
			// After OK, the code step shows. If the user later comes back and presses Next with
			// 5551234 unchanged, the number is sent at once.
			if (phoneNumberText.getText().toString().equals(lastPhoneNumber)) {
				AppLogger.i("Calling sendRequestToServer (1)");
				sendPhoneNumber();
			} else {
				lastPhoneNumber = phoneNumberText.getText().toString();
				confirmPhoneNumber(ccp.getFormattedFullNumber());
			}
			// Clears any old code whether the number is sent now or still waits for the dialog.
			passwordInput.setInputText("");
		} else {
			Toast.makeText(activity, R.string.please_insert_phone_number, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets REGISTRATION_STATE before the request, so onNextClicked ignores taps while it runs.
	 * Success leads to the code step. Failure shows an error dialog whose OK returns to phone
	 * entry.
	 */
	private void sendPhoneNumber() {
		registrationState = REGISTRATION_STATE;
		activity.runOnUiThread(() -> {
			ccp.setVisibility(View.GONE);
			phoneNumberWrapper.setVisibility(View.GONE);
			passwordInputView.setVisibility(View.GONE);
			registrationProgressBar.setVisibility(View.VISIBLE);
			signInButton.setVisibility(View.GONE);
		});
		hideKeyboard();
		RegistrationService.getInstance()
				.sendPhoneNumberToServer(ccp.getFullNumber(), carrierCode, new RegistrationCallback() {
					@Override
					public void onSuccess() {
						AppLogger.i("Got success from sendPhoneNumberToServer");
						activity.runOnUiThread(() -> registrationProgressBar.setVisibility(View.GONE));
						// registrationState is still REGISTRATION_STATE here, so showCodeEntryStep
						// plays the slide-in animation.
						showCodeEntryStep();
					}

					@Override
					public void onFailure(int errCode) {
						AppLogger.i("Got fail from sendPhoneNumberToServer, reason: " + errCode);
						activity.runOnUiThread(() -> registrationProgressBar.setVisibility(View.GONE));
						showRegistrationError(activity.getResources().getString(R.string.failed_to_send_sms_to_device));
					}
				});
	}

	@SuppressLint({"ClickableViewAccessibility", "CheckResult"})
	private void setupLongPressListener() {
		if (!activity.getSessionManager().isLocked()) {
			int tapDuration = 15;
			topImageView.setOnTouchListener((v, event) -> {
				if (!activity.getSessionManager().isLocked()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AppLogger.i("sms registration - down");

						pressStartMillis = System.currentTimeMillis();
						disposeSubscription(touchTimerSubscription);

						int warningTime = 5;
						int[] counter = {0};

						AppLogger.d("Keep the button pressed for " + tapDuration + " seconds");
						disposeSubscription(countdownSubscription);
						countdownSubscription = l.b.f_2
							.j(10, 1, TimeUnit.SECONDS)
							.l(l.b.s.a.b())
							.s(timer -> counter[0] == Math.min(warningTime, tapDuration))
							.n(timer -> {
								// With warningTime 5 and tapDuration 15, the bound is 5.
								// Successive ticks log 5, 4, 3, 2 and 1 seconds left, with the
								// singular "second" for 1.
								int timeLeft = Math.min(tapDuration, warningTime) - counter[0];
								counter[0]++;
								AppLogger.d("Keep the button pressed for " + (timeLeft) + (timeLeft > 1 ? " seconds" : " second"));
							});

						// Fires once, tapDuration seconds after the press. ACTION_UP disposes it
						// and zeroes pressStartMillis, so a release before 15 s prevents logout.
						touchTimerSubscription = j_2.f(tapDuration, TimeUnit.SECONDS)
							.b(l.b.m.b.a.a())
							.c(interval -> {
								AppLogger.i("enter timer callback");
								// Uses integer division. For example, 15000 ms elapsed gives 15,
								// which is at least 15, so logout runs if the press is still
								// marked active. At 14999 ms the result is 14, so nothing happens.
								if (((System.currentTimeMillis() - pressStartMillis) / 1000) >= tapDuration) {
									if (pressStartMillis > 0) {
										activity.getSessionManager().logout();
									}
								}
								disposeSubscription(touchTimerSubscription);
								pressStartMillis = 0;
							});
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AppLogger.i("sms registration - up");
						disposeSubscription(touchTimerSubscription);
						disposeSubscription(countdownSubscription);
						pressStartMillis = 0;
					}
				}
				return true;
			});
		}
	}

	/**
	 * The offset comes from a dimension resource, passed through dpToPixels. The image moves two
	 * thirds as far (the offset divided by 1.5) and shrinks to 0.7 or 0.55. For example, a 300 px
	 * offset moves the image 200 px. When the callback flag is true, the views slide up over 250
	 * ms; when it is false, they animate back.
	 */
	private void animateKeyboardShift(boolean useBigGap) {
		int idFactor = useBigGap ? R.dimen.sms_registration_flow_keyboard_y_animation_in_dp_for_big_screen :
				R.dimen.sms_registration_flow_keyboard_y_animation_in_dp_for_small_screen;
		float scaleFactor = useBigGap ? 0.7f : 0.55f;
		float shift = DimensionUtils.getDimensionPx(activity, idFactor);
		float animationTranslateDp = AccountHelper.getInstance().dpToPixels((int)shift);
		float animationTranslateImageDp = animationTranslateDp / 1.5f;
		o.b.a.a.b.c(getActivity(), isKeyboardVisible -> {
			if (isKeyboardVisible) {
				AnimationHelper.slideY(layoutWrapper, 0, -animationTranslateDp, 250);
				AnimationHelper.slideY(topImageView, 0, -animationTranslateImageDp, 250);
				AnimationHelper.scaleView(topImageView, 1, scaleFactor, 250, 0, 0, null, null);
			} else {
				AnimationHelper.slideY(layoutWrapper, -animationTranslateDp, 0, 250);
				AnimationHelper.slideY(topImageView, -animationTranslateImageDp, 0, 250);
				AnimationHelper.scaleView(topImageView, scaleFactor, 1, 250, 0, 0, null, null);
			}
		});
	}

	/**
	 * Hides the resend layout. The first call only creates a 60 s timer with 1 s ticks and does
	 * not start it. Later calls cancel that same timer, and showCodeEntryStep restarts it from the
	 * full 60 s.
	 */
	private void startResendCountdown() {
		resendCodeLayout.setVisibility(View.INVISIBLE);
		if (resendTimer != null) {
			resendTimer.cancel();
		} else {
			final long resendTimeInSec = 60;
			/*resend sms CountDownTimer*/
			resendTimer = new CountDownTimer(resendTimeInSec * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					activity.runOnUiThread(() -> {
						// Formats the time as minutes:seconds. For example, 59000 ms gives 0
						// minutes and 59 s, so the text is "0:59". 60000 ms gives "1:00".
						countDownTimeTV.setText(String.format("%1$1d:%2$02d",
								TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
								TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
										TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
						// Fades the layout in on the first tick where at least 5000 ms have
						// passed. For example, a remaining time of 55000 ms gives 60000 − 55000 =
						// 5000.
						if (resendHintShown && (resendTimeInSec * 1000) - millisUntilFinished >= 5000) {
							resendHintShown = false;
							AnimationHelper.fadeView(resendCodeLayout, false, 0f, 1f, 500, 0, null);
						}
					});
				}

				@Override
				public void onFinish() {
					activity.runOnUiThread(() -> updateResendState(true));
					// Redraws with the full duration, so the text shows "1:00" while the resend
					// link is enabled.
					this.onTick(resendTimeInSec * 1000);
				}
			};
		}
		resendHintShown = true;
	}

	/**
	 * Show any registration errors that may have occurred. This is generally
	 * an SMS failure to the device.
	 *
	 * @param errMsg The message to show.
	 */
	final void showRegistrationError(String errMsg) {
		// The dialog cannot be cancelled, so the user must press OK, which runs resetToPhoneEntry.
		activity.runOnUiThread(() -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.registration_failed)
					.setMessage(errMsg)
					.setCancelable(false)
					.setNeutralButton(R.string.ok, (dialog, which) -> resetToPhoneEntry()).show();
		});
	}

	/**
	 * Show an internet connectivity error. Confirming it returns to the
	 * code entry step.
	 */
	final void showConnectivityError() {
		// Reached from submitVerificationCode while the state is SIGN_IN_STATE. showCodeEntryStep
		// then skips the slide animation and only restores the code-step views.
		activity.runOnUiThread(() -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.internet_connectivity)
					.setMessage(R.string.subscription_check_internet)
					.setCancelable(false)
					.setNeutralButton(R.string.ok, (dialog, which) -> showCodeEntryStep()).show();
		});
	}

	private void showCodeEntryStep() {
		// The slide only plays when coming from phone entry or registration. Other callers get
		// just the view updates below.
		if (registrationState == PHONE_ENTRY_STATE || registrationState == REGISTRATION_STATE) {
			activity.runOnUiThread(() -> {
				// Puts the code input off-screen to the right, one wrapper width plus 100 px, so
				// both views can slide left together.
				passwordInputView.setTranslationX(phoneNumberWrapper.getWidth() + 100);
				passwordInputView.setVisibility(View.VISIBLE);
				AnimationHelper.slideX(phoneNumberWrapper, true, -(phoneNumberWrapper.getWidth() + 100), 0, 250, 0, null, null);
				AnimationHelper.slideX(passwordInputView, false, phoneNumberWrapper.getWidth() + 100, 0, 250, 0, null, null);
				passwordInput.focusInput();
			});
		}
		activity.runOnUiThread(() -> {
			welcomeTextView.setText(String.format(getString(R.string.insert_code), ccp.getFormattedFullNumber()));
			passwordInputView.setVisibility(View.VISIBLE);
			resendCodeLayout.setVisibility(View.VISIBLE);
			if (resendHintShown) {
				resendCodeLayout.setAlpha(0f);
			}
			updateResendState(false);
			signInButton.setVisibility(View.VISIBLE);
			signInButton.setText(getString(R.string.sign_in));
		});
		AppLogger.i("start countdown time for resending sms");
		// Requires the timer that startResendCountdown created in onCreateView. The state changes
		// only after the UI work has been posted.
		resendTimer.start();
		registrationState = VERIFICATION_CODE_ENTRY_STATE;
	}

	/**
	 * Confirm the phone number the user has entered.
	 *
	 * @param phoneNumber The full number.
	 */
	private void confirmPhoneNumber(String phoneNumber) {
		// The resource string is filled with the formatted number and parsed as HTML. The dialog
		// is cancelable: cancelling it sends nothing but keeps lastPhoneNumber, so the next Next
		// press sends immediately.
		activity.runOnUiThread(() -> {
			String message = String.format(getString(R.string.validate_phone_number), phoneNumber);
			Spanned spanned = Html.fromHtml(message);
			new AlertDialog.Builder(activity)
					.setTitle(R.string.phone_number_verification)
					.setMessage(spanned)
					.setCancelable(true)
					.setPositiveButton(R.string.ok, (dialog, id) -> {
						AppLogger.i("Calling sendRequestToServer (2)");
						sendPhoneNumber();
					})
					.setNegativeButton(R.string.change, (dialog, id) -> {
						lastPhoneNumber = "";
							})
					.show();
		});
	}

	/**
	 * Restore screen to starting state, so the user can enter a phone number.
	 */
	private void resetToPhoneEntry() {
		// The country picker is shown again only when feature 16 is off, matching onCreateView,
		// which hides it under that flag. startResendCountdown cancels the running resend timer.
		activity.runOnUiThread(() -> {
			String welcome = String.format("%s\n%s", activity.getString(R.string.welcome), activity.getString(R.string.to));
			passwordInput.setInputText("");
			welcomeTextView.setText(welcome);
			phoneNumberWrapper.setVisibility(View.VISIBLE);
			AnimationHelper.slideX(phoneNumberWrapper, false, -(phoneNumberWrapper.getWidth() + 100), 0, 250, 0, null, null);
			AnimationHelper.slideX(passwordInputView, true, phoneNumberWrapper.getWidth() + 100, 0, 250, 0, null, null);
			signInButton.setVisibility(View.VISIBLE);
			if (!ZaApplication.isFeatureEnabled(16)) {
				ccp.setVisibility(View.VISIBLE);
			}
			startResendCountdown();
			signInButton.setText(getString(R.string.next));
		});
		registrationState = PHONE_ENTRY_STATE;
	}

	private void submitVerificationCode(String code) {
		// Entering SIGN_IN_STATE makes later Next taps only log a warning.
		registrationState = SIGN_IN_STATE;

		activity.runOnUiThread(() -> {
			phoneNumberWrapper.setVisibility(View.GONE);
			passwordInputView.setVisibility(View.GONE);
			registrationProgressBar.setVisibility(View.VISIBLE);
			signInButton.setVisibility(View.GONE);

			startResendCountdown();
		});

		// A true callback flag hides the progress bar and shows the connectivity dialog, whose OK
		// returns to the code step. Otherwise the input is cleared and the code is checked on the
		// UI thread. The test shortcut is tried first; when it returns true, verifyCode is never
		// called. A CallbackHandler built with this fragment handles both paths.
		AccountHelper.getInstance().checkConnectivity(subscriptionNotActive -> {
			if (subscriptionNotActive) {
				activity.runOnUiThread(() -> registrationProgressBar.setVisibility(View.GONE));
				showConnectivityError();
			} else {
				activity.runOnUiThread(() -> passwordInput.setInputText(""));

				Runnable r = () -> {
					CallbackHandler callbackHandler = new CallbackHandler(this);
					if (tryTempRegistration(code, callbackHandler)) {
						return;
					}
					RegistrationService.getInstance().verifyCode(
							code, carrierCode, callbackHandler);
				};
				activity.runOnUiThread(r);
			}
		});
	}

	/**
	 * Safe to call with null or with an already disposed subscription. Both cases are skipped.
	 */
	private void disposeSubscription(b timerSubscription) {
		if (timerSubscription != null && !timerSubscription.isDisposed()) {
			timerSubscription.dispose();
		}
	}

	/**
	 * When enabled, the resend link becomes clickable, the countdown text is hidden, and both
	 * texts take the countdown colour. When disabled, both turn grey, the countdown is shown, and
	 * both views are disabled.
	 */
	private void updateResendState(boolean enable) {
		if (enable) {
			AppLogger.i("Resend sms is available");
			resendCodeTV.setEnabled(true);
			countDownTimeTV.setVisibility(View.INVISIBLE);
			resendCodeTV.setTextColor(activity.getResources().getColor(R.color.sms_registration_count_down_time_color));
			countDownTimeTV.setTextColor(activity.getResources().getColor(R.color.sms_registration_count_down_time_color));
		} else {
			resendCodeTV.setTextColor(activity.getResources().getColor(R.color.grey));
			countDownTimeTV.setTextColor(activity.getResources().getColor(R.color.grey));
			countDownTimeTV.setVisibility(View.VISIBLE);
			resendCodeTV.setEnabled(false);
			countDownTimeTV.setEnabled(false);
		}
	}

	/**
	 * Reads the private editText field of PinEntryView by reflection, so the keyboard shows a Done
	 * action. Any exception, such as a missing field, is logged and sent to Crashlytics instead of
	 * being thrown.
	 */
	private void setImeOptionsViaReflection () {
		try {
			Field f = passwordPinEntryView.getClass().getDeclaredField("editText");
			f.setAccessible(true);
			EditText e = (EditText)f.get(passwordPinEntryView);
			if (e != null) {
				e.setImeOptions(EditorInfo.IME_ACTION_DONE);
				AppLogger.i("changing edittext ime option succeeded");
			}
		} catch (Exception e) {
			AppLogger.error("changing edittext ime option failed: ", e);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Returns false only on the phone step, leaving the back press to the caller. On the code step
	 * it goes back to phone entry. During registration or sign-in it consumes the press and
	 * changes nothing.
	 */
	public boolean handleBackPress() {
		if (registrationState == PHONE_ENTRY_STATE) {
			return false;
		} else {
			if (registrationState == VERIFICATION_CODE_ENTRY_STATE) {
				resetToPhoneEntry();
			}
			return true;
		}
	}

	private boolean isTempRegistration = false;

	/**
	 * Returns true only when feature 128 is enabled and the full number equals the fixed test
	 * number. The result is stored for tryTempRegistration.
	 */
	boolean isTestNumber(CountryCodePicker ccp) {
		isTempRegistration = ZaApplication.isFeatureEnabled(128) &&
				ccp.getFullNumberWithPlus().equals("+4199999999");
		return isTempRegistration;
	}

	/**
	 * Applies only when isTestNumber last returned true and the code equals the fixed test code.
	 * Activation and onSuccess then run 1 s later on a Handler tied to the calling thread. It
	 * returns true at once so the caller skips verifyCode.
	 */
	boolean tryTempRegistration(String code, RegistrationCallback cb) {
		if (isTempRegistration && code.equals("SALTST")) {
			AppLogger.i("Temp register (SMS: dt)");
			AccountHelper.logEvent("User tried to register via SMS temp registration");

			new Handler().postDelayed(() -> {
				ActivationService.activateTempUser("SALTST");
				cb.onSuccess();
			}, TimeUnit.SECONDS.toMillis(1));
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, which reads this flag to pick the code input layout.
		legacyLayoutEnabled = ZaApplication.isFeatureEnabled(16);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_sms_registration_flow, container, false);
		ButterKnife.bind(this, rootView);

		String welcome = String.format("%s\n%s", activity.getString(R.string.welcome), activity.getString(R.string.to));
		welcomeTextView.setText(welcome);

		// See if we are using the simple password layout or the fancier version with a special entry view
		if (legacyLayoutEnabled) {
			// passwordInputView is the view that gets shown, hidden and slid; in the legacy layout
			// that is the wrapper around the plain field.
			passwordInputView = passwordWrapper;
			passwordInput = new PasswordInputHelper(1, passwordEditText, passwordPinEntryView);
		} else {
			passwordInputView = passwordPinEntryView;
			setImeOptionsViaReflection();
			passwordInput = new PasswordInputHelper(2, passwordEditText, passwordPinEntryView);
		}

		registrationState = PHONE_ENTRY_STATE;
		// Applies only to non-tablets. Screens at least 2000 px tall use the larger offset and
		// scale.
		if (!DimensionUtils.isTablet()) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			animateKeyboardShift(metrics.heightPixels >= 2000);
		}

		ccp.E(phoneNumberText);

		// With feature 16, the country picker is hidden and the country is fixed, so the user
		// enters only local digits.
		if (ZaApplication.isFeatureEnabled(16)) {
			ccp.setVisibility(View.GONE);
			ccp.setCountryForPhoneCode(373);
			activity.getSessionManager().hideToolbar();
			toolbarReplacementView.setVisibility(View.INVISIBLE /* so it still takes space! */);
		}

		// The first enabled flag, checked in the order 16, 32, 128, picks the carrier code. That
		// code is sent with both the phone number and the verification code.
		if (ZaApplication.isFeatureEnabled(16)) {
			carrierName = "Example Mobile";
			carrierCode = "MOLDCELL";
		} else if (ZaApplication.isFeatureEnabled(32)) {
			carrierName = "Sample Telecom";
			carrierCode = "MGP";
		} else if (ZaApplication.isFeatureEnabled(128)) {
			carrierName = "Demo Carrier";
			carrierCode = "SALT";
		} else {
			carrierName = "Example Security";
			carrierCode = "za";
		}

		// Creates the resend timer before any path can call resendTimer.start().
		startResendCountdown();
		setupLongPressListener();
		return rootView;
	}

	@OnClick(R.id.signInButton)
	public void onNextClicked(View v) {
		switch (registrationState) {
			case PHONE_ENTRY_STATE:
				validateAndSendPhone();
				break;
			case REGISTRATION_STATE:
				break;
			case VERIFICATION_CODE_ENTRY_STATE:
				if (passwordInput.isPasswordValid()) {
					hideKeyboard();
					submitVerificationCode(passwordInput.getPassword());
				} else {
					Toast.makeText(activity, R.string.please_insert_password, Toast.LENGTH_LONG).show();
				}
				break;
			case SIGN_IN_STATE:
				AppLogger.warn("In onNextClicked with SIGN_IN_STATE");
				break;
		}
	}

	@OnClick(R.id.resendCodeTV)
	public void onResendCodeClicked() {
		AppLogger.i("resend sms was clicked");
		validateAndSendPhone();
		updateResendState(false);
		startResendCountdown();
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.setNavigationEnabled(true);
	}

	@Override
	public void onDestroyView() {
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		disposeSubscription(touchTimerSubscription);
		disposeSubscription(countdownSubscription);
		super.onDestroyView();
	}
}
