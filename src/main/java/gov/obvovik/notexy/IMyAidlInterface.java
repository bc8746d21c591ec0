/*
 * Binder interface with one call, getMessage, which returns a string across processes. Stub is the
 * serving side: a subclass supplies getMessage, and onTransact checks the interface token for
 * transaction code 1, calls it, then writes a no-exception marker followed by the string.
 * asInterface gives a caller the local object when the binder lives in the same process. Otherwise
 * it wraps the binder in a Proxy, which writes the token, sends code 1 and reads back the
 * exception status and then the string, in the same order.
 */
package gov.obvovik.notexy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface
{
  String getMessage()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMyAidlInterface
  {
    private static final String DESCRIPTOR = "gov.obvovik.notexy.IMyAidlInterface";
    static final int TRANSACTION_getMessage = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IMyAidlInterface asInterface(IBinder binder)
    {
      // A null binder yields null rather than a proxy.
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // A local interface is found only when the Stub lives in this process, so calls go directly
      // without parceling.
      if ((localInterface != null) && ((localInterface instanceof IMyAidlInterface)))
        return (IMyAidlInterface)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Unknown codes go to Binder; the getMessage case falls out of the switch into the code
      // below it.
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      // The reply holds only the descriptor.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_getMessage:
      }
      data.enforceInterface(DESCRIPTOR);
      String result = getMessage();
      // The marker must precede the string because the proxy reads exception status first.
      reply.writeNoException();
      reply.writeString(result);
      return true;
    }

    private static class Proxy
      implements IMyAidlInterface
    {
      private IBinder remote;

      Proxy(IBinder remote)
      {
        this.remote = remote;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public String getMessage()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make this a blocking call that returns after the reply is filled.
          this.remote.transact(TRANSACTION_getMessage, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          // Recycled in finally so both parcels return to the pool even when readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
