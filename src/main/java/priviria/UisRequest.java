/*
 * Immutable request for a user-in-segment check, carrying the wrapped base request, a campaign id,
 * a data point and a timezone. The constructor passes baseRequest to the superclass and also keeps
 * its own reference. equals, hashCode and toString all cover the same four fields.
 */
package priviria;

import kotlin.jvm.internal.Intrinsics;
import request.BaseRequest;

import org.json.JSONObject;

public final class UisRequest extends BaseRequest {
    private final BaseRequest baseRequest;
    private final String campaignId;
    private final JSONObject dataPoint;
    private final String timezone;

    public final BaseRequest getBaseRequest() {
        return this.baseRequest;
    }

    public final String getCampaignId() {
        return this.campaignId;
    }

    public final JSONObject getDataPoint() {
        return this.dataPoint;
    }

    public final String getTimezone() {
        return this.timezone;
    }

    public UisRequest(BaseRequest baseRequest, String campaignId, JSONObject dataPoint, String timezone) {
        super(baseRequest);
        // All four arguments are rejected when null before any field is set, so no field is ever
        // null.
        Intrinsics.checkNotNullParameter(baseRequest, "baseRequest");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        Intrinsics.checkNotNullParameter(dataPoint, "dataPoint");
        Intrinsics.checkNotNullParameter(timezone, "timezone");
        this.baseRequest = baseRequest;
        this.campaignId = campaignId;
        this.dataPoint = dataPoint;
        this.timezone = timezone;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UisRequest) {
                UisRequest uisRequest = (UisRequest) other;
                // dataPoint is compared through JSONObject.equals, which Android's JSONObject does
                // not override. Requests built from separate but identical data points are
                // therefore not equal.
                if (Intrinsics.areEqual(this.baseRequest, uisRequest.baseRequest) && Intrinsics.areEqual(this.campaignId, uisRequest.campaignId) && Intrinsics.areEqual(this.dataPoint, uisRequest.dataPoint) && Intrinsics.areEqual(this.timezone, uisRequest.timezone)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        BaseRequest baseRequest = this.baseRequest;
        // Uses the same 31-multiplier fold as the other request: ((h(base)*31 + h(campaign))*31 +
        // h(data))*31 + h(tz). The null branches yield 0 but are not reached after the
        // constructor's checks.
        int result = (baseRequest != null ? baseRequest.hashCode() : 0) * 31;
        String campaignId = this.campaignId;
        int withCampaign = (result + (campaignId != null ? campaignId.hashCode() : 0)) * 31;
        JSONObject dataPoint = this.dataPoint;
        int withDataPoint = (withCampaign + (dataPoint != null ? dataPoint.hashCode() : 0)) * 31;
        String timezone = this.timezone;
        return withDataPoint + (timezone != null ? timezone.hashCode() : 0);
    }

    public String toString() {
        // dataPoint prints as its JSON text, so the output includes whatever the data point holds
        // and can be long.
        return "UisRequest(baseRequest=" + this.baseRequest + ", campaignId=" + this.campaignId + ", dataPoint=" + this.dataPoint + ", timezone=" + this.timezone + ")";
    }
}
