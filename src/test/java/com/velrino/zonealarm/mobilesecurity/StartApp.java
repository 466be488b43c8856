package com.velrino.zonealarm.mobilesecurity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import app.activation3.LicenseServerStandIn;

/**
 * The start command (not a test; it asserts nothing): starts the licence stand-in, then runs the
 * program in Robolectric. Robolectric creates the manifest's application; the manifest's launcher
 * activity is launched, and every activity it starts after it, while the main looper runs until
 * the screen settles; then, for each button text given in the system property start.taps
 * (separated by |), it taps that button and runs again. It prints each screen's visible texts and
 * writes target/start-screen.png.
 * Run by build/start.sh.
 */
public final class StartApp {
    private static final long SETTLE_MS = 8000;
    private static final long LIMIT_MS = 60000;

    public static void main(String[] args) throws Exception {
        LicenseServerStandIn licenseServer = LicenseServerStandIn.start();
        Result result;
        try {
            result = new JUnitCore().run(Run.class);
        } finally {
            if (licenseServer != null) {
                licenseServer.stop();
            }
        }
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private ActivityController<? extends Activity> current;
        private int currentRequestCode = -1;
        private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
        private final Deque<Integer> requestCodes = new ArrayDeque<>();
        private ActivityController<? extends Activity> notResumed;

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("The manifest names no launcher activity.");
                return;
            }
            open(launch, -1);
            Deque<String> taps = new ArrayDeque<>();
            for (String tap : System.getProperty("start.taps", "").split("\\|")) {
                if (!tap.isEmpty()) {
                    taps.add(tap);
                }
            }
            long lastChange = System.currentTimeMillis();
            long end = lastChange + LIMIT_MS;
            while (System.currentTimeMillis() < end) {
                if (System.currentTimeMillis() - lastChange >= SETTLE_MS) {
                    // Settled: tap the next given button, as a user would, or stop.
                    if (taps.isEmpty()) {
                        break;
                    }
                    String tap = taps.poll();
                    show(current.get());
                    View button = findText(current.get().getWindow().getDecorView(), tap);
                    System.out.println(button == null ? "No button \"" + tap + "\" on this screen." : "Tap \"" + tap + "\"");
                    if (button == null || !button.performClick()) {
                        break;
                    }
                    end = System.currentTimeMillis() + LIMIT_MS;
                    lastChange = System.currentTimeMillis();
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                Activity activity = current.get();
                ShadowActivity shadow = shadowOf(activity);
                Intent next = shadowOf(app).getNextStartedActivity();
                ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadow.getNextStartedActivityForResult();
                } else {
                    forResult = null;
                }
                if (next != null) {
                    open(next, forResult != null ? forResult.requestCode : -1);
                    lastChange = System.currentTimeMillis();
                } else if (activity.isFinishing()) {
                    System.out.println("Screen " + activity.getClass().getSimpleName() + " finished.");
                    if (!back()) {
                        break;
                    }
                    lastChange = System.currentTimeMillis();
                }
            }
            show(current.get());
        }

        /** Returns to the activity below a finished one, handing it the result it asked for. */
        private boolean back() {
            pause(current);
            current.stop().destroy();
            Activity child = current.get();
            ShadowActivity finished = shadowOf(child);
            int requestCode = currentRequestCode;
            if (below.isEmpty()) {
                return false;
            }
            current = below.pop();
            currentRequestCode = requestCodes.pop();
            if (requestCode >= 0) {
                shadowOf(current.get()).receiveResult(child.getIntent(),
                        finished.getResultCode(), finished.getResultIntent());
            }
            current.restart();
            // As the system does, a screen that finished on the result is not resumed (its onResume would start its next screen again).
            if (current.get().isFinishing()) {
                notResumed = current;
            } else {
                current.resume();
            }
            System.out.println("<- " + current.get().getClass().getName());
            return true;
        }

        /** Pauses a resumed screen (one that finished on its result was never resumed). */
        private void pause(ActivityController<? extends Activity> controller) {
            if (controller != notResumed) {
                controller.pause();
            }
        }

        /** Opens the activity an intent names, as the system would after the current one. */
        private void open(Intent intent, int requestCode) throws Exception {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("No activity for " + intent);
                    return;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                intent.setComponent(component);
            }
            ActivityController<? extends Activity> previous = current;
            if (previous != null) {
                show(previous.get());
                pause(previous);
            }
            System.out.println("-> " + component.getClassName()
                    + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            current = Robolectric.buildActivity(type, intent).setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                } else {
                    below.push(previous);
                    requestCodes.push(currentRequestCode);
                }
            }
            currentRequestCode = requestCode;
        }

        private static void show(Activity activity) {
            System.out.println("Screen " + activity.getClass().getSimpleName()
                    + (activity.getTitle() != null ? " \"" + activity.getTitle() + "\"" : "") + ":");
            View root = activity.getWindow().getDecorView();
            printTexts(root, "  ");
            try {
                int width = root.getWidth() > 0 ? root.getWidth() : 480;
                int height = root.getHeight() > 0 ? root.getHeight() : 800;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/start-screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  (drawn to " + png.getAbsolutePath() + ")");
            } catch (Throwable e) {
                System.out.println("  (no picture: " + e + ")");
            }
        }

        private static View findText(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findText(group.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static void printTexts(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    System.out.println(indent + text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i), indent);
                }
            }
        }
    }
}
