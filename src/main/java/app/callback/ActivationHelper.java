/*
 * Static activation behaviour where each method takes an ActivationController, though none of them
 * reads it. The main path is showActivationDialog. It notifies the ProtectionEventListener, builds
 * an ActivationDialog whose four callbacks route to onActivated, onDeclined, onDismissed and
 * onNeutral, then shows it. Each handler makes exactly one toggle call on that same listener, and
 * three of them also run the caller's optional Runnable.
 */
package app.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity;

import de.telekom.protectmobile.R;

import app.settings.ProtectionEventListener;

import alerts.ActivationDialog;
import alerts.AppHelper;
import alerts.FragmentNavigationKt;
import alerts.LicenseState;

import java.util.HashMap;
import java.util.List;

public final class ActivationHelper {

    /**
     * Opens the link held in a string resource; the controller argument is unused.
     */
    public static void openInstructions(ActivationController controller, Context context) {
        FragmentNavigationKt.openUrl(context, context.getString(R.string.ca_cert_installation_instructions_link));
    }

    /**
     * Builds a new map on each call, so a caller can change it without affecting later calls; keys
     * are category ids and values their display names.
     */
    public static HashMap getPhishingCategories(ActivationController controller) {
        HashMap map = new HashMap();
        map.put(31, "Phishing");
        map.put(55, "Spyware / Malicious Sites");
        map.put(65, "Botnets");
        return map;
    }

    /**
     * Calls onThreatCountChanged(3) before the dialog is built. The progress builder is attached
     * before either show call, and then both show(activity) and the inner activation dialog's show
     * run.
     */
    public static void showActivationDialog(ActivationController controller, Activity activity, ProtectionEventListener protectionEventListener, Runnable positiveAction, Runnable negativeAction, Runnable neutralAction, boolean needsImmediateAction) {
        protectionEventListener.onThreatCountChanged(3);
        ActivationDialog dialog = new ActivationDialog(activity, () -> onActivated(activity, positiveAction, protectionEventListener), () -> onDeclined(protectionEventListener, negativeAction), () -> onDismissed(protectionEventListener), () -> onNeutral(neutralAction, protectionEventListener), needsImmediateAction);
        dialog.setProgressBuilder(new AlertDialog.Builder(activity));
        dialog.show(activity);
        dialog.getActivationDialog().show();
    }

    /**
     * Requires activity to be an ActivationActivity, because the cast throws ClassCastException
     * otherwise. The order is registration success, then the optional action, then background
     * reported as enabled.
     */
    public static void onActivated(Activity activity, Runnable positiveAction, ProtectionEventListener protectionEventListener) {
        ((ActivationActivity)activity).onPartnerRegistrationSuccess();
        if (positiveAction != null)
            positiveAction.run();
        protectionEventListener.onBackgroundToggled(true);
    }

    /**
     * Reports background as disabled before running the optional action, the reverse of
     * onActivated's order.
     */
    public static void onDeclined(ProtectionEventListener protectionEventListener, Runnable negativeAction) {
        protectionEventListener.onBackgroundToggled(false);
        if (negativeAction != null)
            negativeAction.run();
    }

    /**
     * A dismissal only reports feature id 3 as off; no caller action runs.
     */
    public static void onDismissed(ProtectionEventListener protectionEventListener) {
        protectionEventListener.onFeatureToggled(3, false);
    }

    /**
     * Runs the optional action first, then reports the same feature id 3 as off, as onDismissed
     * does.
     */
    public static void onNeutral(Runnable neutralAction, ProtectionEventListener protectionEventListener) {
        if (neutralAction != null)
            neutralAction.run();
        protectionEventListener.onFeatureToggled(3, false);
    }

    public static void onPrepare(ActivationController controller) {
    }

    public static void runAfterInit(ActivationController controller, Runnable runnable) {
    }

    public static boolean handleResult(ActivationController controller, int resultCode, LicenseState licenseState, InstallReferrerManager referrerManager) {
        return false;
    }

    public static List getCategories(ActivationController controller) {
        return null;
    }

    public static String resolveUri(ActivationController controller, Uri uri, AppHelper appHelper) {
        return null;
    }

    /**
     * Returns a fixed fragment id whatever controller is passed.
     */
    public static int getFragmentId(ActivationController controller) {
        return R.id.partner_registration_fragment;
    }

    public static boolean shouldShow(ActivationController controller) {
        return true;
    }

    public static void onReferrerReady(ActivationController controller, Context context, InstallReferrerClient referrerClient) {
    }
}
