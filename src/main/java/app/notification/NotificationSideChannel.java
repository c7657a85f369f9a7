/*
 * Binder interface for notify, cancel and cancelAll calls between processes. Stub receives
 * transactions and dispatches them to the implementation's three methods. Proxy, chosen by
 * asInterface when no matching local object exists, packs the arguments into a Parcel and sends
 * them one-way. Both sides share the interface token and the three transaction codes, and Stub
 * must read each argument in exactly the order Proxy writes it.
 */
package app.notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationSideChannel extends IInterface {

  /** Local-side IPC implementation stub class. */
  abstract class Stub extends Binder implements NotificationSideChannel {
    /** Attaches this implementation, so a same-process lookup finds it. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /** Delivers each incoming call, read in the order the Proxy writes it, to the implementation. */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        // Answers an interface query with the token, so a caller can check which interface this
        // binder serves.
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_notify: {
          // Throws SecurityException if the parcel's leading token is not DESCRIPTOR, before any
          // argument is read.
          data.enforceInterface(DESCRIPTOR);
          String packageName = data.readString();
          int id = data.readInt();
          String tag = data.readString();
          // A leading int says whether a Notification follows. Proxy writes 1 for present and 0
          // for null, and any nonzero value is read as present.
          Notification notification = data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null;
          notify(packageName, id, tag, notification);
          return true;
        }
        case TRANSACTION_cancel: {
          data.enforceInterface(DESCRIPTOR);
          String packageName = data.readString();
          int id = data.readInt();
          String tag = data.readString();
          cancel(packageName, id, tag);
          return true;
        }
        case TRANSACTION_cancelAll:
          data.enforceInterface(DESCRIPTOR);
          cancelAll(data.readString());
          return true;
        default:
          // Unknown codes go to Binder, which handles its own system transactions and returns
          // false for the rest.
          return super.onTransact(code, data, reply, flags);
      }
    }

    /**
     * Cast an IBinder object into an android.support.v4.app.INotificationSideChannel interface,
     * generating a proxy if needed.
     */
    public static NotificationSideChannel asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // A binder in the same process yields the attached Stub itself, so calls skip parceling.
      // Otherwise, or when the local object is of another type, a Proxy wraps the binder.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof NotificationSideChannel))) {
        return ((NotificationSideChannel) iin);
      }
      return new Proxy(obj);
    }

    public static NotificationSideChannel getDefaultImpl() {
      return Proxy.defaultImpl;
    }

    private static class Proxy implements NotificationSideChannel {

      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      /**
       * Shared by all proxies. While it is null, a transact that returns false is simply dropped.
       */
      public static NotificationSideChannel defaultImpl;

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void notify(String packageName, int id, String tag, Notification notification)
          throws RemoteException {
        // Parcels come from a pool, and the finally block returns this one even when writing or
        // transact throws.
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(id);
          _data.writeString(tag);
          // Writes the presence flag that Stub reads at the same position, just before the
          // notification body.
          if ((notification != null)) {
            _data.writeInt(1);
            notification.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // With FLAG_ONEWAY and no reply parcel, the call does not wait for the remote
          // implementation to finish. Only a false status leads to the default-implementation
          // fallback.
          boolean _status = remote.transact(Stub.TRANSACTION_notify, _data, null, IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().notify(packageName, id, tag, notification);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void cancel(String packageName, int id, String tag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          // Same layout as notify without the notification: token, package name, id, tag.
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          _data.writeInt(id);
          _data.writeString(tag);
          boolean _status = remote.transact(Stub.TRANSACTION_cancel, _data, null, IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().cancel(packageName, id, tag);
            return;
          }
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void cancelAll(String packageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(packageName);
          boolean _status = remote.transact(Stub.TRANSACTION_cancelAll, _data, null, IBinder.FLAG_ONEWAY);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().cancelAll(packageName);
            return;
          }
        } finally {
          _data.recycle();
        }
      }
    }

    private static final String DESCRIPTOR = "android.support.v4.app.INotificationSideChannel";
  }

  /**
   * Codes count up from FIRST_CALL_TRANSACTION in method order. Stub and Proxy both rely on them,
   * so inserting a method shifts the codes of every method after it.
   */
  static final int TRANSACTION_notify = (IBinder.FIRST_CALL_TRANSACTION);

  static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 1);

  static final int TRANSACTION_cancelAll = (IBinder.FIRST_CALL_TRANSACTION + 2);

  void notify(String packageName, int id, String tag, Notification notif) throws RemoteException;

  void cancel(String packageName, int id, String tag) throws RemoteException;

  void cancelAll(String packageName) throws RemoteException;
}
