/*
 * Forwards connectivity-service proxy calls without changing them. The method name and each
 * argument are logged at error level. The call is then invoked on the target, and its result is
 * returned.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IConnectivityServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IConnectivityService";

    public IConnectivityServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IConnectivityServiceHandlerDefault newInstance(Context context) {
        return new IConnectivityServiceHandlerDefault(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        Logger.e(TAG, "method handled:" + method.getName());
        // A null or empty argument array logs nothing beyond the method name.
        if (args != null && args.length > 0) {
            for (int i = 0, length = args.length; i < length; i++) {
                Logger.e(TAG, "arg:" + args[i]);
            }
        }
        return method.invoke(target, args);
    }
}
