/*
 * Holds a link found in an overlay page: the raw URL, whether its scheme matches the one this SDK
 * handles, and the command and action that SchemeParser attaches afterwards through the chaining
 * with-setters.
 */
package overlay2;

import android.net.Uri;

import com.zenleren.sdk.tracking.d360.action.models.Action;

public class OverlayScheme {
    private String url;
    private Action action;
    private SchemeCommand type;
    private boolean valid;

    public OverlayScheme(String url) {
        this.url = url;
        parse(url);
    }

    private void parse(String url) {
        // Only validity is derived here. The scheme comparison is exact and case-sensitive, and a
        // URL without a scheme stays invalid.
        valid = false;

        Uri uri = Uri.parse(url);
        if (uri != null && uri.getScheme() != null) {
            valid = "d360".contentEquals(uri.getScheme());
        }
    }

    public Action getAction() {
        return action;
    }

    public SchemeCommand getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        return valid;
    }

    public OverlayScheme withAction(Action a) {
        this.action = a;

        return this;
    }

    public OverlayScheme withType(SchemeCommand type) {
        this.type = type;

        return this;
    }

    public enum SchemeCommand {
        ACTION, CLOSE, UNKNOWN
    }
}
