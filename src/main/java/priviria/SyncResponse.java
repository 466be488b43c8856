/*
 * Result of a sync call: a success flag plus the sync data, which may be null. equals, hashCode
 * and toString use both fields.
 */
package priviria;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.model2.SyncData;

public final class SyncResponse {
    private final boolean isSuccess;
    private final SyncData syncData;

    public final SyncData getSyncData() {
        return this.syncData;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    public SyncResponse(boolean isSuccess, SyncData syncData) {
        this.isSuccess = isSuccess;
        this.syncData = syncData;
    }

    public /* synthetic */ SyncResponse(boolean isSuccess, SyncData syncData, int mask, DefaultConstructorMarker marker) {
        // When the mask has bit value 2 set, the syncData argument is replaced with null. Mask 2
        // gives (isSuccess, null), while mask 0 keeps the argument as passed.
        this(isSuccess, (mask & 2) != 0 ? null : syncData);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SyncResponse) {
                SyncResponse syncResponse = (SyncResponse) other;
                if (this.isSuccess == syncResponse.isSuccess && Intrinsics.areEqual(this.syncData, syncResponse.syncData)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        int success = this.isSuccess ? 1 : 0;
        // A true flag contributes 31 and false contributes 0 before the data's hash is added. Null
        // data adds 0, so (true, null) hashes to 31.
        int result = success * 31;
        SyncData syncData = this.syncData;
        return result + (syncData != null ? syncData.hashCode() : 0);
    }

    public String toString() {
        return "SyncResponse(isSuccess=" + this.isSuccess + ", syncData=" + this.syncData + ")";
    }
}
