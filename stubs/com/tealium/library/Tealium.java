// Stand-in for the Tealium tag-management SDK (not served): each named instance records the view
// and event calls it is given and sends nothing.
package com.tealium.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tealium {
    private static final Map<String, Tealium> INSTANCES = new HashMap<>();

    /** One recorded call: "view" or "event", its name and its data. */
    public static class Call {
        public final String kind;
        public final String name;
        public final Map<String, ?> data;

        Call(String kind, String name, Map<String, ?> data) {
            this.kind = kind;
            this.name = name;
            this.data = data;
        }
    }

    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    public static synchronized Tealium getOrCreate(String name) {
        Tealium instance = INSTANCES.get(name);
        if (instance == null) {
            instance = new Tealium();
            INSTANCES.put(name, instance);
        }
        return instance;
    }

    public void trackView(String viewName, Map<String, ?> data) {
        calls.add(new Call("view", viewName, data));
    }

    public void trackEvent(String eventName, Map<String, ?> data) {
        calls.add(new Call("event", eventName, data));
    }

    public List<Call> getCalls() {
        return calls;
    }
}
