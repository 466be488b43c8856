/*
 * Immutable pair of a DeviceRequestType and the ApiResult from that request. The constructor
 * rejects a null for either one. Equality, hashing and toString are all built from these two
 * fields.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

import api.ApiResult;

public final class NetworkResult {
    private final ApiResult apiResult;
    private final DeviceRequestType requestType;

    public NetworkResult(DeviceRequestType requestType, ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(requestType, "requestType");
        Intrinsics.checkNotNullParameter(apiResult, "apiResult");
        this.requestType = requestType;
        this.apiResult = apiResult;
    }

    public final ApiResult getApiResult() {
        return this.apiResult;
    }

    public final DeviceRequestType getRequestType() {
        return this.requestType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof NetworkResult) && Intrinsics.areEqual(this.requestType, ((NetworkResult) obj).requestType) && Intrinsics.areEqual(this.apiResult, ((NetworkResult) obj).apiResult);
        }
        return true;
    }

    @Override
    public int hashCode() {
        DeviceRequestType requestType2 = this.requestType;
        // The hash is 31 * hash(requestType) + hash(apiResult). Because of the 31, the same two
        // hashes give different results when their fields swap places.
        int hashCode = (requestType2 != null ? requestType2.hashCode() : 0) * 31;
        ApiResult apiResult2 = this.apiResult;
        return hashCode + (apiResult2 != null ? apiResult2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NetworkResult(requestType=" + this.requestType + ", apiResult=" + this.apiResult + ")";
    }
}
