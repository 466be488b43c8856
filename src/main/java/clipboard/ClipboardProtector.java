package clipboard;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.prefs.PreferencesStore;

import app.logging.FileLogger;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Provider;

/**
 * The ClipboardProtector class is the entry point for hiding the context menu
 * and copy/cut/paste from the user and preventing potential leakage of data via
 * the clipboard.
 *
 * The protector utilizes different mechanisms to protect the clipboard:
 *
 * 1. It wraps the selection callbacks of {@link TextView} objects with
 * the clipboard decorators
 * 2. It injects callbacks into the application so new activities get
 * new protection measures.
 * 3. It scans the view trees of observed activities on every global
 * layout and wraps views that were dynamically created by the app.
 */
public class ClipboardProtector {
    /**
     * These are providers rather than instances because guards, listeners and callbacks each take
     * a protector. Creating them on demand avoids needing one before this exists.
     */
    private final Provider<ClipboardGuard> lifecycleCallbacks;
    private final Provider<LayoutChangeListener> layoutListenerProvider;
    private final Provider<ProtectedActionCallback> callbackProvider;

    /* Feature flag provider */
    private final PreferencesStore featureFlags;

    /* The list of observed activities */
    private final Set<Activity> observedActivities = new HashSet<Activity>();

    public ClipboardProtector(
            Provider<ClipboardGuard> lifecycleCallbacks,
            Provider<LayoutChangeListener> layoutListenerProvider,
            Provider<ProtectedActionCallback> callbackProvider,
            final PreferencesStore featureFlags) {
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.layoutListenerProvider = layoutListenerProvider;
        this.callbackProvider = callbackProvider;
        this.featureFlags = featureFlags;
    }

    /**
     * Start observation of activity for dynamic view changes
     *
     * @param activity the activity to observe
     */
    private void protectActivity(Activity activity) {
        // Guards against adding a second global layout listener when the same activity is reported
        // again.
        if (observedActivities.contains(activity)) {
            FileLogger.info("Activity " + activity.getClass().getSimpleName() + " " +
                    "already being observed");
            return;
        }

        observedActivities.add(activity);
        FileLogger.info("Protecting clipboard for activity: " + activity
                .getClass().getSimpleName());

        // Each activity gets its own listener bound to its decor view. It rescans the whole tree
        // on every layout pass, so views added later get wrapped too.
        LayoutChangeListener listener = layoutListenerProvider.get();
        final View activityDecorView = activity.getWindow().getDecorView();
        listener.setView(activityDecorView);

        activityDecorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);
    }

    /**
     * Wraps a text view's selection callback, if needed.
     *
     * @param textView the text view
     */
    private void wrapSelectionCallback(TextView textView) {
        // The existing client callback may be null. When present, it is kept as the delegate so
        // app-specific menu behaviour survives wrapping.
        ActionMode.Callback actionMode =
                textView.getCustomSelectionActionModeCallback();

        /*
         * We check if the callback is in an already protected state to prevent
         * decorating the context menu twice or more
         */
        if (actionMode instanceof ProtectedActionCallback) {
            // Skipping already wrapped views is what makes the repeated rescans on every layout
            // pass idempotent.
            return;
        }

        ProtectedActionCallback protectedCallback = callbackProvider.get();
        if (actionMode != null) {
            protectedCallback.setDelegate(actionMode);
        }

        textView.setCustomSelectionActionModeCallback(protectedCallback);
    }

    /**
     * Goes over all TextView objects in a tree and wraps their action callback
     *
     * @param view The view tree root element
     */
    private void wrapTextViews(View view) {
        // Groups are walked recursively. TextView subclasses such as EditText are wrapped by the
        // else branch.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);

                if (child != null) {
                    wrapTextViews(child);
                }
            }
        } else if (view instanceof TextView) {
            wrapSelectionCallback((TextView) view);
        }
    }

    private boolean isScreenshotProtectionEnabled() {
        return featureFlags.getBoolean(
                PreferencesStore.BooleanKey.SCREENSHOT_PROTECTION_ENABLED);
    }

    /**
     * Adds the FLAG_SECURE attribute to the activity window. This hides the
     * activity screen during app switch, screen capture and display in these
     * special modes
     *
     * @param activity the activity whose window is secured
     */
    private void enableScreenshotFlag(Activity activity) {
        FileLogger.info("Protecting screen for activity: " + activity.getClass().getSimpleName());
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void updateApplication(Application app) {
        // Both flags are read now. Activities created later re-read them in onActivityCreated.
        boolean clipboard = isClipboardProtectionEnabled();
        boolean screenshot = isScreenshotProtectionEnabled();
        if (!clipboard && !screenshot) {
            FileLogger.info("Un-protecting data for application: " +
                    app.getClass().getSimpleName());
            // Unregistering callbacks that were never registered leaves the list unchanged.
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks.get());
        } else {
            FileLogger.info("Protecting data for application: " +
                    app.getClass().getSimpleName() +
                    " [clipboard=" + clipboard +
                    ", screenshot=" + screenshot + "]");
            Application.ActivityLifecycleCallbacks callbacks
                    = lifecycleCallbacks.get();
            // Unregister before register so repeated calls never register the same callbacks
            // twice. The removal only matches if the provider returns the instance registered
            // earlier.
            app.unregisterActivityLifecycleCallbacks(callbacks);
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Protect a dialog
     *
     * @param dialog the dialog to protect
     */
    public void protectDialog(Dialog dialog) {
        FileLogger.info("Protecting clipboard in dialog");
        // A dialog has its own window, so its tree is wrapped here explicitly. This is a single
        // scan with no layout listener attached.
        protectViewTree(dialog.getWindow().getDecorView());
    }

    /**
     * Protect a view tree on demand
     *
     * @param view the root element of the tree
     */
    void protectViewTree(View view) {
        // Runs on every global layout of an observed activity, so it must stay cheap and
        // repeatable.
        FileLogger.verbose("Protecting new view tree");
        wrapTextViews(view);
    }

    public boolean isClipboardProtectionEnabled() {
        return featureFlags.getBoolean(
                PreferencesStore.BooleanKey.CLIPBOARD_PROTECTION_ENABLED);
    }

    /**
     * Remove copy and cut items from the menu, share text on Android 6 (M)
     * and beyond and text assist on Android 8 (O) and beyond.
     *
     * @param menu the view context menu
     *
     * @return true if the menu needs to be repainted, false if not
     */
    boolean removeCopyItems(Menu menu) {
        // True if at least one item was removed. For example, a menu with copy and paste returns
        // true with only paste left.
        boolean invalidate = false;

        FileLogger.info("Protecting context menu");

        /* Remove copy */
        MenuItem item = menu.findItem(android.R.id.copy);
        if (item != null) {
            FileLogger.info("Removing copy from text view context menu");
            menu.removeItem(android.R.id.copy);
            invalidate = true;
        }

        item = menu.findItem(android.R.id.cut);
        if (item != null) {
            FileLogger.info("Removing cut from text view context menu");
            menu.removeItem(android.R.id.cut);
            invalidate = true;
        }

        // shareText exists from API 23 and textAssist from API 26. The checks keep those ids from
        // being used on older platforms.
        if (Build.VERSION.SDK_INT >= 23) {
            item = menu.findItem(android.R.id.shareText);
            if (item != null) {
                FileLogger.info("Removing share text from text view context menu");
                menu.removeItem(android.R.id.shareText);
                invalidate = true;
            }
        }

        /* Android 8+ only */
        if (Build.VERSION.SDK_INT >= 26) {
            item = menu.findItem(android.R.id.textAssist);
            if (item != null) {
                FileLogger.info("Removing text assist from text view context menu");
                menu.removeItem(android.R.id.textAssist);
                invalidate = true;
            }
        }

        return invalidate;
    }

    /**
     * Callback upon creation of a new activity
     *
     * @param activity the created activity
     */
    void onActivityCreated(Activity activity) {
        // The two features are independent, so a new activity may get either, both or neither.
        if (isClipboardProtectionEnabled()) {
            protectActivity(activity);
        }

        if (isScreenshotProtectionEnabled()) {
            enableScreenshotFlag(activity);
        }
    }

    /**
     * Removes the activity from the list of observed activities
     *
     * @param activity the activity being destroyed
     */
    void unprotectActivity(Activity activity) {
        // Only the set entry is dropped. The layout listener added in protectActivity stays on the
        // decor view.
        if (isClipboardProtectionEnabled()) {
            FileLogger.info("Un-protecting clipboard for activity: " +
                    activity.getClass().getSimpleName());
            observedActivities.remove(activity);
        }
    }
}
