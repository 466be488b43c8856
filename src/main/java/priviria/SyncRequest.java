/*
 * Immutable holder for a sync call's inputs: the wrapped base request, the campaign ids, the last
 * sync time and a timezone. The constructor passes baseRequest to the superclass and also keeps it
 * in its own field. equals, hashCode and toString cover all four fields, so requests with equal
 * fields compare equal and hash alike.
 */
package priviria;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import request.BaseRequest;

public final class SyncRequest extends BaseRequest {
    private final BaseRequest baseRequest;
    private final Set<String> campaignIds;
    private final long lastSyncTime;
    private final String timezone;

    public SyncRequest(BaseRequest baseRequest, Set<String> campaignIds, long lastSyncTime, String timezone) {
        super(baseRequest);
        // Each argument is checked before any field is set, so a null fails at once instead of
        // surfacing later.
        Intrinsics.checkNotNullParameter(baseRequest, "baseRequest");
        Intrinsics.checkNotNullParameter(campaignIds, "campaignIds");
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        this.baseRequest = baseRequest;
        this.campaignIds = campaignIds;
        this.lastSyncTime = lastSyncTime;
        this.timezone = timezone;
    }

    public final BaseRequest getBaseRequest() {
        return this.baseRequest;
    }

    public final Set<String> getCampaignIds() {
        return this.campaignIds;
    }

    public final long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SyncRequest) {
                SyncRequest syncRequest = (SyncRequest) other;
                // campaignIds are compared with Set equality, so the same ids held in a different
                // set instance or iteration order still match.
                if (Intrinsics.areEqual(this.baseRequest, syncRequest.baseRequest) && Intrinsics.areEqual(this.campaignIds, syncRequest.campaignIds) && this.lastSyncTime == syncRequest.lastSyncTime && Intrinsics.areEqual(this.timezone, syncRequest.timezone)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        BaseRequest baseRequest = this.baseRequest;
        // Folds the fields in declaration order as ((h(base)*31 + h(ids))*31 + h(time))*31 +
        // h(tz). Long.hashCode XORs the high and low 32 bits, so a lastSyncTime of 5 contributes
        // 5. The null branches yield 0 but are not reached, because the constructor rejects nulls.
        int result = (baseRequest != null ? baseRequest.hashCode() : 0) * 31;
        Set<String> campaignIds = this.campaignIds;
        int combined = (((result + (campaignIds != null ? campaignIds.hashCode() : 0)) * 31) + Long.hashCode(this.lastSyncTime)) * 31;
        String timezone = this.timezone;
        return combined + (timezone != null ? timezone.hashCode() : 0);
    }

    public String toString() {
        return "SyncRequest(baseRequest=" + this.baseRequest + ", campaignIds=" + this.campaignIds + ", lastSyncTime=" + this.lastSyncTime + ", timezone=" + this.timezone + ")";
    }
}
