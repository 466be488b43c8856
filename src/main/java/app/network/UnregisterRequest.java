/*
 * Request subtype that wraps another Request. It passes that request to the superclass constructor
 * and keeps it in a field, and equality, hashing and toString are based on that field alone.
 */
package app.network;

import request.Request;

import kotlin.jvm.internal.Intrinsics;

public final class UnregisterRequest extends Request {
    private final Request request;

    public UnregisterRequest(Request request) {
        // The superclass constructor receives the argument before the null check runs.
        super(request);
        Intrinsics.checkNotNullParameter(request, "request");
        this.request = request;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof UnregisterRequest) && Intrinsics.areEqual(this.request, ((UnregisterRequest) obj).request);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is exactly the wrapped request's hash.
        Request request2 = this.request;
        if (request2 != null) {
            return request2.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "UnregisterRequest(request=" + this.request + ")";
    }
}
