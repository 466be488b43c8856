/*
 * Declares the callbacks the sign-in service delivers back over the binder. SignInCallbacksStub
 * maps incoming transaction codes onto these methods, and SignInServiceProxy.connect sends an
 * implementation as a binder alongside the connect request.
 */
package app.signin;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zaj;

public interface SignInCallbacks extends IInterface {

    void onSignInStatus(Status status);

    void onResolveResponse(zaj signInResponse);

    void onResolutionComplete(ConnectionResult connectionResult, zaa resolveAccountResponse);

    void onRevokeStatus(Status status);

    void onSignInAccount(Status status, GoogleSignInAccount signInAccount);
}
