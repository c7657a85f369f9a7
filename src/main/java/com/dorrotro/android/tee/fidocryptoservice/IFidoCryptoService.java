/*
 * Binder IPC interface for a crypto service with two calls: process, taking a JSON string, and
 * processMatcher, taking a byte and a byte array; each returns a string. Stub is the service-side
 * base: onTransact checks the interface token, reads arguments in the order Proxy wrote them,
 * calls the implementation and writes the string reply. Clients call asInterface and get either
 * the local object, when it is in the same process, or a Proxy that marshals calls over the
 * binder. A static default implementation, settable once, serves calls whose transaction the
 * remote does not handle.
 */
package com.dorrotro.android.tee.fidocryptoservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFidoCryptoService extends android.os.IInterface {
  String DESCRIPTOR = "com.dorrotro.android.tee.fidocryptoservice.IFidoCryptoService";

  /**
   * Every method returns null, including asBinder.
   */
  class Default implements IFidoCryptoService {

    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public String process(String json) {
      return null;
    }

    @Override
    public String processMatcher(byte cryReq, byte[] m) {
      return null;
    }
  }

  abstract class Stub extends Binder implements IFidoCryptoService {
    /**
     * These codes are the only link between Proxy and onTransact, so both sides must use the same
     * values.
     */
    static final int TRANSACTION_process = (IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_processMatcher = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    public static IFidoCryptoService asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // queryLocalInterface finds the object only when it lives in this process, so no marshalling
      // is needed; otherwise the binder is wrapped in a Proxy.
      IInterface iin =  obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IFidoCryptoService))) {
        return ((IFidoCryptoService)iin);
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      String _result;
      switch (code) {
        // Replies with the descriptor so a caller can check which interface this binder
        // implements.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return (true);
        }
        case TRANSACTION_process:
          data.enforceInterface(DESCRIPTOR);
          _result = this.process(data.readString());
          reply.writeNoException();
          reply.writeString(_result);
          return (true);

        case TRANSACTION_processMatcher:
          // enforceInterface rejects a parcel whose token is not DESCRIPTOR. Arguments are read as
          // byte then array, the order processMatcher writes them.
          data.enforceInterface(DESCRIPTOR);
          _result = this.processMatcher(data.readByte(), data.createByteArray());
          reply.writeNoException();
          reply.writeString(_result);
          return (true);

        default:
          break;
      }
      // Unknown codes are passed to Binder's own handling.
      return (super.onTransact(code, data, reply, flags));
    }

    private static class Proxy implements IFidoCryptoService {
      public static IFidoCryptoService sDefaultImpl;
      private IBinder mRemote;

      Proxy(IBinder remote) {
        this.mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return (mRemote);
      }

      public String getInterfaceDescriptor() {
        return (DESCRIPTOR);
      }

      @Override
      public String process(String json) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(json);
          // transact returns false when the remote did not handle the code. Only then is the
          // default implementation tried, and the reply parcel is left unread.
          boolean _bool =  mRemote.transact(TRANSACTION_process, _data, _reply,0);
          if (!(_bool) && (Stub.getDefaultImpl() != null)) {
            return (Stub.getDefaultImpl().process(json));
          }
          // readException rethrows any exception the service wrote before the result.
          _reply.readException();
          _result = _reply.readString();
        } finally {
          // Both parcels come from Parcel.obtain and are recycled even after an exception or the
          // early default-implementation return.
          _reply.recycle();
          _data.recycle();
        }
        return (_result);
      }

      @Override
      public String processMatcher(byte cryReq, byte[] m)
          throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByte(cryReq);
          _data.writeByteArray(m);
          boolean _bool =  mRemote.transact(TRANSACTION_processMatcher, _data, _reply,0);
          if (!(_bool) && (Stub.getDefaultImpl() != null)) {
            return (Stub.getDefaultImpl().processMatcher(cryReq, m));
          }
          _reply.readException();
          _result = _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
        return (_result);
      }
    }

    public static boolean setDefaultImpl(IFidoCryptoService impl) {
      // Once an implementation is set, any further call throws; before that, a null argument just
      // returns false.
      if ((Stub.Proxy.sDefaultImpl != null)) {
        throw (new IllegalStateException("setDefaultImpl() called twice"));
      }
      if ((impl != null)) {
        Proxy.sDefaultImpl = (impl);
        return (true);
      }
      return (false);
    }

    public static IFidoCryptoService getDefaultImpl() {
      return (Stub.Proxy.sDefaultImpl);
    }
  }

  String process(String json)
      throws RemoteException;

  String processMatcher(byte cryReq, byte[] m)
      throws RemoteException;
}
