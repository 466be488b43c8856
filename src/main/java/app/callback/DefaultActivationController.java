package app.callback;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;

import app.model.BaseConsentFragment;
import app.settings.ProtectionEventListener;

import alerts.AppHelper;
import alerts.LicenseState;

import consent.PrivacyConsentFragment;

import java.util.HashMap;
import java.util.List;

/**
 * The ActivationController the component hands out: the interface's default behaviour, which
 * ActivationHelper holds. The lifecycle hooks and notify have no default and do nothing.
 */
public final class DefaultActivationController implements ActivationController {

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onBind(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void showDialog(Activity activity, ProtectionEventListener protectionEventListener, Runnable activityRefresh, Runnable statusRefresh, Runnable errorReporter, boolean needsImmediateAction) {
        ActivationHelper.showActivationDialog(this, activity, protectionEventListener, activityRefresh, statusRefresh, errorReporter, needsImmediateAction);
    }

    @Override
    public List<String> getCategoryList() {
        return ActivationHelper.getCategories(this);
    }

    @Override
    public HashMap<Integer, String> getCategories() {
        return ActivationHelper.getPhishingCategories(this);
    }

    @Override
    public boolean isActive() {
        return ActivationHelper.shouldShow(this);
    }

    @Override
    public void onReferrer(Context context, InstallReferrerClient referrerClient) {
        ActivationHelper.onReferrerReady(this, context, referrerClient);
    }

    @Override
    public void onPrepare() {
        ActivationHelper.onPrepare(this);
    }

    @Override
    public void runAfterInit(Runnable runnable) {
        ActivationHelper.runAfterInit(this, runnable);
    }

    /**
     * The consent pages start with the privacy consent page, which reads no arguments.
     */
    @Override
    public BaseConsentFragment createStatus(boolean bundled) {
        return new PrivacyConsentFragment();
    }

    @Override
    public boolean handleReferrer(int ritem, LicenseState licenseState, InstallReferrerManager referrerManager) {
        return ActivationHelper.handleResult(this, ritem, licenseState, referrerManager);
    }

    @Override
    public int getFragmentId() {
        return ActivationHelper.getFragmentId(this);
    }

    @Override
    public void notify(NotificationManager notificationManager, Resources resources, String contentText) {
    }

    @Override
    public String resolveUri(Uri uri, AppHelper appHelper) {
        return ActivationHelper.resolveUri(this, uri, appHelper);
    }
}
