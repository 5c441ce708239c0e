/*
 * Starts a plugin activity in two steps. First it asks the content provider at ProcessCache.URI
 * whether the intent targets a plugin activity and which puppet component should stand in for it.
 * Then it launches that puppet directly through the system activity manager binder, reached by
 * reflection, with the original intent carried as an extra. The provider calls must run in this
 * order, because the second call needs the ActivityInfo returned by the first. It returns -1 when
 * any provider step fails, and otherwise the result of the reflective startActivity call.
 */
package com.torrono.lib.app.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.torrono.tv.lib.plugin.cache.ProcessCache;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

public class FuckFunTV {

    /**
     * Returns -1 on every failure path, and also when the SDK is outside 17–28, because no launch
     * branch runs there.
     */
    public static int startActivity(Context context, Intent rawIntent) {

        Bundle data = new Bundle();
        // The provider reads the intent under the key "intent" to decide whether its target is a
        // plugin component.
        data.putParcelable("intent", rawIntent);
        Uri uri = Uri.parse(ProcessCache.URI);
        Bundle reply = context.getContentResolver().call(uri, "checkIfPluginActivity", null, data);
        if (reply == null || !reply.containsKey("activityInfo")) {
            Logger.e("wtf", "target activity is not plugin component.");
            return -1;
        }

        ActivityInfo pluginActivityInfo = reply.getParcelable("activityInfo");
        if (pluginActivityInfo == null) {
            Logger.e("wtf", "failed to find activity info.");
            return -1;
        }

        // Clears the bundle so the second call receives only the activityInfo, not the earlier
        // intent.
        data.clear();
        data.putParcelable("activityInfo", pluginActivityInfo);
        reply = context.getContentResolver().call(uri, "selectPuppetActivity", null, data);
        if (reply == null || !reply.containsKey("component")) {
            Logger.e("wtf", "failed to find puppets.");
            return -1;
        }

        // The activity manager proxy lives in IActivityManagerSingleton on ActivityManager from
        // API 26, and in ActivityManagerNative.gDefault before that.
        Object gDefault = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gDefault = ReflectionUtils.getField(ReflectionUtils.getClass("android.app.ActivityManager"), "IActivityManagerSingleton", null);
        } else {
            gDefault = ReflectionUtils.getField(ReflectionUtils.getClass("android.app.ActivityManagerNative"), "gDefault", null);
        }
        // Reads the proxy held by the Singleton's mInstance field; it is the receiver for the
        // startActivity calls below.
        Object activityManager = ReflectionUtils.getField(ReflectionUtils.getClass("android.util.Singleton"), "mInstance", gDefault);
        Class<?> iActivityManagerClass = ReflectionUtils.getClass("android.app.IActivityManager");
        Class<?> iApplicationThreadClass = ReflectionUtils.getClass("android.app.IApplicationThread");
        Class<?> activityThreadClass = ReflectionUtils.getClass("android.app.ActivityThread");
        // Gets this process's ApplicationThread binder from the current ActivityThread; it is
        // passed as the caller argument of startActivity.
        Object applicationThread = ReflectionUtils.invokeMethod(activityThreadClass, "getApplicationThread", ReflectionUtils.invokeMethod(activityThreadClass, "currentActivityThread", null, new Class<?>[0], new Object[0]), new Class<?>[0], new Object[0]);

        Intent puppetIntent = new Intent();
        puppetIntent.setComponent((ComponentName) reply.getParcelable("component"));
        // Copies the raw intent's flags so launch and task behaviour carry over to the puppet.
        puppetIntent.setFlags(rawIntent.getFlags());
        puppetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The host package is set on the intent and, from API 18 on, is also passed as the
        // callingPackage argument.
        puppetIntent.setPackage(context.getPackageName());
        // The puppet activity receives the original plugin intent under "rawIntent".
        puppetIntent.putExtra("rawIntent", rawIntent);

        int ret = -1;
        // API 17: IActivityManager.startActivity 没有 callingPackage 参数
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 == Build.VERSION.SDK_INT) {
            // Arguments in order: caller, intent, then null resolved type, result target and
            // result who, requestCode -1 (no result wanted), flags 0, and null profile and
            // options.
            ret = (int) ReflectionUtils.invokeMethod(iActivityManagerClass, "startActivity", activityManager, new Class<?>[]{iApplicationThreadClass, Intent.class, String.class, IBinder.class, String.class, int.class, int.class, String.class, ParcelFileDescriptor.class, Bundle.class}, new Object[]{applicationThread, puppetIntent, null, null, null, -1, 0, null, null, null});
        }

        // API 18-20: 增加 callingPackage 参数，profile 参数为 String + ParcelFileDescriptor
        if (18 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= 20) {
            ret = (int) ReflectionUtils.invokeMethod(iActivityManagerClass, "startActivity", activityManager, new Class<?>[]{iApplicationThreadClass, String.class, Intent.class, String.class, IBinder.class, String.class, int.class, int.class, String.class, ParcelFileDescriptor.class, Bundle.class}, new Object[]{applicationThread, puppetIntent.getPackage(), puppetIntent, null, null, null, -1, 0, null, null, null});
        }

        // API 21-28: profile 参数换成 ProfilerInfo
        if (21 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= 28) {
            Class<?> profilerInfoClass = ReflectionUtils.getClass("android.app.ProfilerInfo");
            // ProfilerInfo is loaded by name for the parameter type list; a null value is passed
            // for it.
            ret = (int) ReflectionUtils.invokeMethod(iActivityManagerClass, "startActivity", activityManager, new Class<?>[]{iApplicationThreadClass, String.class, Intent.class, String.class, IBinder.class, String.class, int.class, int.class, profilerInfoClass, Bundle.class}, new Object[]{applicationThread, puppetIntent.getPackage(), puppetIntent, null, null, null, -1, 0, null, null});
        }

        return ret;

    }

}
