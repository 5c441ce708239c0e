/*
 * Server side of IHnlogin: a Binder that registers itself under the interface descriptor. Its
 * onTransact decodes each transaction code, checks the descriptor token, and calls the matching
 * abstract method. It then writes a no-exception marker followed by any result. asInterface turns
 * an IBinder into an IHnlogin, returning the local object when one is registered in this process
 * and a HnloginProxy otherwise.
 */
package com.telritec.henancatv.sdp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IHnlogin$Stub extends Binder
  implements IHnlogin
{
  public IHnlogin$Stub()
  {
    // Registering here is what lets queryLocalInterface in asInterface find this object within the
    // same process.
    attachInterface(this, "com.telritec.henancatv.sdp.IHnlogin");
  }

  public static IHnlogin asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface iin = binder.queryLocalInterface("com.telritec.henancatv.sdp.IHnlogin");
    // A local hit skips parceling entirely; the instanceof check rejects any other interface
    // registered under the same descriptor.
    if ((iin != null) && (iin instanceof IHnlogin))
      return (IHnlogin)iin;
    return new HnloginProxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int paramInt1, Parcel data, Parcel reply, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default:
      // Unknown codes defer to Binder's own handling.
      return super.onTransact(paramInt1, data, reply, paramInt2);
    // INTERFACE_TRANSACTION answers with the descriptor and needs no token check.
    case INTERFACE_TRANSACTION:
      reply.writeString("com.telritec.henancatv.sdp.IHnlogin");
      return true;
    case 1:
      data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      // Arguments are read in the order the proxy wrote them, and Java evaluates the three
      // readString calls left to right.
      paramInt1 = Login(data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      reply.writeInt(paramInt1);
      return true;
    case 2:
      data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      String str = getPgt();
      reply.writeNoException();
      reply.writeString(str);
      return true;
    case 3:
      data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      str = getUrl();
      reply.writeNoException();
      reply.writeString(str);
      return true;
    case 4:
      data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      boolean bool = getLogState();
      reply.writeNoException();
      // The boolean travels as 1 or 0.
      reply.writeInt(bool ? 1 : 0);
      return true;
    case 5:
      data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      auth(data.readString(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      return true;
    case 6:
      data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      paramInt1 = getAuthState();
      reply.writeNoException();
      reply.writeInt(paramInt1);
      return true;
    // Case 7 has no body and falls out of the switch to the code below; every other case returns
    // inside the switch, so only code 7 reaches it.
    case 7:
    }
    data.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
    paramInt1 = reLogin();
    reply.writeNoException();
    reply.writeInt(paramInt1);
    return true;
  }
}
