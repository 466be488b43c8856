/*
 * Holds the activation flow's observable state and runs a one-time-code activation. submitKey
 * first asks the token registrar whether the key overrides an existing token. If not, it posts
 * Registering and calls the activation client. On success the callback clears the stored install
 * activation code, notifies the registrar and posts Success; on failure it posts an
 * ActivationCodeError whose message depends on the failure code. Every state goes through
 * postValue, so it can be set from any thread and observers receive it on the main thread.
 */
package app.activation;

import android.app.Application;
import android.content.Context;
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
import app.license.LicenseCallback;

public final class ActivationViewModel extends AndroidViewModel {
    /**
     * ActivationViewModelMembersInjector assigns these public fields, and the getters below read
     * them, so they hold null until assigned.
     */
    public SharedPreferences sharedPreferences;
    public TokenRegistrar registrationManager;
    public InstallReferrerManager installReferrerManager;
    public ActivationClient licenseRestClientUsage;
    private final MutableLiveData<ActivationState> activationState = new MutableLiveData<>();

    public ActivationViewModel(Application app) {
        super(app);
        ((ZaApplication) app).getZaComponent().injectNotificationWorker(this);
        // postValue is asynchronous, so getValue stays null until the main thread runs it.
        // LiveData dispatches only the latest pending posted value, so a second postValue before
        // then replaces Idle.
        activationState.postValue(ActivationState.Idle.INSTANCE);
    }

    public final LiveData<ActivationState> getActivationState() {
        return activationState;
    }

    public final InstallReferrerManager getInstallReferrerManager() {
        return installReferrerManager;
    }

    public final ActivationClient getLicenseRestClientUsage() {
        return licenseRestClientUsage;
    }

    public final TokenRegistrar getRegistrationManager() {
        return registrationManager;
    }

    public final SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public final void registerWithActivationCode(String token, Context context) {
        FileLogger.info("register with activation code / deeplink - start");
        getLicenseRestClientUsage().activateWithOtp(token, new LicenseCallback() {

            @Override
            public void onSuccess() {
                FileLogger.info("register with activation code / deeplink  - onSuccess()");
                // commit writes synchronously, so the install activation code is gone before the
                // registrar is notified and before Success is posted.
                getSharedPreferences().edit().remove(PreferenceKeys.ACTIVATION_CODE_FROM_INSTALL_KEY).commit();
                getRegistrationManager().onReferrerReady(context, getInstallReferrerManager());
                activationState.postValue(ActivationState.Success.INSTANCE);
            }

            @Override
            public void onFail(int errCode) {
                FileLogger.info("register with activation code / deeplink  - onFail()");
                // Maps the failure code to a message: 1 gives activation_code_used_before, 3 gives
                // activation_code_invalid, and 0, 2 or any other value keep the generic
                // activation_code_error. For example, errCode 3 posts
                // ActivationCodeError(activation_code_invalid).
                int errMsg = R.string.activation_code_error;
                if (errCode != 0) {
                    if (errCode != 1) {
                        if (errCode == 3) {
                            errMsg = R.string.activation_code_invalid;
                        }
                    } else {
                        errMsg = R.string.activation_code_used_before;
                    }
                }

                activationState.postValue(new ActivationState.ActivationCodeError(errMsg));
            }
        });
    }

    /**
     * If tryOverrideToken returns true, no activation request is made and AlreadyRegistered is
     * posted. Otherwise Registering is posted before activateWithOtp is called, so the answer's state
     * comes after it.
     */
    public final void submitKey(String key, Context context) {
        // Registering and the callback's state are both posted. If the callback posts before the
        // main thread dispatches Registering, observers may see only the later state.
        if (!getRegistrationManager().tryOverrideToken(key)) {
            activationState.postValue(ActivationState.Registering.INSTANCE);
            registerWithActivationCode(key, context);
            return;
        }
        activationState.postValue(ActivationState.AlreadyRegistered.INSTANCE);
    }
}
