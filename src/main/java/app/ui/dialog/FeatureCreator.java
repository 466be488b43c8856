/*
 * Rebuilds a Google Play services Feature from a Parcel written as a header-delimited sequence of
 * tagged fields. It reads field headers until the parcel position reaches the end taken from the
 * header. It keeps field 1 as a string, field 2 as an int and field 3 as a long, and skips any
 * other id.
 */
package app.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

import com.google.android.gms.common.Feature;

public final class FeatureCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.readHeader(parcel);
    // Absent fields keep these defaults: 0 for the int, -1 for the long and null for the string.
    int intValue = 0;
    long longValue = -1;
    String stringValue = null;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readFieldHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          stringValue = ParcelReader.readString(parcel, header);
          break;
        case 2:
          intValue = ParcelReader.readInt(parcel, header);
          break;
        case 3:
          longValue = ParcelReader.readLong(parcel, header);
          break;
        default:
          ParcelReader.skipField(parcel, header);
          break;
      }
    }
    ParcelReader.finishHeader(parcel, end);
    return new Feature(stringValue, intValue, longValue);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Feature[size];
  }
}
