/*
 * Receives incoming binder transactions for the sign-in callbacks interface and routes them by
 * code.
 */
package app.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3: {
                zac.zaa(data, ConnectionResult.CREATOR);
                zac.zaa(data, SignInResponse.CREATOR);
                break;
            }
            case 4:
            case 6: {
                zac.zaa(data, Status.CREATOR);
                break;
            }
            case 7: {
                zac.zaa(data, Status.CREATOR);
                zac.zaa(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 9: {
                zac.zaa(data, ScopesResponse.CREATOR);
                break;
            }
            case 8: {
                ConnectionResultResponse connectionResultResponse = (ConnectionResultResponse) zac.zaa(data, ConnectionResultResponse.CREATOR);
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
