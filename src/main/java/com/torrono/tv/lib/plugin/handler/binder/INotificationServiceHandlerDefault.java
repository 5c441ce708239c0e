/*
 * Logs notification-service proxy calls. For enqueueToast, it puts the host context's package name
 * into the first argument before the call reaches the target. Other methods pass through
 * unchanged.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class INotificationServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "INotificationService";

    public INotificationServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static INotificationServiceHandlerDefault newInstance(Context context) {
        return new INotificationServiceHandlerDefault(context);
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
        if ("enqueueToast".equals(method.getName())) {
            // Precondition: enqueueToast must arrive with a non-empty argument array, because
            // index 0 is written without a length check.
            args[0] = mContext.getPackageName();
        }
        return method.invoke(target, args);
    }
}
