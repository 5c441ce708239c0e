package com.torrono.tv.lib.plugin.hook.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.binder.IAudioServiceHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;

import java.lang.reflect.Method;

public class IAudioServiceHookCompat extends AbstractHook {

    public IAudioServiceHookCompat(Context mContext) {
        this.mContext = mContext;
    }

    public static IAudioServiceHookCompat newInstance(Context mContext) {
        return new IAudioServiceHookCompat(mContext);
    }

    @Override
    public void doHook() {
        doSystemServiceHook("android.media.IAudioService",
                Context.AUDIO_SERVICE);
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
        return IAudioServiceHandlerDefault.newInstance(mContext)
                .handle(proxy, method, args, mRawObj);
    }

}
