/*
 * Drives the last tutorial page. An instance reveals the finish layout either at once, or after
 * sliding two views by the icon's start offset and then fading in the scan button. The static
 * companion marks the tutorial done in shared preferences and leaves it. Two static flags link the
 * two halves: notRegistered chooses the button text and the exit path, and notRegisteredShown
 * decides what onSendInBackgroundChanged receives.
 */
package app.tutorial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.animation.AnimationHelper;
import app.callback.ActivationCallbacks;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;

import de.telekom.protectmobile.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FinishScreenController {
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so finishTutorial can read it without an instance; every constructor call or
     * setNotRegistered call overwrites it for all controllers.
     */
    private static boolean notRegistered;
    /**
     * Only ever set to true, in showNotRegisteredMessage; nothing in this class clears it.
     */
    private static boolean notRegisteredShown;
    private final ActivationCallbacks handleFragmentFinish;
    private final LinearLayout finishScreenLayout;
    private final TextView allSetText;
    private final Button tapToScan;
    private final ProtectionEventListener tracker;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void setNotRegistered(boolean notRegistered) {
            FinishScreenController.setNotRegistered(notRegistered);
        }

        /**
         * Does nothing for a null activity. Otherwise it clears SHOULD_SHOW_TUTORIAL. A registered
         * user also gets START_SCAN_AFTER_TUTORIAL, the main activity and the foreground
         * notification, while an unregistered one only has the tutorial closed.
         */
        public final void finishTutorial(ActivityTutorial activityTutorial) {
            if (activityTutorial != null) {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences.Editor edit = activityTutorial.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 0).edit();
                edit.putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false);
                if (!isNotRegistered()) {
                    // commit writes synchronously, so both flags are stored before
                    // openMainActivity runs.
                    edit.putBoolean(PreferenceKeys.START_SCAN_AFTER_TUTORIAL, true).commit();
                    activityTutorial.openMainActivity();
                    activityTutorial.getLaunchServices().startForegroundNotification();
                } else {
                    activityTutorial.finish();
                    edit.commit();
                }
                ProtectionEventListener protectionEventListener = activityTutorial.getTracker();
                // Passes true unless the not-registered text was put on the scan button; for
                // example, a shown message gives false.
                protectionEventListener.onSendInBackgroundChanged(!isNotRegisteredShown());
                FileLogger.info("User has finished tutorial");
            }
        }
    }

    public FinishScreenController(LinearLayout linearLayout, TextView textView, Button button, ActivationCallbacks activationCallbacks, ProtectionEventListener protectionEventListener, boolean notRegistered) {
        Intrinsics.checkNotNullParameter(linearLayout, "finishScreenLayout");
        Intrinsics.checkNotNullParameter(textView, "allSetText");
        Intrinsics.checkNotNullParameter(button, "tapToScan");
        Intrinsics.checkNotNullParameter(activationCallbacks, "handleFragmentFinish");
        Intrinsics.checkNotNullParameter(protectionEventListener, "tracker");
        this.finishScreenLayout = linearLayout;
        this.allSetText = textView;
        this.tapToScan = button;
        this.handleFragmentFinish = activationCallbacks;
        this.tracker = protectionEventListener;
        // Writing the shared static means a second controller changes what the first controller
        // and finishTutorial see.
        FinishScreenController.notRegistered = notRegistered;
    }

    /** Static form of Companion.finishTutorial for the Kotlin pages. */
    public static final void finishTutorial(ActivityTutorial activityTutorial) {
        Companion.finishTutorial(activityTutorial);
    }

    public static final boolean isNotRegistered() {
        return notRegistered;
    }

    public static final boolean isNotRegisteredShown() {
        return notRegisteredShown;
    }

    public static final void setNotRegistered(boolean notRegistered) {
        FinishScreenController.notRegistered = notRegistered;
    }

    /**
     * With a null activity or a registered user, the button keeps its text and notRegisteredShown
     * stays unchanged.
     */
    private final void showNotRegisteredMessage(Activity activity) {
        if (activity != null) {
            if (isNotRegistered()) {
                this.tapToScan.setText(activity.getResources().getString(R.string.finish_tutorial_not_registered));
                notRegisteredShown = true;
            }
        }
    }

    /**
     * Target of the slide callback in animateFinishIn; it takes the controller explicitly and
     * always animates.
     */
    private static final void showFinishScreenDelayed(FinishScreenController controller, Activity activity) {
        Intrinsics.checkNotNullParameter(controller, "this$0");
        controller.showFinishScreen(activity, true);
    }

    public final void showFinishScreenInstantly(Activity activity) {
        this.tracker.onNetworkCheck(17);
        showFinishScreen(activity, false);
    }

    private final void showFinishScreen(Activity activity, boolean animate) {
        // onConfirm is notified before any view changes. A visibility of 0 is View.VISIBLE.
        this.handleFragmentFinish.onConfirm();
        this.finishScreenLayout.setVisibility(0);
        this.tapToScan.setVisibility(0);
        showNotRegisteredMessage(activity);
        this.allSetText.setVisibility(0);
        if (animate) {
            // Only the delayed path fades the button in; the instant path shows it without a fade.
            AnimationHelper.fade(this.tapToScan, 0.0f, 1.0f, 300, 0, 0L, null, null);
        }
    }

    public final void animateFinishIn(Activity activity, TextView textView, LinearLayout linearLayout) {
        if (activity != null) {
            this.tracker.onNetworkCheck(17);
            // The cast truncates the offset, so 120.7 slides the text by 120 and the layout by
            // -120, equal amounts in opposite directions.
            float slideDistance = ActivityTutorial.Companion.getIconStartY();
            AnimationHelper.slide(textView, true, 0, (int) slideDistance, 350, 0L, null, null);
            // The finish screen is shown once the layout has slid in
            AnimationHelper.slide(linearLayout, true, 0, (int) (-slideDistance), 350, 0L, null, () -> showFinishScreenDelayed(this, activity));
        }
    }
}
