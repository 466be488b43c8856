/*
 * Client-side binder proxy that marshals connect calls to the remote sign-in service.
 */
package app.signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zah;

import app.binder.BaseProxy;
import app.binder.ParcelCodec;

public final class SignInServiceProxy extends BaseProxy implements SignInService {

    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    @Override
    public final void connect(zah connectRequest, SignInCallbacks signInCallbacks) throws RemoteException {
        // Parcel reads are positional, so the request must be written before the callbacks binder
        // to match what the receiver expects; the call is sent as transaction 12.
        Parcel in = this.obtainData();
        ParcelCodec.writeParcelable(in, connectRequest);
        ParcelCodec.writeStrongBinder(in, signInCallbacks);
        this.transact(12, in);
    }
}
