package app.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.BaseProxy;
import app.binder.ParcelCodec;

public final class SignInServiceClient extends BaseProxy {
    SignInServiceClient(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Writes the request and then the callback binder, in that order, and sends transaction code
     * 12. The service side must read them in the same order.
     */
    public final void signIn(AccountRequestWrapper accountRequestWrapper, SignInCallbacks signinCallbacks) throws RemoteException {
        Parcel data = this.obtainData();
        ParcelCodec.writeParcelable(data, accountRequestWrapper);
        ParcelCodec.writeStrongBinder(data, signinCallbacks);
        this.transact(12, data);
    }
}
