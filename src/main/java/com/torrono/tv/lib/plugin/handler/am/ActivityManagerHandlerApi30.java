/*
 * Handles the longer startActivity argument list, where the Intent sits at index 3 and the calling
 * package at index 1. It logs each argument, and wraps an intent for a plugin activity in one that
 * targets a puppet activity of the host. The original intent is kept as the "rawIntent" extra,
 * with the puppet class and package recorded on it. The call is then forwarded to the real target
 * with the host as caller.
 */
package com.torrono.tv.lib.plugin.handler.am;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.torrono.tv.lib.plugin.log.Logger;

import java.lang.reflect.Method;

/**
 * android 11 之后，startActivity的参数变长了
 */
public class ActivityManagerHandlerApi30 extends ActivityManagerHandlerDefault {

    private static final String TAG = "ActivityManagerHandlerApi30";

    public ActivityManagerHandlerApi30(Context context) {
        super(context);
    }

    public static ActivityManagerHandlerApi30 newInstance(Context context) {
        return new ActivityManagerHandlerApi30(context);
    }

    @Override
    protected Object startActivity(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        Logger.e(TAG, "android 11, startActivity");
        if (args != null) {
            for (int i = 0, length = args.length; i < length; i++) {
                Logger.e(TAG, "arg:" + args[i]);
            }
        }
        Intent raw = null;
        // With four or fewer arguments raw stays null and is handed to isPluginActivity as such.
        if (args != null && args.length > 4) {
            raw = (Intent) args[3];
        }
        ActivityInfo pluginInfo = isPluginActivity(raw);
        Logger.e(TAG, "android 11, is plugin activity:" + pluginInfo);
        if (pluginInfo != null) {
            Intent wrapper = new Intent();
            wrapper.setComponent(selectPuppetActivity(pluginInfo));
            wrapper.setFlags(raw.getFlags());
            wrapper.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            wrapper.setPackage(mContext.getPackageName());
            // The chosen puppet's class and package are stored on the original before it is nested
            // in the wrapper.
            raw.putExtra("puppet_class_name", wrapper.getComponent().getClassName());
            raw.putExtra("puppet_package_name", wrapper.getComponent().getPackageName());
            wrapper.putExtra("rawIntent", raw);
            args[3] = wrapper;
            Logger.e(TAG, "android 11, start activity,calling package:" + mContext.getPackageName());
        }
        // This is set whether or not a plugin activity was found, so every forwarded call carries
        // the host package as the calling package.
        args[1] = mContext.getPackageName();
        return method.invoke(target, args);
    }
}
