package com.torrono.tv.lib.plugin.handler.provider;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

/**
 * Content provider proxy handler. It only logs the method; the call goes to the raw provider
 * unchanged.
 */
public class ContentProviderHandlerDefault extends AbstractHandler {

    private static final String TAG = "ContentProviderHandler";

    public ContentProviderHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static ContentProviderHandlerDefault newInstance(Context context) {
        return new ContentProviderHandlerDefault(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        Logger.e(TAG, "method handled:" + method.getName());
        return method.invoke(target, args);
    }
}
