package com.telritec.henancatv.sdp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IHnlogin. Codes 1 to 7 map to Login, getPgt, getUrl, getLogState, auth,
 * getAuthState and reLogin, and must match HnloginProxy.
 */
public abstract class IHnlogin$Stub extends Binder
  implements IHnlogin
{
  public IHnlogin$Stub()
  {
    attachInterface(this, "com.telritec.henancatv.sdp.IHnlogin");
  }

  public static IHnlogin asInterface(IBinder paramIBinder)
  {
    // A null binder gives null. A same-process object is returned directly with no parceling, and
    // anything else is wrapped in a proxy.
    if (paramIBinder == null)
      return null;
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.telritec.henancatv.sdp.IHnlogin");
    if ((localIInterface != null) && (localIInterface instanceof IHnlogin))
      return (IHnlogin)localIInterface;
    return new HnloginProxy(paramIBinder);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default:
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    case 1598968902:
      // Descriptor query. It is answered with the interface name and skips the enforceInterface
      // check.
      paramParcel2.writeString("com.telritec.henancatv.sdp.IHnlogin");
      return true;
    case 1:
      // Rejects a parcel whose token is not this descriptor.
      paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      // Arguments are read in the order the proxy writes them, so reordering either side swaps the
      // values.
      paramInt1 = Login(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      paramParcel2.writeInt(paramInt1);
      return true;
    case 2:
      paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      String str = getPgt();
      paramParcel2.writeNoException();
      paramParcel2.writeString(str);
      return true;
    case 3:
      paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      str = getUrl();
      paramParcel2.writeNoException();
      paramParcel2.writeString(str);
      return true;
    case 4:
      paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      boolean bool = getLogState();
      paramParcel2.writeNoException();
      // The boolean travels as 1 or 0, and the proxy treats any non-zero value as true.
      paramParcel2.writeInt(bool ? 1 : 0);
      return true;
    case 5:
      paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      auth(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    case 6:
      paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
      paramInt1 = getAuthState();
      paramParcel2.writeNoException();
      paramParcel2.writeInt(paramInt1);
      return true;
    case 7:
    }
    // Only case 7 falls out of the switch into this reLogin path. A new case that does not return
    // would also run reLogin.
    paramParcel1.enforceInterface("com.telritec.henancatv.sdp.IHnlogin");
    paramInt1 = reLogin();
    paramParcel2.writeNoException();
    paramParcel2.writeInt(paramInt1);
    return true;
  }
}
