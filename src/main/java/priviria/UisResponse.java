/*
 * Result of a user-in-segment call: a success flag plus the segment data, which may be null.
 * equals, hashCode and toString use both fields.
 */
package priviria;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UisResponse {
    private final boolean isSuccess;
    private final UisData uisData;

    public final UisData getUisData() {
        return this.uisData;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    public UisResponse(boolean isSuccess, UisData uisData) {
        this.isSuccess = isSuccess;
        this.uisData = uisData;
    }

    public /* synthetic */ UisResponse(boolean isSuccess, UisData uisData, int mask, DefaultConstructorMarker marker) {
        // When the mask has bit value 2 set, uisData becomes null regardless of the argument. Mask
        // 0 keeps the value passed in.
        this(isSuccess, (mask & 2) != 0 ? null : uisData);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UisResponse) {
                UisResponse uisResponse = (UisResponse) other;
                if (this.isSuccess == uisResponse.isSuccess && Intrinsics.areEqual(this.uisData, uisResponse.uisData)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // (false, null) hashes to 0, and (true, null) hashes to 31. Non-null data adds its own
        // hash on top.
        int success = this.isSuccess ? 1 : 0;
        int result = success * 31;
        UisData uisData = this.uisData;
        return result + (uisData != null ? uisData.hashCode() : 0);
    }

    public String toString() {
        return "UisResponse(isSuccess=" + this.isSuccess + ", uisData=" + this.uisData + ")";
    }
}
