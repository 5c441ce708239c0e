/*
 * Logs dream-manager proxy calls with their arguments and answers isDreaming itself with false, so
 * the target is not asked. All other methods are forwarded unchanged to the target by reflection.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IDreamManagerServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IDreamManager";

    public IDreamManagerServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IDreamManagerServiceHandlerDefault newInstance(Context context) {
        return new IDreamManagerServiceHandlerDefault(context);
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
        // This check runs after logging, so isDreaming calls still appear in the log. The boxed
        // false is returned whatever the arguments are.
        if ("isDreaming".equals(method.getName())) {
            return false;
        }
        return method.invoke(target, args);
    }
}
