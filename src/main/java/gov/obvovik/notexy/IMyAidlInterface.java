package gov.obvovik.notexy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IMyAidlInterface extends IInterface
{
  public abstract String getMessage()
    throws RemoteException;

  /**
   * Server side. Subclasses implement getMessage, and transaction code 1 is routed to it.
   */
  public static abstract class Stub extends Binder
    implements IMyAidlInterface
  {
    private static final String DESCRIPTOR = "gov.obvovik.notexy.IMyAidlInterface";
    static final int TRANSACTION_getMessage = 1;

    public Stub()
    {
      attachInterface(this, "gov.obvovik.notexy.IMyAidlInterface");
    }

    public static IMyAidlInterface asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null)
        return null;
      // A binder from the same process returns its local object, so calls skip parceling. Only a
      // remote binder gets wrapped in a Proxy.
      IInterface localIInterface = paramIBinder.queryLocalInterface("gov.obvovik.notexy.IMyAidlInterface");
      if ((localIInterface != null) && ((localIInterface instanceof IMyAidlInterface)))
        return (IMyAidlInterface)localIInterface;
      return new Proxy(paramIBinder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default:
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // IBinder.INTERFACE_TRANSACTION: the reply holds only the descriptor.
      case 1598968902:
        paramParcel2.writeString("gov.obvovik.notexy.IMyAidlInterface");
        return true;
      // Falls out of the switch into the getMessage handling below.
      case 1:
      }
      // Throws SecurityException unless the caller wrote this descriptor as its interface token,
      // as Proxy does.
      paramParcel1.enforceInterface("gov.obvovik.notexy.IMyAidlInterface");
      String str = getMessage();
      // The exception header must come before the result, because the proxy reads it first with
      // readException.
      paramParcel2.writeNoException();
      paramParcel2.writeString(str);
      return true;
    }

    private static class Proxy
      implements IMyAidlInterface
    {
      private IBinder remote;

      Proxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public String getInterfaceDescriptor()
      {
        return "gov.obvovik.notexy.IMyAidlInterface";
      }

      public String getMessage()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("gov.obvovik.notexy.IMyAidlInterface");
          // Flag 0 makes the call synchronous: it blocks until the reply arrives.
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
