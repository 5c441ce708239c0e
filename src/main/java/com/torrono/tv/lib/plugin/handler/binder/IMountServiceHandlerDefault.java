/*
 * Logs mount-service proxy calls. It rewrites mkdirs requests made for another package so they
 * carry the host package name and point into a per-plugin directory. Every call, rewritten or not,
 * is then forwarded to the target.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.io.File;
import java.lang.reflect.Method;

public class IMountServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IMountService";

    public IMountServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IMountServiceHandlerDefault newInstance(Context context) {
        return new IMountServiceHandlerDefault(context);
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
        if ("mkdirs".equals(method.getName())) {
            if (args != null && args.length >= 2) {
                String callingPkg = (String) args[0];
                String path = (String) args[1];
                // Runs only when the calling package differs from the host's, and every occurrence
                // of it in the path is replaced. For example, with host com.host, caller com.p and
                // separator /, the path /data/com.p/files becomes
                // /data/com.host/Plugin/com.p/files.
                if (!callingPkg.equals(mContext.getPackageName())) {
                    args[0] = mContext.getPackageName();
                    args[1] = path.replace(callingPkg, mContext.getPackageName() + File.separator + "Plugin"
                            + File.separator + callingPkg);
                }
            }
        }
        return method.invoke(target, args);
    }
}
