/*
 * Turns incoming binder transactions into calls on the SignInCallbacks methods, registered under
 * the callback interface descriptor. For each handled code it unmarshals the arguments from the
 * input parcel with ParcelCodec, in the order the sender wrote them, calls the matching method and
 * writes a success reply.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zaj;

import app.binder.BaseStub;
import app.binder.ParcelCodec;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected boolean dispatchTransaction(int id, Parcel in, Parcel out, int flags) {
        // Codes map as 3 to onResolutionComplete, 4 to onSignInStatus, 6 to onRevokeStatus, 7 to
        // onSignInAccount and 8 to onResolveResponse. Any other code, such as 5, returns false
        // without writing a reply.
        switch (id) {
            case 3:
                this.onResolutionComplete(ParcelCodec.createParcelable(in, ConnectionResult.CREATOR), ParcelCodec.createParcelable(in, zaa.CREATOR));
                break;
            case 4:
                this.onSignInStatus(ParcelCodec.createParcelable(in, Status.CREATOR));
                break;
            case 6:
                this.onRevokeStatus(ParcelCodec.createParcelable(in, Status.CREATOR));
                break;
            case 7:
                this.onSignInAccount(ParcelCodec.createParcelable(in, Status.CREATOR), ParcelCodec.createParcelable(in, GoogleSignInAccount.CREATOR));
                break;
            case 8:
                this.onResolveResponse(ParcelCodec.createParcelable(in, zaj.CREATOR));
                break;
            default:
                return false;
        }
        // Writes the no-exception header so the caller reads the reply as successful; reached only
        // for handled codes.
        out.writeNoException();
        return true;
    }
}
