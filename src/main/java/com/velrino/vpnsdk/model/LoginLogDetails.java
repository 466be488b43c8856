package com.velrino.vpnsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Login details that go with a MITM-mitigation setup to the VPN process. */
public class LoginLogDetails implements Parcelable {
    public static final Creator<LoginLogDetails> CREATOR = new Creator<LoginLogDetails>() {
        @Override
        public LoginLogDetails createFromParcel(Parcel in) {
            return new LoginLogDetails();
        }

        @Override
        public LoginLogDetails[] newArray(int size) {
            return new LoginLogDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
