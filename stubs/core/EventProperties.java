// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the attributes of a tracked event.
package core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventProperties {
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private boolean nonInteractive;
    private boolean complete;

    public EventProperties addAttribute(String name, Object value) {
        if (!complete) {
            attributes.put(name, value);
        }
        return this;
    }

    public EventProperties setNonInteractive() {
        nonInteractive = true;
        return this;
    }

    /** No attribute is added after this. */
    public void complete() {
        complete = true;
    }

    public Map<String, Object> getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public boolean isNonInteractive() {
        return nonInteractive;
    }
}
