/*
 * Intercepts audio-service proxy calls and logs the method name and every argument. For
 * adjustSuggestedStreamVolume, adjustStreamVolume and setStreamVolume, it overwrites the fourth
 * argument with the host context's package name, then invokes the same method on the target.
 */
package com.torrono.tv.lib.plugin.handler.binder;

import android.content.Context;

import com.torrono.tv.lib.plugin.handler.AbstractHandler;
import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

public class IAudioServiceHandlerDefault extends AbstractHandler {

    private static final String TAG = "IAudioService";

    public IAudioServiceHandlerDefault(Context context) {
        super();
        this.mContext = context;
    }

    public static IAudioServiceHandlerDefault newInstance(Context context) {
        return new IAudioServiceHandlerDefault(context);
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
        // The three checks are separate ifs, but a name can match only one of them. Each requires
        // at least four arguments so that index 3 exists; shorter arrays pass through untouched.
        if ("adjustSuggestedStreamVolume".equals(method.getName())) {
            if (args != null && args.length >= 4) {
                args[3] = mContext.getPackageName();
            }
        }
        if ("adjustStreamVolume".equals(method.getName())) {
            if (args != null && args.length >= 4) {
                args[3] = mContext.getPackageName();
            }
        }
        if ("setStreamVolume".equals(method.getName())) {
            if (args != null && args.length >= 4) {
                args[3] = mContext.getPackageName();
            }
        }
        return method.invoke(target, args);
    }
}
