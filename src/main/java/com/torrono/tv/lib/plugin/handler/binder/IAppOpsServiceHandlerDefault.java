/*
 * Intercepts app-ops service proxy calls. Each call is logged with its method name and arguments.
 * For checkPackage, the second argument is replaced with the host context's package name. The call
 * is then invoked by reflection on the target, and its result is returned unchanged.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IAppOpsServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IAppOpsService";

    public IAppOpsServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IAppOpsServiceHandlerDefault newInstance(Context context) {
        return new IAppOpsServiceHandlerDefault(context);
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
        if ("checkPackage".equals(method.getName())) {
            if (args != null && args.length >= 2) {
                // Runs only when there are at least two arguments. Index 1 is overwritten in
                // place, so the forwarded call carries the host package.
                args[1] = mContext.getPackageName();
            }
        }
        return method.invoke(target, args);
    }
}
