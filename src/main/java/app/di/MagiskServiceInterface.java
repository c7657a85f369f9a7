/*
 * Binder plumbing for one call: the service side extends Stub and implements checkMagiskStatus,
 * and a client passes the IBinder it is given to asInterface. Both sides tag every parcel with
 * DESCRIPTOR and use the FIRST_CALL_TRANSACTION code, so they must agree on both; the int crosses
 * the process boundary unchanged.
 */
package app.di;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of MagiskService (the AIDL file it was generated from is not in the sources):
 * one call that answers the Magisk status as a service code.
 */
public interface MagiskServiceInterface extends IInterface {
    int checkMagiskStatus() throws RemoteException;

    abstract class Stub extends Binder implements MagiskServiceInterface {
        private static final String DESCRIPTOR = "app.di.MagiskServiceInterface";
        private static final int TRANSACTION_CHECK = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // attachInterface lets queryLocalInterface return this object in the same process, so
            // local callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when bound in this process, else a proxy that transacts with it. */
        public static MagiskServiceInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MagiskServiceInterface) return (MagiskServiceInterface) local;
            return new MagiskServiceInterface() {
                @Override
                public int checkMagiskStatus() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Flags 0 makes the call synchronous: it blocks until the service has
                        // written the reply.
                        binder.transact(TRANSACTION_CHECK, data, reply, 0);
                        // Rethrows an exception the service side wrote, before the int is read.
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        // Recycled in finally so the pooled parcels are returned even when the
                        // transaction throws.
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
            if (code != TRANSACTION_CHECK) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            int status = checkMagiskStatus();
            // The header must precede the int, because the proxy reads the exception slot first.
            reply.writeNoException();
            reply.writeInt(status);
            return true;
        }
    }
}
