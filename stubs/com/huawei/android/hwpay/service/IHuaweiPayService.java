package com.huawei.android.hwpay.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Huawei pay service's AIDL interface (IHuaweiPayService), which can't be had
 * here: the binder plumbing only (Stub.asInterface), as the pay plugin helper binds it.
 */
public interface IHuaweiPayService extends IInterface {

    abstract class Stub extends Binder implements IHuaweiPayService {
        private static final String DESCRIPTOR = "com.huawei.android.hwpay.service.IHuaweiPayService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHuaweiPayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHuaweiPayService) {
                return (IHuaweiPayService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IHuaweiPayService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
