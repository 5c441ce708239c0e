package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IDreamManagerServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IPowerManagerServiceHookCompat extends AbstractHook {

    public IPowerManagerServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IPowerManagerServiceHookCompat newInstance(Context mContext) {
        return new IPowerManagerServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        doSystemServiceHook("android.os.IPowerManager",
                Context.POWER_SERVICE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Stub.asInterface consults queryLocalInterface first, so its callers receive mProxyObj
        // instead of a stub proxy over the raw binder.
        if ("queryLocalInterface".equals(
                method.getName())) {
            return mProxyObj;
        }
        // Every other method goes to a fresh handler instance on each call, together with mRawObj.
        return IDreamManagerServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }
}
