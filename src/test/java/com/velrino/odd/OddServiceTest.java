package com.velrino.odd;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OddServiceTest {

    private static Bundle getStatus(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.velrino.odd.IOddService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            assertEquals(1, reply.readInt());
            return Bundle.CREATOR.createFromParcel(reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void statusCallReportsFailureWhenTheDetectionLibraryCannotLoad() throws Exception {
        ShadowOnDeviceDetection.libraryPresent = false;
        Bundle status;
        try {
            OddService service = Robolectric.setupService(OddService.class);
            IBinder binder = service.onBind(new Intent());
            status = getStatus(binder);
        } finally {
            ShadowOnDeviceDetection.libraryPresent = true;
        }

        assertEquals(2, status.getInt("result"));
        assertEquals("INVOCATION_FAILED", status.getString("description"));
    }
}
