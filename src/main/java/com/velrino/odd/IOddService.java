/*
 * Binder interface with one call, getStatus, which returns a Bundle or null. The Stub answers the
 * interface query with the descriptor string. For transaction code 1 it checks the descriptor,
 * calls getStatus and writes the reply.
 */
package com.velrino.odd;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOddService extends IInterface {
    public Bundle getStatus();

    public static abstract class Stub extends Binder implements IOddService {
        public Stub() {
            attachInterface(this, "com.velrino.odd.IOddService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.velrino.odd.IOddService");
                    return true;
                // Reply layout is the no-exception header, then a presence flag of 1 or 0, then
                // the Bundle if present; a reader must consume them in this order.
                case 1:
                    data.enforceInterface("com.velrino.odd.IOddService");
                    Bundle result = getStatus();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the bundle
                        // as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
