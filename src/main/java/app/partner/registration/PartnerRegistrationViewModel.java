/*
 * Holds the registration screen's state as LiveData and moves it through token registration. The
 * constructor picks a first state from SIM presence and a carrier check. Callers then use
 * showLoading, showAuthorizedState or startRegistration. That callback either completes
 * activation, storing flags and posting ActivationComplete, or posts a retry state carrying the
 * failure code. Dependencies sit in public fields and are read only through getters that throw
 * while a field is null, and the constructor reads two of them right after its component call.
 */
package app.partner.registration;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import de.telekom.protectmobile.R;

import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.settings.ProtectionEventListener;
import app.setup.TokenRegistrar;

import alerts.AppHelper;
import alerts.LicenseState;

import app.license.LicenseCallback;

import kotlin.jvm.internal.Intrinsics;

public final class PartnerRegistrationViewModel extends AndroidViewModel {

    /**
     * Single holder of the screen state; it is written here, or by any caller that obtains the
     * reference through getStateOf.
     */
    private final MutableLiveData<ScreenState> stateLiveData = new MutableLiveData<>();

    /**
     * This field and the next four public ones are written by PartnerRegistrationViewModelInjector
     * and read through getters that throw while the field is null.
     */
    public TokenRegistrar registrationManager;

    public LicenseState licenseUtils;

    public SharedPreferences sharedPreferences;

    public AppHelper utils;

    public ProtectionEventListener tracker;

    public PartnerRegistrationViewModel(Application application) {
        // The cast throws ClassCastException unless the application is a ZaApplication. The
        // component call must leave utils and licenseUtils set, because the state choice right
        // after reads them through throwing getters.
        super(application);
        ((ZaApplication) application).getZaComponent().injectProtectionWorker(this);

        // Worked cases: with no SIM the result is ActivationRequired and the carrier check is
        // never run. A SIM whose operator passes isVendorAuthorized gives VendorAuthorized, and
        // any other SIM gives VendorUnauthorized. setValue delivers synchronously and may only be
        // called on the main thread.
        stateLiveData.setValue(
                !getUtils().hasSimCard() ?
                        ScreenState.ActivationRequired.INSTANCE :
                        (isVendorAuthorized() ?
                                ScreenState.VendorAuthorized.INSTANCE :
                                ScreenState.VendorUnauthorized.INSTANCE)
        );
    }

    private String getAppString(int stringId) {
        ZaApplication app = (ZaApplication) getApplication();
        return app.getString(stringId);
    }

    /**
     * When the license marks a specific carrier, the SIM operator's membership in the static
     * specificCarriers collection decides and nothing is logged. Otherwise the operator must equal
     * the cleanpipe_network_number string exactly, and a null operator counts as unauthorized.
     */
    private boolean isVendorAuthorized() {
        String simOperator = getUtils().getSimOperator();
        if (getLicenseUtils().isSpecificCarrier()) {
            return LicenseState.specificCarriers.contains(simOperator);
        }
        if (simOperator != null && simOperator.equals(getAppString(R.string.cleanpipe_network_number))) {
            FileLogger.info("Vendor is authorized");
            return true;
        } else {
            FileLogger.info("Unauthorized vendor");
            return false;
        }
    }

    public final LicenseState getLicenseUtils() {
        LicenseState licenseUtils = this.licenseUtils;
        if (licenseUtils != null) {
            return licenseUtils;
        } else {
            // throwUninitializedPropertyAccessException always throws, so the return null after it
            // is never reached; every field getter below follows the same pattern.
            Intrinsics.throwUninitializedPropertyAccessException("licenseUtils");
            return null;
        }
    }

    /**
     * Observers receive the LiveData type, which exposes no public setters.
     */
    public final LiveData<ScreenState> getState() {
        return stateLiveData;
    }

    public final TokenRegistrar getRegistrationManager() {
        TokenRegistrar tokenRegistrar = registrationManager;
        if (tokenRegistrar != null) {
            return tokenRegistrar;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("registrationManager");
            return null;
        }
    }

    public final SharedPreferences getSharedPreferences() {
        SharedPreferences sp = sharedPreferences;
        if (sp != null) {
            return sp;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            return null;
        }
    }

    public final ProtectionEventListener getTracker() {
        ProtectionEventListener protectionEventListener = tracker;
        if (protectionEventListener != null) {
            return protectionEventListener;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tracker");
            return null;
        }
    }

    public final AppHelper getUtils() {
        AppHelper appHelper = utils;
        if (appHelper != null) {
            return appHelper;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("utils");
            return null;
        }
    }

    /**
     * This method and showLoading use setValue, so unlike the postValue calls after registration
     * they must run on the main thread.
     */
    public final void showAuthorizedState() {
        stateLiveData.setValue(ScreenState.VendorAuthorized.INSTANCE);
    }

    public final void showLoading() {
        stateLiveData.setValue(ScreenState.Loading.INSTANCE);
    }

    /**
     * The firstTimeActivation flag defaults to true, so a missing key counts as a first run. On
     * that run the flag is cleared and tracker.onUpdateAvailable fires; later calls, once false is
     * stored, skip both. Both puts share one editor and land in one synchronous commit before the
     * state is posted.
     */
    public final void completeActivation() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        if (getSharedPreferences().getBoolean("com.velrino.zonealarm.mobilesecurity.fragments.firstTimeActivation", true)) {
            editor.putBoolean("com.velrino.zonealarm.mobilesecurity.fragments.firstTimeActivation", false);
            getTracker().onUpdateAvailable();
        }
        editor.putBoolean(PreferenceKeys.PARTNER_ACTIVATION_STATE_FOR_TRACKER, true).commit();
        // postValue may be called from any thread, which fits the fetchToken callback path; if
        // several posts arrive before the main thread runs, only the last is delivered.
        stateLiveData.postValue(ScreenState.ActivationComplete.INSTANCE);
    }

    /**
     * startRegistration posts nothing itself. Results come back through the callback: success runs
     * completeActivation, and failure maps the reason code to a retry state.
     */
    public final void startRegistration() {
        getRegistrationManager().fetchToken(new LicenseCallback() {

            @Override
            public void onSuccess() {
                PartnerRegistrationViewModel.this.completeActivation();
            }

            @Override
            public void onFail(int reason) {
                // Worked cases: reason 101 calls tracker.onLogout and then posts
                // TryAgainNotRegistered(101). Reason 102 posts TryAgainNotRegistered(102) with no
                // tracker call. Any other code, such as 7, posts TryAgainScreenError(7).
                FileLogger.info("onFail reason: " + reason);
                switch (reason) {
                    case 101: {
                        getTracker().onLogout();
                        PartnerRegistrationViewModel.getStateOf(
                                PartnerRegistrationViewModel.this).postValue(new ScreenState.TryAgainNotRegistered(reason));
                        break;
                    }
                    case 102: {
                        PartnerRegistrationViewModel.getStateOf(
                                PartnerRegistrationViewModel.this).postValue(new ScreenState.TryAgainNotRegistered(reason));
                        break;
                    }
                    default:
                        PartnerRegistrationViewModel.getStateOf(
                                PartnerRegistrationViewModel.this).postValue(new ScreenState.TryAgainScreenError(reason));
                }
            }
        });
    }

    /**
     * Static accessor that lets the anonymous callback reach the private mutable state; being
     * public, it hands the writable LiveData to any caller.
     */
    public static final MutableLiveData<ScreenState> getStateOf(PartnerRegistrationViewModel _this) {
        return _this.stateLiveData;
    }
}
