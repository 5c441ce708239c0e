package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;
import android.os.Build;

import com.torrono.tv.lib.plugin.handler.binder.IMountServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IMountServiceHookCompat extends AbstractHook {

    public IMountServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IMountServiceHookCompat newInstance(Context mContext) {
        return new IMountServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        // From API 26 the "mount" service is reached through IStorageManager, so only the
        // interface name switches while the service name stays the same.
        if (Build.VERSION.SDK_INT >= 26) { //8.0
            doSystemServiceHook("android.os.storage.IStorageManager",
                    "mount");
        } else {
            doSystemServiceHook("android.os.storage.IMountService",
                    "mount");
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Returning mProxyObj here makes Stub.asInterface hand back that object rather than a new
        // stub proxy.
        if ("queryLocalInterface".equals(method.getName())) {
            return mProxyObj;
        }
        return IMountServiceHandlerDefault.newInstance(mContext).handle(proxy, method, args,
                mRawObj);
    }
}
