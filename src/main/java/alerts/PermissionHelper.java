/*
 * Handles runtime permission prompts for storage and fine location. Each check method reads a
 * per-permission show-again flag from sharedPreferences, defaulting to true. While the flag is
 * true it asks the system through requestPermissions; once it is false it shows the app's own
 * dialog with the caller's listeners, but only if the permission is still missing. The matching
 * result method, called with the system's answer, sets the flag to false when a permission was
 * denied and the system no longer offers a rationale. All grant checks go through the static
 * PermissionCheckCompanion.
 */
package alerts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;

import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;

import de.telekom.protectmobile.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class PermissionHelper {

    /**
     * Shared, stateless checker; the constructor that takes a marker just calls the private one.
     */
    public static final PermissionCheckCompanion companion = new PermissionCheckCompanion(null);
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final PermissionReporter logUtils;

    public PermissionHelper(PermissionReporter logUtils, Context context, SharedPreferences sharedPreferences) {
        Intrinsics.checkNotNullParameter(logUtils, "logUtils");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");

        this.logUtils = logUtils;
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Any denied entry whose rationale the system will not show writes false under key; empty
     * arrays write nothing. Any exception, including grantResults being shorter than permissions,
     * is caught and logged.
     */
    private final void markPermissionNotShowAgain(Activity activity, String[] permissions, int[] grantResults, String key) {
        if(activity != null){
            try{
                int length = permissions.length;

                for (int i = 0; i < length; i++) {
                    String permission = permissions[i];

                    // -1 is PackageManager.PERMISSION_DENIED.
                    if (grantResults[i] == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        sharedPreferences.edit().putBoolean(key, false).commit();
                    }
                }
            }catch (Exception e) {
                FileLogger.error("Activity has been destroyed while being in use", e);
            }
        }
    }

    /**
     * Request code 4 identifies this request in the activity's result callback. The prompt covers
     * read and write, though the grant check looks only at read.
     */
    private final void requestStoragePermission(Activity activity) {
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
        }
    }

    /**
     * Unlike the storage request, here the caller chooses the request code that comes back with
     * the result.
     */
    private final void requestLocationPermission(Activity activity, int requestCode) {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
        }
    }

    /**
     * Runs the storage check with no cancel listener; location is not touched.
     */
    public final void askForPermissions(Activity activity, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked) {
        checkStoragePermissionWithDefaults(this, activity, onDialogPositiveButtonClicked, onDialogNegativeButtonClicked, null, 8, null);
    }

    /**
     * Shows the dialog at once, without reading the flag or the current grant state.
     */
    public final void askForLocationPermission(Activity activity, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked) {
        Intrinsics.checkNotNullParameter(onDialogPositiveButtonClicked, "onDialogPositiveButtonClicked");
        PermissionHelper.this.showPermissionDialog(activity, R.string.location_permission, R.string.disable_location_permission_msg, onDialogPositiveButtonClicked, onDialogNegativeButtonClicked);

    }

    public final void askForStoragePermission(Activity activity, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked) {
        Intrinsics.checkNotNullParameter(onDialogPositiveButtonClicked, "onDialogPositiveButtonClicked");
        PermissionHelper.this.showPermissionDialog(activity, R.string.storage_permission, R.string.disable_storage_permission_msg, onDialogPositiveButtonClicked, onDialogNegativeButtonClicked);
    }


    /**
     * A null activity means no dialog; the caller's listeners become the positive and negative
     * buttons.
     */
    private final void showPermissionDialog(Activity activity, int title, int permissionMsg, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked) {
        if (activity != null) {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(permissionMsg).setPositiveButton(R.string.permission_positive_button, onDialogPositiveButtonClicked).setNegativeButton(R.string.permission_negative_button, onDialogNegativeButtonClicked).show();
        }
    }

    /**
     * A null activity does nothing. The show-again flag decides first: while it is true, only a
     * request is made, and that does nothing if the permission is already granted. Once the flag
     * is false, the dialog appears only while the permission is missing.
     */
    public final void checkLocationPermission(int requestCode, Activity activity, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked) {
        if(activity != null){
            try{
                if (this.sharedPreferences.getBoolean(PreferenceKeys.LOCATION_PERMISSION_SHOW_AGAIN, true)) {
                    PermissionHelper.this.requestLocationPermission(activity, requestCode);
                    return;
                }
                if (!PermissionHelper.this.hasLocationPermission()) {
                    new AlertDialog.Builder(activity).setTitle(R.string.location_permission).setMessage(R.string.location_permission_msg).setPositiveButton(R.string.permission_positive_button, onDialogPositiveButtonClicked).setNegativeButton(R.string.permission_negative_button, onDialogNegativeButtonClicked).show();
                    return;
                }
                return;
            }catch (Exception e) {
                FileLogger.error("Activity has been destroyed while being in use", e);
            }
        }
    }

    /**
     * Follows the same flow as checkLocationPermission, but with the storage flag and fixed
     * request code 4; the cancel listener is attached only when one is given.
     */
    public final void checkStoragePermission(Activity activity, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked, DialogInterface.OnCancelListener onCancelListener) {
        if(activity != null){
            try{
                SharedPreferences sharedPreferences = this.sharedPreferences;
                String key = PreferenceKeys.READ_EXTERNAL_STORAGE_PERMISSION_SHOW_AGAIN;
                boolean showRequest = sharedPreferences.getBoolean(key, true);

                if (showRequest) {
                    PermissionHelper.this.requestStoragePermission(activity);
                    return;
                }
                if (!PermissionHelper.this.hasStoragePermission()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.storage_permission).setMessage(R.string.storage_permission_msg).setPositiveButton(R.string.permission_positive_button, onDialogPositiveButtonClicked).setNegativeButton(R.string.permission_negative_button, onDialogNegativeButtonClicked);
                    if (onCancelListener != null) {
                        builder.setOnCancelListener(onCancelListener);
                    }
                    builder.show();
                    return;
                }
                return;

            }catch (Exception e) {
                FileLogger.error("Activity has been destroyed while being in use", e);
            }
        }
    }

    // Bit 8 of the mask means the cancel listener was left out and defaults to null
    public static void checkStoragePermissionWithDefaults(PermissionHelper permissionHelper, Activity activity, DialogInterface.OnClickListener onDialogPositiveButtonClicked, DialogInterface.OnClickListener onDialogNegativeButtonClicked, DialogInterface.OnCancelListener onCancelListener, int mask, Object marker) {
        // A non-null marker is rejected, so only calls passing null get through.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: askForStoragePermissions");
        }
        // Only bit 8 is tested; other bits in mask leave onCancelListener as passed.
        if ((mask & 8) != 0) {
            onCancelListener = null;
        }
        permissionHelper.checkStoragePermission(activity, onDialogPositiveButtonClicked, onDialogNegativeButtonClicked, onCancelListener);
    }

    /**
     * The report holds a single field, whether storage is granted for the stored context.
     */
    public LogReport buildPermissionsLogEntry() {
        return new LogReport(LogSection.PERMISSIONS)
                .setTitle("Permissions")
                .addField("Storage permission", companion.isStoragePermissionGranted(context));
    }

    /**
     * logUtils is notified first, then the storage show-again flag is updated from the system's
     * answer.
     */
    public final void onStoragePermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        logUtils.checkStoragePermission();

        String key = PreferenceKeys.READ_EXTERNAL_STORAGE_PERMISSION_SHOW_AGAIN;
        Intrinsics.checkNotNullExpressionValue(key, "ReadExternalStoragePermissionShowAgain");
        markPermissionNotShowAgain(activity, permissions, grantResults, key);

    }


    /**
     * Location counterpart of onStoragePermissionResult; it writes the location show-again flag.
     */
    public final void onLocationPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");

        logUtils.checkLocationPermission();

        String key = PreferenceKeys.LOCATION_PERMISSION_SHOW_AGAIN;
        Intrinsics.checkNotNullExpressionValue(key, "LocationPermissionShowAgain");
        markPermissionNotShowAgain(activity, permissions, grantResults, key);

    }

    /**
     * Instance and static checks reach the same companion, so they agree for the same context.
     */
    public final boolean hasLocationPermission() {
        return companion.isLocationPermissionGranted(context);
    }

    /**
     * Looks only at READ_EXTERNAL_STORAGE, so a missing write grant still counts as granted.
     */
    public final boolean hasStoragePermission() {
        return companion.isStoragePermissionGranted(context);
    }

    public static final boolean isLocationPermissionGranted(Context context) {
        return companion.isLocationPermissionGranted(context);
    }

    public static final boolean isStoragePermissionGranted(Context context) {
        return companion.isStoragePermissionGranted(context);
    }

    public static final class PermissionCheckCompanion {
        private PermissionCheckCompanion() {
        }

        /**
         * 0 is PackageManager.PERMISSION_GRANTED; any other value counts as not granted.
         */
        private final boolean isPermissionGranted(Context context, String permission) {
            return ContextCompat.checkSelfPermission(context, permission) == 0;
        }

        public final boolean isLocationPermissionGranted(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION");
        }

        public final boolean isStoragePermissionGranted(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return isPermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
        }

        public PermissionCheckCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
