/*
 * Forwards window-manager proxy calls after logging them. It records the method name and each
 * argument under the tag IWindowManager, then invokes the same method with the same arguments on
 * the target and returns its result.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IWindowManagerServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IWindowManager";

    public IWindowManagerServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IWindowManagerServiceHandlerDefault newInstance(Context context) {
        return new IWindowManagerServiceHandlerDefault(context);
    }

    @Override
    public Object handle(Object proxy, Method method, Object[] args, Object target)
            throws Throwable {
        Logger.e(TAG, "WindowManager method:" + method.getName());
        // Null or empty argument arrays skip the per-argument log lines.
        if (args != null && args.length > 0) {
            for (int i = 0, length = args.length; i < length; i++) {
                Logger.e(TAG, "args:" + args[i]);
            }
        }
        return method.invoke(target, args);
    }
}
