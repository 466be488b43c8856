/*
 * Lifecycle and activation hooks that a host calls on one controller. They cover context attach
 * and detach, activity bind and resume, the activation dialog, category lookups, install-referrer
 * handling, a status fragment factory, a fragment id, notifications and URI resolution.
 * ActivationHelper has static methods that take a controller as first argument and match several
 * of these hooks, such as onPrepare, runAfterInit, getFragmentId and resolveUri.
 */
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

import java.util.HashMap;
import java.util.List;

public interface ActivationController {

    void onCreate(Context context);
    void onAttach(Context context);
    void onDetach();

    void onBind(Activity activity);
    void onResume(Activity activity);
    /**
     * ActivationHelper.showActivationDialog takes arguments of the same shape: an Activity, a
     * listener, three Runnables and the immediate-action flag.
     */
    void showDialog(Activity activity, ProtectionEventListener protectionEventListener, Runnable activityRefresh, Runnable statusRefresh, Runnable errorReporter, boolean needsImmediateAction);

    List<String> getCategoryList();
    HashMap<Integer, String> getCategories();

    boolean isActive();
    void onReferrer(Context context, InstallReferrerClient referrerClient);

    void onPrepare();
    void runAfterInit(Runnable runnable);

    BaseConsentFragment createStatus(boolean bundled);

    boolean handleReferrer(int ritem, LicenseState licenseState, InstallReferrerManager referrerManager);

    int getFragmentId();

    void notify(NotificationManager notificationManager, Resources resources, String contentText);

    String resolveUri(Uri uri, AppHelper appHelper);

}
