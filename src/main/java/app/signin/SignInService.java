/*
 * Declares the one connect call to the remote sign-in service, whose results come back through the
 * supplied callbacks.
 */
package app.signin;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zah;

public interface SignInService extends IInterface {

    void connect(zah connectRequest, SignInCallbacks signInCallbacks) throws RemoteException;
}
