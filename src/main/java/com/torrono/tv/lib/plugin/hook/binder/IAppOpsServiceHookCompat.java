package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IAppOpsServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IAppOpsServiceHookCompat extends AbstractHook {

    public IAppOpsServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IAppOpsServiceHookCompat newInstance(Context mContext) {
        return new IAppOpsServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        // Hooks the binder registered under Context.APP_OPS_SERVICE, using the AIDL interface name
        // given here.
        doSystemServiceHook("com.android.internal.app.IAppOpsService",
                Context.APP_OPS_SERVICE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Stub.asInterface checks queryLocalInterface first, so answering with mProxyObj hands
        // callers that object instead of a new stub wrapped around the binder.
        if ("queryLocalInterface".equals(method.getName())) {
            return mProxyObj;
        }
        // A new handler is built on every call.
        return IAppOpsServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }
}
