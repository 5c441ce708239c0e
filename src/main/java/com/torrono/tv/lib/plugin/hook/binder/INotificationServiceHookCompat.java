package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.INotificationServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class INotificationServiceHookCompat extends AbstractHook {

    public INotificationServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static INotificationServiceHookCompat newInstance(Context mContext) {
        return new INotificationServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        doSystemServiceHook("android.app.INotificationManager",
                Context.NOTIFICATION_SERVICE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Stub.asInterface calls queryLocalInterface first; replying with mProxyObj makes it
        // return that object instead of wrapping the raw binder in a new stub proxy.
        if ("queryLocalInterface".equals(
                method.getName())) {
            return mProxyObj;
        }
        // All other methods go to a handler built anew per call.
        return INotificationServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }
}
