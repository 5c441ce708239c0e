package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IDreamManagerServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IDreamManagerServiceHookCompat extends AbstractHook {

    public IDreamManagerServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IDreamManagerServiceHookCompat newInstance(Context mContext) {
        return new IDreamManagerServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {

        // The service name is given as the literal "dreams" rather than a Context constant.
        doSystemServiceHook("android.service.dreams.IDreamManager",
                "dreams");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Answering queryLocalInterface with mProxyObj makes Stub.asInterface return that object
        // instead of building a stub proxy over the raw binder.
        if ("queryLocalInterface".equals(
                method.getName())) {
            return mProxyObj;
        }

        return IDreamManagerServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }
}
