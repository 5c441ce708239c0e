package com.huawei.android.hwpay.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Huawei pay service's AIDL callback (IRemoteServiceCallback), which can't be had
 * here: the service asks the app to start one of its screens.
 */
public interface IRemoteServiceCallback extends IInterface {

    void startActivity(String packageName, String className, int flags, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.huawei.android.hwpay.service.IRemoteServiceCallback";
        static final int TRANSACTION_startActivity = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_startActivity) {
                data.enforceInterface(DESCRIPTOR);
                String packageName = data.readString();
                String className = data.readString();
                int activityFlags = data.readInt();
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                startActivity(packageName, className, activityFlags, extras);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
