/*
 * Handles the startActivity signature whose Intent is argument 1. When that intent names a plugin
 * activity, it is replaced by a wrapper that targets a puppet activity in the host package and
 * carries the original as the "rawIntent" extra. The call then goes on to the real target, and
 * every other method keeps the inherited dispatch.
 */
package com.torrono.tv.lib.plugin.handler.am;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import java.lang.reflect.Method;

/**
 * startActivity 的 intent 参数位于下标 1 的版本
 */
public class ActivityManagerHandlerApi17 extends ActivityManagerHandlerDefault {


    public ActivityManagerHandlerApi17(Context context) {
        super(context);
    }

    public static ActivityManagerHandlerApi17 newInstance(Context context) {
        return new ActivityManagerHandlerApi17(context);
    }

    @Override
    protected Object startActivity(Object proxy, Method method, Object[] args, Object target) throws Throwable {
        Intent raw = null;
        if (args != null && args.length > 2) {
            // The intent is read only when there are more than two arguments; otherwise raw stays
            // null and isPluginActivity receives null.
            raw = (Intent) args[1];
        }
        ActivityInfo pluginInfo = isPluginActivity(raw);
        if (pluginInfo != null) {
            Intent wrapper = new Intent();
            wrapper.setComponent(selectPuppetActivity(pluginInfo));
            wrapper.setFlags(raw.getFlags());
            wrapper.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            wrapper.setPackage(mContext.getPackageName());
            raw.putExtra("puppet_class_name", wrapper.getComponent().getClassName());
            raw.putExtra("puppet_package_name", wrapper.getComponent().getPackageName());
            wrapper.putExtra("rawIntent", raw);
            // Unlike the default handler, the calling-package argument is left as passed.
            args[1] = wrapper;
        }
        return method.invoke(target, args);
    }
}
