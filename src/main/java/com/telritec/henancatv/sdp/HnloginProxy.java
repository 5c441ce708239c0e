package com.telritec.henancatv.sdp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IHnlogin. Each call writes the descriptor token, then its arguments, and sends
 * the code the Stub expects. It then reads the exception header before the result.
 */
final class HnloginProxy
  implements IHnlogin
{
  private IBinder remote;

  HnloginProxy(IBinder paramIBinder)
  {
    this.remote = paramIBinder;
  }

  @Override
  public final int Login(String paramString1, String paramString2, String paramString3)
    throws RemoteException
  {
    // Both parcels come from the shared pool. They are recycled in finally even when transact or
    // readException throws, so they must not be used afterwards.
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      localParcel1.writeString(paramString1);
      localParcel1.writeString(paramString2);
      localParcel1.writeString(paramString3);
      // Flag 0 makes the call synchronous, so it blocks until the remote side replies.
      this.remote.transact(1, localParcel1, localParcel2, 0);
      // This rethrows an exception written by the remote side. It must come before the result is
      // read, because the reply starts with that header.
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public final IBinder asBinder()
  {
    // Returns the remote binder, not this proxy, so asInterface on it yields the same remote
    // object.
    return this.remote;
  }

  @Override
  public final void auth(String paramString1, String paramString2, String paramString3, String paramString4)
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      localParcel1.writeString(paramString1);
      localParcel1.writeString(paramString2);
      localParcel1.writeString(paramString3);
      localParcel1.writeString(paramString4);
      // auth returns nothing, so the reply holds only the exception header.
      this.remote.transact(5, localParcel1, localParcel2, 0);
      localParcel2.readException();
      return;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public final int getAuthState()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(6, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  public final String getInterfaceDescriptor()
  {
    // This must equal the token the Stub enforces, or every call would be rejected.
    return "com.telritec.henancatv.sdp.IHnlogin";
  }

  @Override
  public final boolean getLogState()
    throws RemoteException
  {
    boolean bool2 = false;
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(4, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      // Any non-zero value counts as true. For example, 2 gives true and 0 gives false.
      if (i != 0)
        bool2 = true;
      boolean bool1 = bool2;
      return bool1;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public final String getPgt()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(2, localParcel1, localParcel2, 0);
      localParcel2.readException();
      // This is null if the remote side wrote a null string.
      String str = localParcel2.readString();
      return str;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public final String getUrl()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(3, localParcel1, localParcel2, 0);
      localParcel2.readException();
      String str = localParcel2.readString();
      return str;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }

  @Override
  public final int reLogin()
    throws RemoteException
  {
    Parcel localParcel1 = Parcel.obtain();
    Parcel localParcel2 = Parcel.obtain();
    try
    {
      localParcel1.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(7, localParcel1, localParcel2, 0);
      localParcel2.readException();
      int i = localParcel2.readInt();
      return i;
    }
    finally
    {
      localParcel2.recycle();
      localParcel1.recycle();
    }
  }
}
