/*
 * Immutable result of a user-in-segment check: whether the user is in the segment, whether a
 * notification should be shown, and the notification payload. The constructor requires the payload
 * to be non-null. equals, hashCode and toString cover all three fields.
 */
package priviria;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class UisData {
    private final boolean isUserInSegment;
    private final boolean shouldShowNotification;
    private final JSONObject notificationPayload;

    public final JSONObject getNotificationPayload() {
        return this.notificationPayload;
    }

    public final boolean getShouldShowNotification() {
        return this.shouldShowNotification;
    }

    public final boolean getIsUserInSegment() {
        return this.isUserInSegment;
    }

    public UisData(boolean isUserInSegment, boolean shouldShowNotification, JSONObject notificationPayload) {
        Intrinsics.checkNotNullParameter(notificationPayload, "notificationPayload");
        this.isUserInSegment = isUserInSegment;
        this.shouldShowNotification = shouldShowNotification;
        this.notificationPayload = notificationPayload;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UisData) {
                UisData uisData = (UisData) other;
                // The payload comparison defers to JSONObject.equals. Android's JSONObject does
                // not override it, so two payloads with the same content match only if they are
                // the same instance.
                if (this.isUserInSegment == uisData.isUserInSegment && this.shouldShowNotification == uisData.shouldShowNotification && Intrinsics.areEqual(this.notificationPayload, uisData.notificationPayload)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Booleans count as 1 or 0. For example, (true, false, p) hashes to (1*31 + 0)*31 + h(p) =
        // 961 + h(p).
        int inSegment = this.isUserInSegment ? 1 : 0;
        int result = inSegment * 31;
        int showNotification = this.shouldShowNotification ? 1 : 0;
        int combined = (result + showNotification) * 31;
        JSONObject payload = this.notificationPayload;
        return combined + (payload != null ? payload.hashCode() : 0);
    }

    public String toString() {
        return "UisData(isUserInSegment=" + this.isUserInSegment + ", shouldShowNotification=" + this.shouldShowNotification + ", notificationPayload=" + this.notificationPayload + ")";
    }
}
