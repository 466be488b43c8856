package app.inbox;

import com.zenleren.sdk.D360InboxMessage;

/**
 * An inbox message state built from its stored flags (bit 1 read, bit 2 deleted).
 */
public class InboxMessageState extends D360InboxMessage.InboxState {

    public InboxMessageState() {
    }

    public InboxMessageState(int flags) {
        this.flags = flags;
    }
}
