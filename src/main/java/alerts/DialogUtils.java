/*
 * Static helpers for dialogs, resource lookups, unit conversion and a text-height check used by
 * activities. The remove-APK dialog routes its buttons through private callbacks that delete the
 * file with ApkFileRemover and run caller actions 300 ms later. The purchase dialog runs its
 * dismiss action from the OK button and on cancel. The tablet flag is shared static state that
 * stays false until initTabletFlag sets it.
 */
package alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;

import app.apk.ApkFileRemover;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.store.ApkFileDbHelper;

import de.telekom.protectmobile.R;

public class DialogUtils {
    /**
     * Shared by all callers; isTablet returns false until initTabletFlag has read the resource.
     */
    private static boolean tablet;

    public static float getDimensionDp(Context context, int dimenId) {
        // getDimension returns pixels for the current density, which pxToDp turns back into dp.
        return pxToDp(context.getResources().getDimension(dimenId));
    }

    public static float getFloatResource(Context context, int resId) {
        TypedValue value = new TypedValue();
        // Passing true resolves resource references, so the final float value is read.
        context.getResources().getValue(resId, value, true);
        return value.getFloat();
    }

    public static void openAppSettings(Activity myActivity)
    {
        if(myActivity != null) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", myActivity.getPackageName(), null));
                // The settings screen starts in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myActivity.startActivity(intent);
            } catch (Exception ex) {
                FileLogger.error("Activity has destroyed while been in used", ex);
            }
        }
    }

    public static boolean isTablet() { return tablet; }

    /**
     * Estimates the text block height and reports true when the view is no taller than that height
     * plus both paddings. Example: bounds height 20, extra spacing 4 and 2 lines give (20+4)*2.5 =
     * 60; paddings of 8 and 8 raise it to 76. A 70 px view then returns true and an 80 px view
     * returns false. getTextBounds measures the whole text as one line, so the result is a
     * per-line height.
     */
    public static boolean doesTextFit(TextView textView, Context context, int paddingTop, int paddingBottom) {
        final int textViewHeight = textView.getHeight();

        final Rect textRect = new Rect();
        final TextPaint textPaint = textView.getPaint();
        final String text = textView.getText().toString();

        textPaint.getTextBounds(text, 0, textView.getText().toString().length(), textRect);

        float extraLineSpacing = textView.getLineSpacingExtra();
        // Adds half a line of slack to the line count before scaling the per-line height.
        float extraPadding = (textView.getLineCount() + 0.5f);
        final int textHeight = (int) ((textRect.height() + extraLineSpacing) * extraPadding);

        Resources resources = context.getResources();
        // paddingTop and paddingBottom are dimension resource ids, not pixel values.
        final int paddingTopPx = resources.getDimensionPixelSize(paddingTop);
        final int paddingBottomPx = resources.getDimensionPixelSize(paddingBottom);

        final int scrimHeight = textHeight + paddingTopPx + paddingBottomPx;

        return textViewHeight <= scrimHeight;
    }

    /**
     * Deletes the file named by message, then posts the follow-up action on the calling thread's
     * looper 300 ms later; a null action is skipped.
     */
    private static void onRemoveConfirmed(String message, ApkFileDbHelper apkFileDbHelper,
                                          Runnable onDismissAction, DialogInterface d, int w)
    {
        ApkFileRemover.remove(message, true,apkFileDbHelper);
        if(onDismissAction != null)
            new Handler().postDelayed(onDismissAction,300);
    }

    /**
     * Requires a non-null action; showRemoveApkDialog registers this callback only in that case.
     */
    private static void onRemoveDeclined(Runnable onDismissAction, DialogInterface dialog,
                                         int which) {
        new Handler().postDelayed(onDismissAction, 300);
    }

    /**
     * The neutral button and both cancel callbacks run the action at once, unlike the delayed
     * remove callbacks, and skip it when null.
     */
    private static void runOnNeutral(Runnable onDismissAction, DialogInterface dialog,
                                     int which) {
        if (onDismissAction != null)
            onDismissAction.run();
    }

    private static void runOnCancel(Runnable onDismissAction, DialogInterface dialog) {
        if (onDismissAction != null)
            onDismissAction.run();
    }

    private static void runOnCancelExtra(Runnable onDismissAction, DialogInterface dialogInterface) {
        if (onDismissAction != null)
            onDismissAction.run();
    }

    /**
     * Subscription dialog with a single OK button; idRes is the message string resource id.
     */
    private static void showPurchaseDialog(Activity activity, int idRes, Runnable onDismissAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.subscription);
        builder.setMessage(idRes);

        builder.setNeutralButton(R.string.ok,
                (dialogInterceartce, which) -> runOnNeutral(onDismissAction, dialogInterceartce, which))
                .setOnCancelListener(dialogInterface -> runOnCancel(onDismissAction, dialogInterface))
                .setOnCancelListener(dialogInterface -> runOnCancelExtra(onDismissAction, dialogInterface))
                .show();
    }

    /**
     * Does nothing when activity is null. Yes removes the file and runs onConfirmListener after
     * the delay. No just closes the dialog when onDismissAction is null and otherwise runs that
     * action after the delay.
     */
    public static void showRemoveApkDialog(Activity activity, final String message, final Runnable onConfirmListener, final Runnable onDismissAction, final ApkFileDbHelper apkFileDbHelper) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.remove_apk_dialog_title);
            builder.setMessage(R.string.are_you_sure_apk_file_remove);
            builder.setPositiveButton(R.string.yes, (d, w) ->
                    onRemoveConfirmed(message, apkFileDbHelper, onConfirmListener, d, w));

            if (onDismissAction == null) {
                builder.setNegativeButton(R.string.no, null);
            } else {
                builder.setNegativeButton(R.string.no,
                        (dialog, which) -> onRemoveDeclined(onDismissAction, dialog, which));
            }
            builder.show();
        }
    }

    public static float pxToDp(float px) {
        // Uses the system display metrics instead of a context's; for example, 48 px at density
        // 3.0 gives 16 dp.
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static void initTabletFlag(Context context) {
        // Has to run before isTablet can return the resource value.
        tablet = context.getResources().getBoolean(R.bool.isTablet);
    }

    public static void showDialogOnUiThread(final Activity activity, final int idRes, final Runnable onDismissAction) {
        // Posts the dialog to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(() -> showPurchaseDialog(activity, idRes, onDismissAction));
    }

    public static void showThankYouDialog(final Activity activity, final Runnable onDismissAction) {
        DialogUtils.showDialogOnUiThread(activity, R.string.thank_you_purchase, onDismissAction);
    }

    public static boolean showTutorialIfFirstRun(Activity activity, SharedPreferences sp) {
        // A missing key counts as a first run; this method never writes the key, so it keeps
        // returning true until other code stores false.
        boolean firstRun = sp.getBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, true);
        if (firstRun) {
            Intent i = new Intent(activity, ActivityTutorial.class);
            // CLEAR_TOP reuses an existing tutorial activity in the task by finishing the
            // activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        }
        return firstRun;
    }

    public static void setLineSpacingDp(Context ctx, TextView textView, float sp) {
        Resources r = ctx.getResources();
        // The value named sp is converted as dp and added as extra spacing, while the multiplier 1
        // keeps the normal line height.
        textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sp, r.getDisplayMetrics()), 1f);
    }

}
