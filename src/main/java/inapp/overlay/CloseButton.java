/*
 * Holds the theme and display policy of an overlay's close button, parsed from a small JSON object
 * and written back under the same keys by toString. Missing or unrecognised values keep the
 * defaults DARK and ALWAYS. applyStyle picks button and icon drawables from the theme, and
 * shouldShow decides visibility from the policy, checking the landing URL against the
 * close-command URL when the policy is PARSE.
 */
package inapp.overlay;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.widget.ImageButton;

import d360.DrawableIds;
import overlay2.OverlayScheme;

import com.zenleren.sdk.tracking.d360.overlay.models.DisplayPolicy;
import com.zenleren.sdk.tracking.d360.overlay.models.Theme;

import app.log.D360Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Close button settings of an overlay.
 *
 * Payload format:
 * {"s": "DARK", "display": "PARSE"}
 *
 */
public class CloseButton {

    private static final String closeUrl = "d360://" + OverlayScheme.SchemeCommand.CLOSE
            .toString().toLowerCase();

    private Theme style;
    private DisplayPolicy displayRule;

    public CloseButton() {
        style = Theme.DARK;
        displayRule = DisplayPolicy.ALWAYS;
    }

    public CloseButton(JSONObject json) throws JSONException {
        // Defaults are set first so that any absent or unparseable key leaves them in place.
        this();
        String s = json.has("s") ? json.getString("s") : null;
        String display = json.has("display") ? json.getString("display") : null;
        if (s != null) {
            try {
                // Matching is case-insensitive, so "light" and "LIGHT" both select LIGHT; an
                // unknown name only logs and keeps the default.
                style = Theme.valueOf(s.toUpperCase());
            }  catch (IllegalArgumentException iae) {
                D360Logger.debug("[CloseButton#CloseButton()] Invalid style name \"" + s +
                        "\". Falling back to default");
            }
        }
        if (display != null) {
            try {
                displayRule = DisplayPolicy.valueOf(display.toUpperCase());
            }  catch (IllegalArgumentException iae) {
                D360Logger.debug("[CloseButton#CloseButton()] Invalid display value \"" + display +
                        "\". Falling back to default");
            }
        }
    }

    /**
     * A substring check, so a close URL carrying a query string or embedded in a longer URL still
     * matches; null never matches.
     */
    static boolean matchesCloseUrl(String url) {
        return url != null && url.contains(closeUrl);
    }

    public ImageButton applyStyle(ImageButton button, Activity activity) {
        if (button == null || activity == null) {
            return button;
        }
        int buttonStyle;
        int iconStyle;
        Resources r = activity.getResources();
        // Any theme other than LIGHT falls through to the dark drawables.
        switch (style) {
            case LIGHT:
                buttonStyle = DrawableIds.close_button_light_selector;
                iconStyle = DrawableIds.ic_close_black_24dp;
                break;
            case DARK:
            default:
                buttonStyle = DrawableIds.close_button_dark_selector;
                iconStyle = DrawableIds.ic_close_white_24dp;
        }
        button.setImageResource(iconStyle);
        // The two-argument getDrawable with a null theme needs API 21; older devices use the
        // deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackground(r.getDrawable(buttonStyle, null));
        } else {
            button.setBackgroundDrawable(r.getDrawable(buttonStyle));
        }
        return button;
    }

    public boolean shouldShow(String landingUrl) {
        boolean result = true;
        // Only PARSE and NEVER change the result; any other policy, including the default ALWAYS,
        // shows the button. With PARSE, a landing URL containing the close URL hides it.
        switch (displayRule) {
            case PARSE:
                result = !matchesCloseUrl(landingUrl);
                break;

            case NEVER:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("s", style.toString());
            json.put("display", displayRule.toString());
        } catch (JSONException e) {
            D360Logger.debug("[CloseButton#toString()] Unable to create JSON data for" +
                    " serialisation!");
        }
        return json.toString();
    }

}
