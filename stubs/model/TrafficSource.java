// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the traffic source (utm
// parameters, launch uri and extra parameters) that started a session.
package model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class TrafficSource {
    public String source;
    public String medium;
    public String campaign;
    public String id;
    public String content;
    public String term;
    public String uri;
    public Map<String, String> extras;

    public TrafficSource() {
        extras = new HashMap<>();
    }

    public TrafficSource(String source, String medium, String campaign, String id, String content,
            String term, String uri, Map<String, String> extras) {
        this.source = source;
        this.medium = medium;
        this.campaign = campaign;
        this.id = id;
        this.content = content;
        this.term = term;
        this.uri = uri;
        this.extras = extras != null ? extras : new HashMap<>();
    }

    /** True for null or for a source that holds no value at all. */
    public static boolean isEmpty(TrafficSource s) {
        return s == null || (s.source == null && s.medium == null && s.campaign == null
                && s.id == null && s.content == null && s.term == null && s.uri == null
                && s.extras.isEmpty());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrafficSource)) return false;
        TrafficSource t = (TrafficSource) o;
        return Objects.equals(source, t.source) && Objects.equals(medium, t.medium)
                && Objects.equals(campaign, t.campaign) && Objects.equals(id, t.id)
                && Objects.equals(content, t.content) && Objects.equals(term, t.term)
                && Objects.equals(uri, t.uri) && Objects.equals(extras, t.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, medium, campaign, id, content, term, uri, extras);
    }

    @Override
    public String toString() {
        return "TrafficSource{source=" + source + ", medium=" + medium + ", campaign=" + campaign
                + ", id=" + id + ", content=" + content + ", term=" + term + ", uri=" + uri
                + ", extras=" + extras + "}";
    }
}
