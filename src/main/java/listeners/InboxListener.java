/*
 * An SdkListener whose single method receives an inbox message Payload.
 */
package listeners;

import inboxmodel.Payload;

public interface InboxListener extends SdkListener {
    void onMessageReceived(Payload message);
}
