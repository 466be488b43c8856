/*
 * Runs an email and password registration screen as a state machine. The fragment reports input
 * through onNextClicked, submitEmail, submitPassword and startActivation, and each step publishes
 * the next EmailRegistrationFlowFragmentState on one LiveData that the fragment observes. The
 * constructor has the application component fill the collaborator fields, and the lazy getters
 * throw for any field left unset. Methods that call setValue must run on the main thread, as
 * LiveData requires, while callbacks and the timeout use postValue. A single Timer limits the
 * install referrer branch to thirty seconds and is cancelled on referrer success or when the model
 * is cleared.
 */
package app.registration;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import alerts.AppHelper;
import alerts.DialogUtils;

import app.activation3.ActivationClient;
import app.callback.ActivationController;
import app.captive.CaptivePortalChecker;
import app.license.LicenseCallback;
import app.logging.FileLogger;
import app.settings.ProtectionEventListener;
import app.prefs.keys.PreferenceKeys;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity;
import com.velrino.zonealarm.mobilesecurity.registration.email_registration.EmailRegistrationFlowFragmentState;

import de.telekom.protectmobile.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import kotlin.Pair;

public final class EmailRegistrationFlowViewModel extends AndroidViewModel {
  static {
    new Companion(null);
  }

  private static final String TAG = EmailRegistrationFlowViewModel.class.getSimpleName();

  /**
   * Thirty seconds as milliseconds (30000), the unit Timer.schedule expects.
   */
  private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30L);

  private String password = "";
  private final MutableLiveData<EmailRegistrationFlowFragmentState> stateLiveData = new MutableLiveData();

  /**
   * One Timer per model. Once cancelled it rejects new tasks with IllegalStateException, so
   * startTimeout must not be called after onReferrerRegistered or onCleared.
   */
  private final Timer timer = new Timer();

  /**
   * Holds the address stored by submitEmail. showEmailState clears it, and routeEmail compares new
   * input against it.
   */
  private String email = "";

  public InstallReferrerManager installReferrerManager;

  public ProtectionEventListener tracker;

  public ActivationClient licenseRestClientUsage;

  public SharedPreferences sharedPreferences;

  public AppHelper utils;

  public ActivationController flavorApi;

  public CaptivePortalChecker networkUtils;

  /**
   * Chosen once in the constructor and sent with every activation request in submitPassword.
   */
  private final String brandCode;

  private final String brandName;

  public EmailRegistrationFlowViewModel(Application app) {
    super(app);
    ((ZaApplication) app).getZaComponent().injectUrlCategoryWorker(this);
    // Every new model starts in the initial email state. Because postValue is used, observers see
    // it on a later main thread pass, not during construction.
    showEmailState(true);
    // Flag 8 takes precedence over flag 64, and with neither flag the default brand applies. The
    // flag 64 brand has an empty name, which later selects the error text without a partner name.
    if (ZaApplication.hasFlag(8)) {
      this.brandName = "Northwind";
      this.brandCode = "northwind";
    } else if (ZaApplication.hasFlag(64)) {
      this.brandName = "";
      this.brandCode = "CTS";
    } else {
      this.brandName = "Fabrikam";
      this.brandCode = "fk";
    }
  }

  /**
   * Called through the flavor API after the referrer branch of submitEmail. Cancelling the timer
   * stops a pending timeout from later posting ReferrerRegistrationState(false) over this success.
   */
  private static final void onReferrerRegistered(EmailRegistrationFlowViewModel this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    FileLogger.info("User successfully registered with install referrer");
    this$0.stateLiveData.postValue(new EmailRegistrationFlowFragmentState.ReferrerRegistrationState(true));
    this$0.timer.cancel();
  }

  private final void routeEmail(String inputEmail) {
    if (Intrinsics.areEqual(inputEmail, email)) {
      FileLogger.info("Moving to PasswordState");
      this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.PasswordState.INSTANCE);
    } else {
      FileLogger.info("Moving to EmailConfirmationState");
      this.stateLiveData.setValue(new EmailRegistrationFlowFragmentState.EmailConfirmationState(inputEmail));
    }
  }

  /**
   * Shows SigninState at once. The state is then replaced by NoNetworkState or
   * StartingRegistrationNotCaptiveState when the asynchronous captive portal check answers.
   */
  private final void moveToSignin() {
    FileLogger.info("Moving to SigninState");
    this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.SigninState.INSTANCE);
    final EmailRegistrationFlowViewModel viewModel = this;
    getNetworkUtils().checkCaptiveAsync(( captive) -> onNetworkStatus(viewModel, captive));
  }

  /**
   * A captive result maps to NoNetworkState and any other result lets registration start.
   * postValue is used because the answer may arrive off the main thread.
   */
  private static final void onNetworkStatus(EmailRegistrationFlowViewModel this$0, boolean captive) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    if (captive) {
      FileLogger.info("Moving to NoNetworkState");
      this$0.stateLiveData.postValue(EmailRegistrationFlowFragmentState.NoNetworkState.INSTANCE);
    } else {
     FileLogger.info("Moving to StatrtingRegistrationNotCaptiveState");
     this$0.stateLiveData.postValue(EmailRegistrationFlowFragmentState.StartingRegistrationNotCaptiveState.INSTANCE);
    }
  }

  private static final void onActivated(EmailRegistrationFlowViewModel this$0, ActivationActivity $activity) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    Intrinsics.checkNotNullParameter($activity, "$activity");
    this$0.confirmActivation($activity);
  }

  /**
   * Cancel here and dismiss below both restart at the non-initial email state, which also clears
   * the stored email.
   */
  private static final void onActivationCancelled(EmailRegistrationFlowViewModel this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.showEmailState(false);
  }

  private static final void onActivationDismissed(EmailRegistrationFlowViewModel this$0) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.showEmailState(false);
  }

  private final void confirmActivation(ActivationActivity activity) {
    FileLogger.info("User successfully entered activation code");
    activity.onPartnerRegistrationSuccess();
  }

  /**
   * These static accessors let the anonymous callbacks in submitPassword and startTimeout reach
   * private members. They add no logic of their own.
   */
  public static final MutableLiveData getStateLiveData(EmailRegistrationFlowViewModel viewModel) {
    return viewModel.stateLiveData;
  }

  public static final String getBrandName(EmailRegistrationFlowViewModel viewModel) {
    return viewModel.brandName;
  }

  public static final String getStringFromResource(EmailRegistrationFlowViewModel viewModel, int stringResId) {
    return viewModel.getStringResource(stringResId);
  }

  /**
   * Resolves the text through the application object. The check throws instead of returning null
   * if the lookup yields null.
   */
  private final String getStringResource(int stringResId) {
    String string = ((ZaApplication)getApplication()).getString(stringResId);
    Intrinsics.checkNotNullExpressionValue(string, "getApplication<ZaApplica\u2026n>().getString(stringRes)");
    return string;
  }

  /**
   * Refuses a transition only in EmailState. From PasswordState it first resets to the initial
   * email state, dropping the stored address, and then allows the transition. A null value, as
   * before the constructor's posted state arrives, counts as allowed.
   */
  public final boolean isTransitionAllowed() {
    EmailRegistrationFlowFragmentState state = getState().getValue();
    if (state instanceof EmailRegistrationFlowFragmentState.EmailState) {
      return false;
    } else if (state instanceof EmailRegistrationFlowFragmentState.PasswordState)
      showEmailState(true);
    return true;
  }

  /**
   * Without flag 64 the address leads straight to the password step. With flag 64, commit stores
   * the address synchronously before the referrer receiver is registered and the retry scheduled,
   * and completion arrives through runAfterInit instead of a password.
   */
  @SuppressLint("ApplySharedPref")
  public final void submitEmail(String emailInput) {
    Intrinsics.checkNotNullParameter(emailInput, "email");
    this.email = emailInput;
    if (!ZaApplication.hasFlag(64)) {
      FileLogger.info("Moving to PasswordState");
      this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.PasswordState.INSTANCE);
    } else {
      this.getSharedPreferences().edit().putString(PreferenceKeys.USER_EMAIL, emailInput).commit();
      getInstallReferrerManager().registerWaitingReceiver();
      final EmailRegistrationFlowViewModel viewModel = this;
      getFlavorApi().runAfterInit(() -> onReferrerRegistered(viewModel));
      getInstallReferrerManager().scheduleRetryIfSupported();
      FileLogger.info("Moving to EnteredEmailState");
      this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.EnteredEmailState.INSTANCE);
    }
  }

  /**
   * In the email steps it reads the string extra EMAIL_ADDRESS, and in the password step it reads
   * the boolean extra PASSWORD.
   */
  public final void onNextClicked(Bundle extraData) {
    Intrinsics.checkNotNullParameter(extraData, "extraData");
    FileLogger.info(TAG + " In onNextClicked with " + getState().getValue());
    EmailRegistrationFlowFragmentState state = getState().getValue();
    if (state instanceof EmailRegistrationFlowFragmentState.EmailState
        || state instanceof EmailRegistrationFlowFragmentState.EmailConfirmationState) {
      String email = extraData.getString("EMAIL_ADDRESS");
      // A missing, empty or rejected address leads to InvalidEmailState. A later click in that
      // state falls to the last branch and restarts the flow.
      if ((email == null || email.length() == 0) || !getUtils().isValidEmail(email)) {
        FileLogger.info("Moving to InvalidEmailState");
        this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.InvalidEmailState.INSTANCE);
      } else
        routeEmail(email);
    } else if (state instanceof EmailRegistrationFlowFragmentState.PasswordState) {
      // Bundle.getBoolean returns false when the key is absent, so a bundle without PASSWORD leads
      // to NoPasswordState.
      if (extraData.getBoolean("PASSWORD")) {
        moveToSignin();
      } else {
        FileLogger.info("Moving to NoPasswordState");
        this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.NoPasswordState.INSTANCE);
      }
    } else {
      // Any other state, including null, restarts at the non-initial email state and clears the
      // stored address.
      FileLogger.warn("wrong state, restarting EmailRegistrationFlow");
      showEmailState(false);
    }
  }

  /**
   * Sends the brand code, the stored address and the given password to the activation client.
   * Error 0 yields a general message, codes 101 and 107 yield the wrong credentials text, and any
   * other code yields the generic activation error.
   */
  public final void submitPassword(String password) {
    Intrinsics.checkNotNullParameter(password, "password");
    getLicenseRestClientUsage().activateWithRetailOtp(brandCode, email, password, new LicenseCallback() {
        @Override
        public void onSuccess() {
          FileLogger.info("onSuccess");
          FileLogger.info("Moving to RegistrationSuccessfulState");
          getStateLiveData(EmailRegistrationFlowViewModel.this).postValue(EmailRegistrationFlowFragmentState.RegistrationSuccessfulState.INSTANCE);
        }

        @Override
        public void onFail(int err) {
          FileLogger.info("onFail - " + err);
          // For error 0 the message shows the number 111, not 0. The brand name is included only
          // when it is non-empty, so the flag 64 brand gets the variant without a partner name.
          if (err == 0) {
            String str;
            if (!TextUtils.isEmpty(getBrandName(EmailRegistrationFlowViewModel.this))) {
              StringCompanionObject stringCompanion =
                  StringCompanionObject.INSTANCE;
              // Arrays.copyOf with the same length only copies the array. If the resource has more
              // placeholders than the arguments given, String.format throws.
              String format = String.format(
                  getStringFromResource(EmailRegistrationFlowViewModel.this,R.string.error_activating),
                  Arrays.copyOf(new Object[] {
                    getBrandName(EmailRegistrationFlowViewModel.this),
                    Integer.valueOf( 111)
                  }, 2));
              Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
              str= format;
            } else {
              StringCompanionObject stringCompanion =
                  StringCompanionObject.INSTANCE;
              String format = String.format(
                  getStringFromResource(EmailRegistrationFlowViewModel.this, R.string.error_activating_no_partner_name),
                  Arrays.copyOf(new Object[] {
                    Integer.valueOf(111)
                  }, 1));
              Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
              str = format;
            }
            FileLogger.info("Moving to RegistrationFailedGeneralErrorState");
            getStateLiveData(EmailRegistrationFlowViewModel.this).postValue(new EmailRegistrationFlowFragmentState.RegistrationFailedGeneralErrorState(str));
          } else if (err == 101 || err == 107) {
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String str1 = String.format(
                getStringFromResource(EmailRegistrationFlowViewModel.this,R.string.wrong_email_password),
                Arrays.copyOf(new Object[] {
                    Integer.valueOf(err)
                }, 1));
            Intrinsics.checkNotNullExpressionValue(str1, "java.lang.String.format(format, *args)");
            FileLogger.info("Moving to RegistrationFailedUserNotRegisteredOrRegistrationCodeExistsState");
            getStateLiveData(EmailRegistrationFlowViewModel.this).postValue(new EmailRegistrationFlowFragmentState.RegistrationFailedUserNotRegisteredOrRegistrationCodeExistsState(str1));
          } else {
            FileLogger.info("Moving to RegistrationFailedGeneralErrorState");
            getStateLiveData(EmailRegistrationFlowViewModel.this).postValue(new EmailRegistrationFlowFragmentState.RegistrationFailedGeneralErrorState(getStringFromResource( EmailRegistrationFlowViewModel.this, R.string.activation_code_error)));
          }
        }
      });
  }

  /**
   * Each call adds one more task to the shared timer. The task posts
   * ReferrerRegistrationState(false) after 30000 ms unless the timer is cancelled first.
   */
  public final void startTimeout() {
    this.timer.schedule(new TimerTask() {
        @Override
        public void run() {
          getStateLiveData(EmailRegistrationFlowViewModel.this).postValue(new EmailRegistrationFlowFragmentState.ReferrerRegistrationState(false));
        }
      }, TIMEOUT_MS);
  }

  /**
   * Cancelling drops pending timeout tasks, so none posts to a cleared model, and lets the timer
   * thread end.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    this.timer.cancel();
  }

  /**
   * Because the address is cleared, the next valid input goes to confirmation unless submitEmail
   * stores it first. postValue allows calls from the constructor and from callbacks on any thread.
   */
  public final void showEmailState(boolean initial) {
    FileLogger.info("Moving to EmailState");
    this.email = "";
    this.stateLiveData.postValue(new EmailRegistrationFlowFragmentState.EmailState(initial));
  }

  public final void showPasswordState() {
    FileLogger.info("Moving to PasswordState");
    this.stateLiveData.setValue(EmailRegistrationFlowFragmentState.PasswordState.INSTANCE);
  }

  /**
   * Opens the flavor API's activation dialog with three callbacks. Success hands control to the
   * activity, and cancel or dismiss return to the email step.
   */
  public final void startActivation(ActivationActivity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    final EmailRegistrationFlowViewModel viewModel = this;
    this.getFlavorApi().showDialog(activity,
        getTracker(), () -> onActivated(viewModel, activity), () -> onActivationCancelled(viewModel),
        () -> onActivationDismissed(viewModel), false);
  }

  public final String getEmail() {
    return email;
  }

  public final MutableLiveData<EmailRegistrationFlowFragmentState> getState() {
    return stateLiveData;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Each lazy getter throws UninitializedPropertyAccessException when its field was never set. The
   * trailing return null is unreachable, because the call above always throws.
   */
  public final ActivationController getFlavorApi() {
    ActivationController controller = flavorApi;
    if (controller != null)
      return controller;
    Intrinsics.throwUninitializedPropertyAccessException("flavorApi");
    return null;
  }

  public final InstallReferrerManager getInstallReferrerManager() {
    InstallReferrerManager iRM = installReferrerManager;
    if (iRM != null)
      return iRM;
    Intrinsics.throwUninitializedPropertyAccessException("installReferrerManager");
    return null;
  }

  public final ActivationClient getLicenseRestClientUsage() {
    ActivationClient client = licenseRestClientUsage;
    if (client != null)
      return client;
    Intrinsics.throwUninitializedPropertyAccessException("licenseRestClientUsage");
    return null;
  }

  public final CaptivePortalChecker getNetworkUtils() {
    CaptivePortalChecker chk = networkUtils;
    if (chk != null)
      return chk;
    Intrinsics.throwUninitializedPropertyAccessException("networkUtils");
    return null;
  }

  /**
   * The float from the dimension resource is truncated to an int before dpToPx, and the second
   * value is the first divided by 1.5. Example: a resource of 30.7 becomes 30, and if dpToPx gives
   * 60 the pair is (60, 40).
   */
  public final Pair<Float, Float> getKeyboardAnimationValues() {
    float endY = AppHelper.dpToPx((int)DialogUtils.getFloatResource(
        getApplication(), R.dimen.email_registration_flow_keyboard_y_animation_in_dp));
    float anchorY = endY / 1.5f;
    return new Pair(Float.valueOf(endY), Float.valueOf(anchorY));
  }

  public final SharedPreferences getSharedPreferences() {
    SharedPreferences prefs = sharedPreferences;
    if (prefs != null)
      return prefs;
    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
    return null;
  }

  public final ProtectionEventListener getTracker() {
    ProtectionEventListener lst = tracker;
    if (lst != null)
      return lst;
    Intrinsics.throwUninitializedPropertyAccessException("tracker");
    return null;
  }

  public final AppHelper getUtils() {
    AppHelper helper = utils;
    if (helper != null)
      return helper;
    Intrinsics.throwUninitializedPropertyAccessException("utils");
    return null;
  }

  /** The password as typed, pushed by the fragment on every edit. */
  public final void setPassword(String password) {
    this.password = password;
  }

  public final void setEmail(String email) {
    Intrinsics.checkNotNullParameter(email, "<set-?>");
  }
}
