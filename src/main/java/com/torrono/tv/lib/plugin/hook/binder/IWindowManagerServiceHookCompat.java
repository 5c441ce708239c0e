package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IWindowManagerServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IWindowManagerServiceHookCompat extends AbstractHook {

    public IWindowManagerServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IWindowManagerServiceHookCompat newInstance(Context mContext) {
        return new IWindowManagerServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        doSystemServiceHook("android.view.IWindowManager",
                Context.WINDOW_SERVICE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Because Stub.asInterface checks queryLocalInterface first, returning mProxyObj makes it
        // hand back that object rather than a new stub proxy.
        if ("queryLocalInterface".equals(
                method.getName())) {
            return mProxyObj;
        }
        // Each call builds a new handler and passes it mRawObj.
        return IWindowManagerServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }
}
