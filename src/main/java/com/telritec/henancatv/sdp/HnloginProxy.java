/*
 * Client side of the IHnlogin binder interface. Each method packs its arguments into a Parcel
 * headed by the interface descriptor and sends them to the remote binder under a fixed transaction
 * code. It then rethrows any exception the remote reported and reads back the result. Codes 1 to 7
 * map to Login, getPgt, getUrl, getLogState, auth, getAuthState and reLogin, and must match the
 * switch in IHnlogin$Stub.onTransact. Both parcels are recycled in finally, so they go back to the
 * pool even when transact or readException throws.
 */
package com.telritec.henancatv.sdp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class HnloginProxy
  implements IHnlogin
{
  /**
   * Binder of the remote object; every call goes through it, and asBinder hands it out.
   */
  private IBinder remote;

  HnloginProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public final int Login(String paramString1, String paramString2, String paramString3)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      // Strings are written in argument order, and the stub reads them back in the same order, so
      // swapping writes would swap parameters on the far side.
      data.writeString(paramString1);
      data.writeString(paramString2);
      data.writeString(paramString3);
      // Flag 0 makes this a blocking two-way call that waits for the reply parcel.
      this.remote.transact(1, data, reply, 0);
      // Throws here if the remote wrote an exception instead of a result, so the int is read only
      // after a successful call.
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public final void auth(String paramString1, String paramString2, String paramString3, String paramString4)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      data.writeString(paramString1);
      data.writeString(paramString2);
      data.writeString(paramString3);
      data.writeString(paramString4);
      // Code 5 returns no value; the reply carries only the exception status.
      this.remote.transact(5, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int getAuthState()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(6, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  /**
   * Returns the same descriptor that is written as the token on every request.
   */
  public final String getInterfaceDescriptor()
  {
    return "com.telritec.henancatv.sdp.IHnlogin";
  }

  @Override
  public final boolean getLogState()
    throws RemoteException
  {
    boolean result = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
      // Any nonzero int decodes to true; the stub writes 1 or 0.
      int i = reply.readInt();
      if (i != 0)
        result = true;
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getPgt()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      return reply.readString();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getUrl()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      this.remote.transact(3, data, reply, 0);
      reply.readException();
      return reply.readString();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final int reLogin()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.telritec.henancatv.sdp.IHnlogin");
      // Code 7 is the case the stub handles after falling out of its switch.
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
