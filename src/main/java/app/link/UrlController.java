/*
 * Opens a URL string by sending an ACTION_VIEW intent through the stored Context, unless an
 * installed UrlHandler declines it through shouldHandle. Declining, opening and a missing target
 * activity are only logged; the caller gets nothing back.
 */
package app.link;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.log.D360Logger;

import d360.UrlHandler;

public class UrlController {

    private UrlHandler interceptor;
    private final Context context;

    public UrlController(Context context) {
        this.context = context;
    }

    public void openUrl(String url) {

        UrlHandler interceptor = this.interceptor;

        // With no interceptor every URL goes straight to the intent.
        if (interceptor != null && !interceptor.shouldHandle(url)) {

            D360Logger.warn("[UrlController#openUrl()] The SDK doesn't open the URL: " + url);
        } else {

            D360Logger.info("[UrlController#openUrl()] The SDK opens the URL: " + url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the intent start from a Context that is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                D360Logger.error("[UrlController#openUrl()] Couldn't open URL: " + e.getMessage());
            }
        }
    }

}
