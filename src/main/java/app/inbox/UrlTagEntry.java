/*
 * Reads and writes a link with its tag as JSON, the URL under "u" and the tag under "t"; when the
 * tag is missing on read it is taken from the URL by UrlTagExtractor.
 */
package app.inbox;

import d360.D360Link;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlTagEntry extends D360Link {

    /**
     * Returns null for null input or JSON without "u"; malformed JSON or an invalid URL throws
     * instead.
     */
    public static UrlTagEntry fromJson(String serialised) throws MalformedURLException, JSONException {
        if(serialised == null) {
            return null;
        }

        UrlTagEntry entry = new UrlTagEntry();
        JSONObject json = new JSONObject(serialised);

        if(!json.has("u")) {
            return null;
        }

        URL link = new URL(json.getString("u"));
        entry.setUrl(link);

        if(json.has("t")) {
            entry.setTag(json.getString("t"));

        } else {
            entry.setTag(UrlTagExtractor.extractTag(link));
        }

        return entry;
    }

    UrlTagEntry setTag(String text) {
        this.text = text;
        return this;
    }

    UrlTagEntry setUrl(URL url) {
        this.url = url;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("u", getUrl().toString());
        json.put("t", getText());
        return json;
    }
}
