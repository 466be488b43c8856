/*
 * Rebuilds a CloudMessage from a Parcel by walking its entries up to an end position and keeping
 * the Intent read for case 1; it also supplies the typed array that the Parcelable contract asks
 * for.
 */
package app.cloudmessage;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.CloudMessage;

public final class CloudMessageCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = z4.a_2.G(parcel);
        // Stays null when no entry hits case 1, and the CloudMessage is then built with a null
        // Intent.
        Intent param = null;
        while (parcel.dataPosition() < end) {
            int header = z4.a_2.y(parcel);
            switch (z4.a_2.u(header)) {
                case 1:
                    param = z4.a_2.n(parcel, header, Intent.CREATOR);
                    break;
                default:
                    // Any header other than case 1 goes to F, so the loop keeps moving toward the
                    // end position.
                    z4.a_2.F(parcel, header);
            }
        }
        z4.a_2.t(parcel, end);
        return new CloudMessage(param);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array holds CloudMessage elements even though the declared return type is Object[].
        return new CloudMessage[i];
    }
}
