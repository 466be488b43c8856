/*
 * Drives the SMS registration screen through one state LiveData that starts Idle and moves through
 * confirmation, sending, ready, sign-in and result states. A valid phone number is first shown for
 * confirmation and is sent to the server only when the same number is submitted again; the reply
 * moves the screen to Ready or to an error. The entered code then goes to activation through a
 * shared callback that posts Loading on success, or a failure state with the carrier name. The
 * carrier name and code are chosen once at construction, after the injected clients are filled in.
 */
package app.registration.sms;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment;
import com.hbb20.CountryCodePicker;

import de.telekom.protectmobile.R;

import java.util.concurrent.TimeUnit;

import app.license.LicenseCallback;
import kotlin.jvm.internal.Intrinsics;

import app.activation3.ActivationClient;

import app.logging.FileLogger;

import alerts.AppHelper;

import app.setup.TokenRegistrar;

public final class RegistrationViewModel extends AndroidViewModel {
    public ActivationClient licenseRestClientUsage;
    public TokenRegistrar registrationManager;
    /**
     * Set only by checkTestNumber and read by tryTempRegistration, so the temporary path depends
     * on the last validation having reached that check.
     */
    private boolean isTestNumber;
    /**
     * Holds the number from the last valid submission; a repeat of it counts as the user's
     * confirmation.
     */
    private String lastPhoneNumber = "";
    private final MutableLiveData<RegistrationState> state =
        new MutableLiveData<>(RegistrationState.Idle.INSTANCE); // LiveData for UI state
    private String carrierName;
    private String carrierCode;
    /**
     * Shared by submitPassword and completeTempRegistration. It uses postValue, so it can be
     * invoked from any thread.
     */
    private final LicenseCallback registrationCallback =
        new LicenseCallback() {
            @Override
            public void onSuccess() {
                FileLogger.info("onSuccess");
                state.postValue(RegistrationState.Loading.INSTANCE);
            }

            @Override
            public void onFail(int serverResponseCode) {
                FileLogger.info("onFail - " + serverResponseCode);
                state.postValue(new RegistrationState.RegistrationFailed(serverResponseCode,carrierName));
            }
        };

    public RegistrationViewModel(Application app) {
        super(app);
        ZaApplication application = (ZaApplication) app;
        // Injection fills both client fields and must come before selectCarrier or any getter,
        // because the getters throw until those fields are set.
        application.getZaComponent().injectDetectionWorker(this);
        selectCarrier();
    }

    /**
     * Resets the UI state to the initial Idle state.
     */
    public final void resetToIdle() {
        state.postValue(RegistrationState.Idle.INSTANCE);
    }

    /**
     * Sets the UI state to Ready.
     */
    public final void setReadyState() {
        state.postValue(RegistrationState.Ready.INSTANCE);
    }

    public final ActivationClient getLicenseRestClientUsage() {
        ActivationClient activationClient = licenseRestClientUsage;
        if(activationClient != null) {
            return activationClient;
        }
        // This call throws, so the null return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("licenseRestClientUsage");
        return null;

    }

    public final TokenRegistrar getRegistrationManager() {
        var tokenRegistrar = registrationManager;
        if (tokenRegistrar != null) {
            return tokenRegistrar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("registrationManager");
        return null;
    }

    /**
     * Returns the live registration state as a LiveData.
     */
    public final LiveData<RegistrationState> getState() {
        return state;
    }

    /**
     * Steps back from the current state.
     * Returns `true` if handled, `false` when already idle.
     */
    public final boolean handleBackPress() {
        // Idle returns false so the caller handles back itself. Ready steps back to Idle. Any
        // other state is consumed without being changed.
        if (Intrinsics.areEqual(state.getValue(), RegistrationState.Idle.INSTANCE)) {
            return false;
        }
        if (Intrinsics.areEqual(state.getValue(), RegistrationState.Ready.INSTANCE)) {
            resetToIdle();
        }
        return true;
    }

    public final void setLoadingState() {
        state.postValue(RegistrationState.Completed.INSTANCE);
    }

    private final String getStringFromRes(int stringRes) {
        String string =getApplication().getString(stringRes);
        return  string;
    }

    /**
     * Resets the stored phone number and returns to the initial Idle state.
     */
    public final void resetPhoneNumber() {
        lastPhoneNumber = "";
        resetToIdle();
    }

    /**
     * Submits the phone number entered by the user.
     */
    public final void submitPhoneNumber(String phone, CountryCodePicker picker) {
        var phoneNotEmpty = phone.length() > 0;
        // Short-circuit: checkTestNumber runs only when the picker rejects the number, so
        // isTestNumber keeps its previous value whenever the number is a valid full number.
        var isValidNumber = phoneNotEmpty && (picker.isValidFullNumber() || checkTestNumber(picker));

        if (phoneNotEmpty && isValidNumber) {
            // Example: submitting a number once stores it and shows confirmation, submitting the
            // same text again sends it, and a different text starts confirmation over.
            if (Intrinsics.areEqual(phone, lastPhoneNumber)) {
                FileLogger.info("Calling sendRequestToServer (1)");
                sendPhoneNumberToServer(picker);
             } else {
                lastPhoneNumber = phone;
                 state.postValue(
                    new RegistrationState.ShowNumberConfirmation(
                        picker.getFormattedFullNumber()));
            }
        } else {
            // setValue dispatches synchronously, so active observers see EmptyInput briefly before
            // the return to Idle. This path must run on the main thread.
            state.setValue(RegistrationState.EmptyInput.INSTANCE);
            state.setValue(RegistrationState.Idle.INSTANCE);
        }
    }

    /**
     * Handles the password submission.
     */

    public final void submitPassword(String password) {
        // Activation uses the carrier code chosen at construction, and its result arrives through
        // the shared callback.
        getLicenseRestClientUsage().activateWithToken(password, carrierCode,registrationCallback);
    }

    /**
     * Attempts temporary registration.
     */

    public final boolean tryTempRegistration(String input) {
        // Needs the earlier test-number check to have passed and the input to equal the fixed
        // code; otherwise nothing is scheduled.
        if (isTestNumber && Intrinsics.areEqual(input, "SALTST")) {
            FileLogger.info("Temp register (SMS: dt)");
            AppHelper.logNonFatal("User tried to register via SMS temp registration");
            var mainHandler = new Handler(Looper.getMainLooper());
            // Completion runs on the main thread one second (1000 ms) later, after this method has
            // already returned true.
            mainHandler.postDelayed(() -> completeTempRegistration(this), TimeUnit.SECONDS.toMillis(1));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the phone number to the server.
     */
    public final void sendPhoneNumberToServer(CountryCodePicker picker) {
        // Using setValue here means this method must be called on the main thread, while the
        // callbacks below use postValue instead.
        state.setValue(RegistrationState.Sending.INSTANCE);
        getLicenseRestClientUsage()
            .sendPhoneNumber(
                picker.getFullNumber(),
                carrierCode,
                new LicenseCallback() {
                    @Override
                    public void onSuccess() {
                        FileLogger.info("Got success from sendPhoneNumberToServer");
                        setReadyState();
                    }

                    @Override
                    public void onFail(int responseCode) {
                        FileLogger.info("Got fail from sendPhoneNumberToServer, reason: " + responseCode);
                        state.postValue(
                            new RegistrationState.ShowErrorMessage(
                                getStringFromRes(R.string.failed_to_send_sms_to_device)));
                    }
                });
    }

    /**
     * Handles the input passed in by the SMS registration fragment.
     */
    public final void handleSmsResult(SMSRegistrationFlowFragment.InputHelper inputHelper) {
        // Valid input becomes a SignInState holding its text; otherwise observers see Verified and
        // then Ready in turn.
        if (inputHelper != null && inputHelper.hasValidInput()) {
            state.setValue(new RegistrationState.SignInState(inputHelper.getText()));
        } else {
            state.setValue(RegistrationState.Verified.INSTANCE);
            state.setValue(RegistrationState.Ready.INSTANCE);
        }
    }

    /**
     * Determines the carrier name and code based on feature flags.
     */
    public void selectCarrier() {
        // Flags are tested in the order 16, 32, 128, and the first one set wins. With both 32 and
        // 128 set, the second pair is used, and with none set the default pair applies.
        if (ZaApplication.hasFlag(16)) {
            carrierName = "Northwind Mobile";
            carrierCode = "MOLDCELL";
        } else if (ZaApplication.hasFlag(32)) {
            carrierName = "Bluewave Telecom";
            carrierCode = "MGP";
        } else if (ZaApplication.hasFlag(128)) {
            carrierName = "Harbor Mobile";
            carrierCode = "SALT";
        } else {
            carrierName = "Shieldline";
            carrierCode = "za";
        }
    }

    /**
     * Checks if the phone number is a test number.
     */
    private boolean checkTestNumber(CountryCodePicker countryCodePicker) {
        // True only when flag 128 is set and the picker's full number with plus equals the fixed
        // test number. A null picker yields false.
        var isTest = ZaApplication.hasFlag(128) && Intrinsics.areEqual(countryCodePicker == null ? null : countryCodePicker.getFullNumberWithPlus(), "+4199999999");
        isTestNumber = isTest;
        return isTest;
    }

    /**
     * Completes temporary registration and notifies success.
     */
    private static void completeTempRegistration(RegistrationViewModel viewModel) {
        // Stores the fixed code as the token, then reuses the success callback, which posts
        // Loading.
        viewModel.getRegistrationManager().saveToken("SALTST");
        viewModel.registrationCallback.onSuccess();
    }
}
