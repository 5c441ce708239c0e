// Stand-in for the China Mobile box player service's AIDL interface, which can't be had here:
// the version call, asked of the "CMCCPlayerService" binder over the AIDL convention.
package com.chinamobile.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICMCCPlayerService extends IInterface {
    String getVersion() throws RemoteException;

    abstract class Stub extends Binder implements ICMCCPlayerService {
        static final String DESCRIPTOR = "com.chinamobile.aidl.ICMCCPlayerService";

        public static ICMCCPlayerService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICMCCPlayerService) {
                return (ICMCCPlayerService) local;
            }
            return new ICMCCPlayerService() {
                @Override
                public String getVersion() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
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
    }
}
