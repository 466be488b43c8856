/*
 * Declares a binder interface with one call that sends a Bundle and gets a Bundle back.
 * Stub.asInterface returns the binder's local implementation when the binder lives in the same
 * process, and otherwise wraps it in Proxy. Proxy writes the request Bundle into a parcel, runs
 * the transaction, reads the reply Bundle and recycles the reply parcel.
 */
package app.installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderProxyBase;
import binder.BinderStubBase;
import binder.ParcelCodec;

public interface IGetInstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle data) throws RemoteException;

    abstract static class Stub extends BinderStubBase
        implements IGetInstallReferrerService {

        public static IGetInstallReferrerService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // The lookup is keyed by this descriptor string and returns non-null only for a binder
            // in the same process, so a remote binder falls through to a new Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (queryLocalInterface instanceof IGetInstallReferrerService) {
                return (IGetInstallReferrerService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy extends BinderProxyBase implements IGetInstallReferrerService {
            Proxy(IBinder remote) {
                super(remote);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle data) throws RemoteException {
                Parcel writeData = obtainRequest();
                ParcelCodec.writeParcelable(writeData, data);
                Parcel readData = transactForReply(writeData);
                // The reply parcel is read before it is recycled, so the returned Bundle no longer
                // depends on it.
                Bundle bundle = ParcelCodec.readParcelable(readData, Bundle.CREATOR);
                readData.recycle();
                return bundle;
            }
        }
    }

}
