/*
 * Turns a URL from an overlay page into an OverlayScheme. The URL host selects the command, and
 * for action links the actionJSON query parameter is decoded into an Action marked with an overlay
 * origin. Parse errors are logged and leave the command UNKNOWN or the action null rather than
 * throwing; only a null URL yields a null result.
 */
package overlay2;

import android.net.Uri;

import com.zenleren.sdk.tracking.d360.action.models.Action;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import overlay2.OverlayScheme.SchemeCommand;

import app.log.D360Logger;

class SchemeParser {
    private static SchemeCommand parseCommand(Uri uri) {
        SchemeCommand command = SchemeCommand.UNKNOWN;

        if (uri != null && uri.getHost() != null) {
            // Host matching is exact and case-sensitive, so any other host, or a missing one,
            // gives UNKNOWN.
            if (uri.getHost().contentEquals("action")) {
                command = SchemeCommand.ACTION;
            } else if (uri.getHost().contentEquals("close")) {
                command = SchemeCommand.CLOSE;
            }
        }

        return command;
    }

    private static Action parseAction(Uri uri) {
        Action action = null;

        // getQueryParameter already percent-decodes the value, and it is URL-decoded once more
        // below before JSON parsing.
        String query = uri.getQueryParameter("actionJSON");

        if (query != null) {
            String actionJSON = null;

            try {
                actionJSON = URLDecoder.decode(query, "UTF-8");

                if (actionJSON != null) {
                    action = Action.fromString(actionJSON);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                D360Logger.error("[SchemeParser#getAction()] Message: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            D360Logger.error("[SchemeParser#getAction()] The query parameter 'actionJSON' wasn't found");
        }

        return action;
    }

    static OverlayScheme parse(String url) {
        OverlayScheme scheme = null;

        if (url != null) {
            scheme = new OverlayScheme(url);
            Uri uri = Uri.parse(url);
            D360Logger.debug("[SchemeParser#parseUrl()] url: " + uri);

            SchemeCommand command = parseCommand(uri);
            scheme.withType(command);

            // Only action links carry a payload. If it fails to parse, the scheme keeps type
            // ACTION with no action, which the web client tracks as invalid.
            if (command == SchemeCommand.ACTION) {
                Action action = parseAction(uri);
                if (action != null) {
                    action.setOrigin("origin overlay");
                    scheme.withAction(action);
                }
            }
        } else {
            D360Logger.error("[SchemeParser#parseUrl()] Error: Url is null.");
        }

        return scheme;
    }
}
