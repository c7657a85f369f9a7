/*
 * Binder interface for the ASM service. Stub is the service side: it unpacks a sendRequest
 * transaction and calls the implementation. Proxy is the client side: it packs the string into a
 * parcel and sends it. asInterface picks between them, returning the local object when caller and
 * service share a process and a Proxy over the remote binder otherwise. Both sides must agree on
 * the descriptor and the transaction code.
 */
package com.dorrotro.android.uaf.asm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The ASM's bound-service interface (what aidl would generate from
 * {@code interface IUafAsmService { String sendRequest(String request); }}): one call that takes
 * the ASM request JSON and returns its response.
 */
public interface IUafAsmService extends IInterface {

    String sendRequest(String request) throws RemoteException;

    abstract class Stub extends Binder implements IUafAsmService {
        /**
         * Checked on every incoming call; enforceInterface refuses a client that wrote another
         * token.
         */
        private static final String DESCRIPTOR = "com.dorrotro.android.uaf.asm.service.IUafAsmService";
        /**
         * The first user transaction code; a second method would need the next code on both sides.
         */
        static final int TRANSACTION_sendRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUafAsmService asInterface(IBinder binder) {
            // A null binder yields null instead of a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUafAsmService) {
                return (IUafAsmService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendRequest) {
                // The token is read before the request string because writeInterfaceToken wrote it
                // first; both sides must keep this order.
                data.enforceInterface(DESCRIPTOR);
                String result = sendRequest(data.readString());
                // The reply always starts with the no-exception header, which the proxy's
                // readException consumes before it reads the string.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Unknown codes go to Binder, which handles the system transactions and returns false
            // for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUafAsmService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String sendRequest(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(request);
                    // Blocks until the service replies; flags 0 makes it a two-way call.
                    remote.transact(TRANSACTION_sendRequest, data, reply, 0);
                    // Rethrows any exception the service side wrote, before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool on every path, including when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
