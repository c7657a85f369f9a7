/*
 * Binder client for the sign-in service interface.
 */
package app.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class SignInServiceClient extends zaa {
    SignInServiceClient(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Takes the parcel from zaa(), then passes it to zac.zad with the wrapper and to zac.zae with
     * the callbacks. It finally hands the parcel to zac with code 12; a RemoteException reaches
     * the caller.
     */
    public final void signIn(AccountRequestWrapper accountRequestWrapper, SignInCallbacks signinCallbacks) throws RemoteException {
        Parcel data = this.zaa();
        zac.zad(data, accountRequestWrapper);
        zac.zae(data, signinCallbacks);
        this.zac(12, data);
    }
}
