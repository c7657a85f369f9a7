package app.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import app.binder.BaseStub;
import app.binder.ParcelCodec;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3: {
                ParcelCodec.createParcelable(data, ConnectionResult.CREATOR);
                ParcelCodec.createParcelable(data, SignInResponse.CREATOR);
                break;
            }
            case 4:
            case 6: {
                ParcelCodec.createParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                ParcelCodec.createParcelable(data, Status.CREATOR);
                ParcelCodec.createParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 9: {
                ParcelCodec.createParcelable(data, ScopesResponse.CREATOR);
                break;
            }
            case 8: {
                ConnectionResultResponse connectionResultResponse = ParcelCodec.createParcelable(data, ConnectionResultResponse.CREATOR);
                this.onResult(connectionResultResponse);
                break;
            }
            default: {
                return false;
            }
        }
        reply.writeNoException();
        return true;
    }
}
