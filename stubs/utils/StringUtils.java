// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its small time and text helpers.
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** A new id for one request. */
    public static String getRequestId() {
        return java.util.UUID.randomUUID().toString();
    }

    /** The screen's size in pixels. */
    public static sdk.ViewDimension getDeviceDimensions(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new sdk.ViewDimension(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(Context context, double dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isGifUrl(String url) {
        String path = android.net.Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /** ISO-8601 UTC form of a time in milliseconds. */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCarrierName(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null ? telephony.getNetworkOperatorName() : null;
    }

    /** "wifi", "mobile" or another connection type name in lower case, null when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        String type = info != null && info.isConnected() ? info.getTypeName() : null;
        return type != null ? type.toLowerCase(java.util.Locale.US) : null;
    }

    /** Fetches and decodes the image at the url; null when it can't be had. */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
