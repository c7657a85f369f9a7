/*
 * Binder plumbing for a single int-returning call: the service subclasses Stub and implements
 * checkRootStatus, and a client wraps the IBinder it receives with asInterface. Proxy and Stub
 * must share DESCRIPTOR and the FIRST_CALL_TRANSACTION code, or the call is rejected or falls
 * through.
 */
package app.di;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of RootService (the AIDL file it was generated from is not in the sources):
 * one call that answers the root status as a service code.
 */
public interface RemoteRootServiceInterface extends IInterface {
    int checkRootStatus() throws RemoteException;

    abstract class Stub extends Binder implements RemoteRootServiceInterface {
        private static final String DESCRIPTOR = "app.di.RemoteRootServiceInterface";
        private static final int TRANSACTION_CHECK = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when bound in this process, else a proxy that transacts with it. */
        public static RemoteRootServiceInterface asInterface(IBinder binder) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteRootServiceInterface) return (RemoteRootServiceInterface) local;
            return new RemoteRootServiceInterface() {
                @Override
                public int checkRootStatus() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Blocks until the reply is written, since flags 0 requests a two-way
                        // call; a dead service surfaces as RemoteException.
                        binder.transact(TRANSACTION_CHECK, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than the one check, such as the platform's interface query, go to
            // Binder's default handling.
            if (code != TRANSACTION_CHECK) return super.onTransact(code, data, reply, flags);
            // Throws SecurityException when the parcel's token is not DESCRIPTOR, before the
            // service method runs.
            data.enforceInterface(DESCRIPTOR);
            int rooted = checkRootStatus();
            reply.writeNoException();
            // Written after writeNoException, matching the proxy's readException then readInt
            // order.
            reply.writeInt(rooted);
            return true;
        }
    }
}
