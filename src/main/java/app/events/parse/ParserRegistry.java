/*
 * Keeps one process-wide static map from RequestType to its response parser; registering a type
 * again replaces the earlier parser, and get returns null for any type not registered.
 */
package app.events.parse;

import app.sdk.tracking.RequestType;

import java.util.HashMap;

public class ParserRegistry {

    private static HashMap<RequestType, AbstractEventResponseParser> parsers = new HashMap<>();

    public static void register(RequestType type, AbstractEventResponseParser parser) {
        parsers.put(type, parser);
    }

    public static AbstractEventResponseParser get(RequestType type) {
        return (parsers.containsKey(type)) ? parsers.get(type) : null;
    }

    public static void clear() {
        parsers.clear();
    }
}
