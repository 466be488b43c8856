/*
 * Receives sign-in service callbacks through the binder stub and discards every one. Four of the
 * five methods are final, leaving only onResolveResponse open for a subclass to override.
 */
package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zaj;

public class NoOpSignInCallbacks extends SignInCallbacksStub {
    @Override
    public final void onSignInStatus(Status status) {}

    @Override
    public final void onResolutionComplete(ConnectionResult connectionResult, zaa resolveAccountResponse) {}

    @Override
    public final void onRevokeStatus(Status status) {}

    @Override
    public final void onSignInAccount(Status status, GoogleSignInAccount signInAccount) {}

    @Override
    public void onResolveResponse(zaj signInResponse) {}
}
