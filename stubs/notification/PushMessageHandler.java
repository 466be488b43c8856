// Stand-in for the push SDK's message handler (not served): records each message's data it is
// handed.
package notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessageHandler {
    public static final Companion Companion = new Companion();
    private static final PushMessageHandler INSTANCE = new PushMessageHandler();

    private final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());

    public static class Companion {
        public PushMessageHandler getInstance() {
            return INSTANCE;
        }
    }

    public void handleMessage(Context context, Map<String, String> data) {
        messages.add(new HashMap<>(data));
    }

    public List<Map<String, String>> getMessages() {
        return messages;
    }
}
