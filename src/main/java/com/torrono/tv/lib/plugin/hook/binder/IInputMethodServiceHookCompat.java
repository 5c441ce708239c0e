package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IInputMethodServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IInputMethodServiceHookCompat extends AbstractHook {

    public IInputMethodServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IInputMethodServiceHookCompat newInstance(Context mContext) {
        return new IInputMethodServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        doSystemServiceHook("com.android.internal.view.IInputMethodManager",
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Stub.asInterface checks queryLocalInterface first; returning mProxyObj means callers get
        // that object rather than a new stub proxy around the raw binder.
        if ("queryLocalInterface".equals(
                method.getName())) {
            return mProxyObj;
        }
        // Every other call goes to a new handler with mRawObj.
        return IInputMethodServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }
}
