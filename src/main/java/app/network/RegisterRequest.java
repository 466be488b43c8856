/*
 * Request subtype that hands the given request to the superclass constructor and also keeps it in
 * a field. It stores a location, manufacturer, push id and model beside it. Every argument is
 * checked for null. equals, hashCode and toString cover all five fields.
 */
package app.network;

import com.moe.pushlibrary.models.GeoLocation;

import request.Request;

import kotlin.jvm.internal.Intrinsics;

public final class RegisterRequest extends Request {
    private final GeoLocation location;
    private final String manufacturer;
    private final String model;
    private final String pushId;
    private final Request request;

    public RegisterRequest(Request request, GeoLocation location, String manufacturer, String pushId, String model) {
        // super(request) runs before the null checks, so a null request reaches the superclass
        // constructor before checkNotNullParameter rejects it.
        super(request);
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(location, "location");
        Intrinsics.checkNotNullParameter(manufacturer, "manufacturer");
        Intrinsics.checkNotNullParameter(pushId, "pushId");
        Intrinsics.checkNotNullParameter(model, "model");
        this.request = request;
        this.location = location;
        this.manufacturer = manufacturer;
        this.pushId = pushId;
        this.model = model;
    }

    public final GeoLocation getLocation() {
        return this.location;
    }

    public final String getManufacturer() {
        return this.manufacturer;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getPushId() {
        return this.pushId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equality uses the stored request field through its own equals, along with the four
            // other fields, and checks them in declaration order.
            return (obj instanceof RegisterRequest) && Intrinsics.areEqual(this.request, ((RegisterRequest) obj).request) && Intrinsics.areEqual(this.location, ((RegisterRequest) obj).location) && Intrinsics.areEqual(this.manufacturer, ((RegisterRequest) obj).manufacturer) && Intrinsics.areEqual(this.pushId, ((RegisterRequest) obj).pushId) && Intrinsics.areEqual(this.model, ((RegisterRequest) obj).model);
        }
        return true;
    }

    @Override
    public int hashCode() {
        Request request2 = this.request;
        // i holds the model's hash. It stays 0 only when model is null.
        int i = 0;
        // Each step multiplies the running total by 31 and adds the next field's hash. The result
        // is (((h(request)*31 + h(location))*31 + h(manufacturer))*31 + h(pushId))*31 + h(model).
        int hashCode = (request2 != null ? request2.hashCode() : 0) * 31;
        GeoLocation geoLocation = this.location;
        int hashCode2 = (hashCode + (geoLocation != null ? geoLocation.hashCode() : 0)) * 31;
        String str = this.manufacturer;
        int hashCode3 = (hashCode2 + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.pushId;
        int hashCode4 = (hashCode3 + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.model;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return hashCode4 + i;
    }

    @Override
    public String toString() {
        return "RegisterRequest(request=" + this.request + ", location=" + this.location + ", manufacturer=" + this.manufacturer + ", pushId=" + this.pushId + ", model=" + this.model + ")";
    }
}
