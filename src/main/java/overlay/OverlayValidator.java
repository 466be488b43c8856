/*
 * Static checks that decide whether an overlay can be displayed: it needs a non-null overlay with
 * a type, that type must be HTML with a definition present, and the definition's URL must be
 * valid.
 */
package overlay;

import android.util.Patterns;

import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import app.log.D360Logger;

import inapp.overlay.OverlayDefinition;

import java.net.MalformedURLException;
import java.net.URL;

public class OverlayValidator {

    /**
     * Returns true only for a non-empty string that parses as a java.net.URL and fully matches
     * Patterns.WEB_URL. Each failing case logs its own error and falls through to false.
     */
    public static boolean isUrlValid(String url) {
        // first test that there is something that smells like a URL
        if (url == null || url.isEmpty()) {
            D360Logger.error("[OverlayValidator#isUrlValid()] No URL received.");
        } else {
            try {
                // throws MalformedURLException if invalid
                new URL(url);

                // use android.util
                if(Patterns.WEB_URL.matcher(url).matches()){
                    return true;
                }
                D360Logger.error("[OverlayValidator#isUrlValid()] Invalid URL received.");
            } catch (MalformedURLException e) {
                D360Logger.error("[OverlayValidator#isUrlValid()] Invalid URL received. Message: " + e.getMessage());
            }
        }

        return false;
    }

    public static boolean isOverlayValid(Overlay overlay){
        if(overlay != null && overlay.getType() != null){
            return isHtmlOverlayValid(overlay);
        }
        return false;
    }

    private static boolean isHtmlOverlayValid(Overlay overlay){
        if(Overlay.ContentType.HTML.equals(overlay.getType())){
            // The cast assumes an HTML overlay carries an OverlayDefinition; any other definition
            // type throws ClassCastException here.
            OverlayDefinition overlayDefinition = (OverlayDefinition) overlay.getDefinition();
            if (overlayDefinition != null){
                return isUrlValid(overlayDefinition.getUrl());
            }
        }
        return false;
    }
}
