package com.torrono.tv.lib.plugin.hook.am;

import android.content.Context;
import android.os.Build;

import com.torrono.tv.lib.plugin.handler.am.ActivityManagerHandlerApi30;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerHandlerDefault;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;

/**
 * android 10 之后，startActivity走IActivityTaskManager，替换其单例中的实例
 */
public class ActivityTaskManagerHookCompat extends ActivityManagerHookCompat {
    private static final String TAG = "ActivityTaskManagerHookCompat";

    public ActivityTaskManagerHookCompat(Context context) {
        super(context);
    }

    public static ActivityTaskManagerHookCompat newInstance(Context context) {
        return new ActivityTaskManagerHookCompat(context);
    }

    @Override
    public void doHook() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        Object singleton = ReflectionUtils.getField(ReflectionUtils.getClass("android.app.ActivityTaskManager"), "IActivityTaskManagerSingleton", null);
        mProxyObj = hookSingleton(singleton, "android.app.IActivityTaskManager");
        Logger.e(TAG, "atm hooked:" + (mProxyObj != null));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ActivityManagerHandlerApi30.newInstance(mContext).handle(proxy, method, args, mRawObj);
        }
        return ActivityManagerHandlerDefault.newInstance(mContext).handle(proxy, method, args, mRawObj);
    }
}
