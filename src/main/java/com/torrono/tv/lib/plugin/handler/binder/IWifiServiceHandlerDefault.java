/*
 * Logs Wi-Fi service proxy calls. For getConnectionInfo, it substitutes the host package name as
 * the first argument, so the target receives the host package instead of the value the caller
 * supplied. Every call is then invoked on the target and its result returned as is.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IWifiServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IWifiService";

    public IWifiServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IWifiServiceHandlerDefault newInstance(Context context) {
        return new IWifiServiceHandlerDefault(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        Logger.e(TAG, "method handled:" + method.getName());
        if (args != null && args.length > 0) {
            for (int i = 0, length = args.length; i < length; i++) {
                Logger.e(TAG, "arg:" + args[i]);
            }
        }
        if ("getConnectionInfo".equals(method.getName())) {
            // Any non-empty argument array qualifies, and index 0 is overwritten in place.
            if (args != null && args.length >= 1) {
                args[0] = mContext.getPackageName();
            }
        }
        return method.invoke(target, args);
    }
}
