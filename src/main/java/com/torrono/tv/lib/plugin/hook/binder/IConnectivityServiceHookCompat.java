package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IConnectivityServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IConnectivityServiceHookCompat extends AbstractHook {

    public IConnectivityServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IConnectivityServiceHookCompat newInstance(Context mContext) {
        return new IConnectivityServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        doSystemServiceHook("android.net.IConnectivityManager",
                Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Stub.asInterface calls queryLocalInterface before anything else; returning mProxyObj
        // makes it hand back that object rather than wrap the raw binder in a new stub proxy.
        if ("queryLocalInterface".equals(
                method.getName())) {
            return mProxyObj;
        }
        // Every other method goes to a freshly built handler, together with mRawObj.
        return IConnectivityServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }

}
