/*
 * Activates the user from a code carried in a launching intent and reports progress through a
 * LiveData of ActivationState. handleActivationIntent checks the license status first, then reads
 * the ACTIVATION_CODE extra and calls registerWithCode, which hands the code to the activation
 * client. On success the callback clears the stored install-time code, runs token registration
 * with the install referrer and posts Success; on failure it maps the failure code to an error
 * message. Collaborators are public fields filled by the application's injection component in the
 * constructor, so any method that reads them depends on that injection having run.
 */
package app.activation2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;

import de.telekom.protectmobile.R;

import app.activation3.ActivationClient;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.setup.TokenRegistrar;
import alerts.LicenseState;
import app.license.LicenseCallback;
import push.OneSignalApi;

/**
 * This class is used to activate the user with an activation code passed in a deep link intent.
 */
public final class ActivationViewModel extends AndroidViewModel {
    /**
     * Set only through postValue, which is safe from any thread and delivers to observers on the
     * main thread; several quick posts may collapse into the last one.
     */
    private final MutableLiveData<ActivationState> state = new MutableLiveData<>();
    public OneSignalApi registrationStore;
    public LicenseState licenseUtils;
    public TokenRegistrar registrationManager;
    public ActivationClient licenseRestClientUsage;
    public InstallReferrerManager installReferrerManager;
    public SharedPreferences sharedPreferences;

    /**
     * The cast requires the Application to be a ZaApplication, otherwise a ClassCastException is
     * thrown; the injection call then fills the public collaborator fields.
     */
    public ActivationViewModel(Application application) {
        super(application);
        Application app = application;
        ((ZaApplication)app).getZaComponent().injectTarget(this);
    }

    public final LiveData<ActivationState> getState() {
        return state;
    }

    public final InstallReferrerManager getInstallReferrerManager() {
        return this.installReferrerManager;
    }

    public final ActivationClient getLicenseRestClientUsage() {
        return this.licenseRestClientUsage;
    }

    public final LicenseState getLicenseUtils() {
        return this.licenseUtils;
    }

    public final TokenRegistrar getRegistrationManager() {
        return this.registrationManager;
    }

    public final SharedPreferences getSharedPreferences() {
        return this.sharedPreferences;
    }

    /**
     * A license status code of 0 means already activated and ends the flow without reading the
     * intent. Otherwise, a null intent or one without the ACTIVATION_CODE extra posts the generic
     * activation error. When a code is present, Processing is posted before the asynchronous
     * activation starts.
     */
    public final void handleActivationIntent(Intent intent, Context context) {
        if (this.getLicenseUtils().getLicenseStatusCode() == 0) {
            FileLogger.info("User already activated");
            this.state.postValue(ActivationState.AlreadyActivated.INSTANCE);
        } else {
            FileLogger.info("trying to get code from intent");
            // The null-safe read covers a null intent; the extra is then read a second time to get
            // the value.
            if ((intent == null ? null : intent.getStringExtra("ACTIVATION_CODE")) != null) {
                String code = intent.getStringExtra("ACTIVATION_CODE");
                FileLogger.info("got activation code from intent");
                this.state.postValue(ActivationState.Processing.INSTANCE);
                this.registerWithCode(code, context);
            } else {
                FileLogger.info("couldn't find activation code in the intent");
                this.state.postValue(new ActivationState.ActivationError(R.string.activation_code_error));
            }
        }
    }

    /**
     * The outcome arrives later through the LicenseCallback rather than as a return value, and
     * each branch of the callback posts exactly one state.
     */
    public final void registerWithCode(String code, Context context) {
        FileLogger.info("register with activation code / deeplink - start");
        this.getLicenseRestClientUsage().activateWithOtp(code, new LicenseCallback() {
            @Override
            public void onSuccess() {
                FileLogger.info("register with activation code / deeplink  - onSuccess()");
                // commit writes synchronously, so the stored install-time code is removed before
                // token registration begins.
                ActivationViewModel.this.getSharedPreferences().edit().remove(PreferenceKeys.ACTIVATION_CODE_FROM_INSTALL_KEY).commit();
                ActivationViewModel.this.getRegistrationManager().onReferrerReady(context, ActivationViewModel.this.getInstallReferrerManager());
                ActivationViewModel.this.state.postValue(ActivationState.Success.INSTANCE);
            }

            @Override
            public void onFail(int code) {
                FileLogger.info("register with activation code / deeplink  - onFail()");
                // Failure codes that no case matches keep the generic error. For example, code 1
                // becomes activation_code_used_before, code 3 becomes activation_code_invalid, and
                // codes 0, 2 or 5 give activation_code_error.
                int errorMsgId = R.string.activation_code_error;
                switch (code) {
                    case 0:
                    case 2: {
                        errorMsgId = R.string.activation_code_error;
                        break;
                    }
                    case 1: {
                        errorMsgId = R.string.activation_code_used_before;
                        break;
                    }
                    case 3: {
                        errorMsgId = R.string.activation_code_invalid;
                    }

                }
                ActivationViewModel.this.state.postValue(new ActivationState.ActivationError(errorMsgId));
            }
        });
    }
}
