package app.inbox;

import java.net.URL;

/**
 * Gives a link its tag when the payload names none: the last path segment, else the host.
 */
public class UrlTagExtractor {

    public static String extractTag(URL url) {
        String path = url.getPath();
        if (path != null) {
            String[] segments = path.split("/");
            for (int i = segments.length - 1; i >= 0; i--) {
                if (!segments[i].isEmpty()) {
                    return segments[i];
                }
            }
        }
        return url.getHost();
    }
}
