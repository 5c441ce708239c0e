package com.torrono.tv.lib.plugin.hook.am;

import android.content.Context;
import android.os.Build;

import com.torrono.tv.lib.plugin.handler.am.ActivityManagerHandlerApi17;
import com.torrono.tv.lib.plugin.handler.am.ActivityManagerHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 替换IActivityManager单例中的实例为代理，调用交给ActivityManagerHandler
 */
public class ActivityManagerHookCompat extends AbstractHook {
    private static final String TAG = "ActivityManagerHookCompat";

    public ActivityManagerHookCompat(Context context) {
        mContext = context;
    }

    public static ActivityManagerHookCompat newInstance(Context context) {
        return new ActivityManagerHookCompat(context);
    }

    @Override
    public void doHook() {
        Object singleton;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            singleton = ReflectionUtils.getField(ReflectionUtils.getClass("android.app.ActivityManager"), "IActivityManagerSingleton", null);
        } else {
            singleton = ReflectionUtils.getField(ReflectionUtils.getClass("android.app.ActivityManagerNative"), "gDefault", null);
        }
        mProxyObj = hookSingleton(singleton, "android.app.IActivityManager");
        Logger.e(TAG, "am hooked:" + (mProxyObj != null));
    }

    /**
     * android.util.Singleton的mInstance替换为代理，返回代理；单例或接口不存在时返回null
     */
    protected Object hookSingleton(Object singleton, String interfaceName) {
        Class<?> singletonClazz = ReflectionUtils.getClass("android.util.Singleton");
        Class<?> interfaceClazz = ReflectionUtils.getClass(interfaceName);
        if (singleton == null || singletonClazz == null || interfaceClazz == null) {
            return null;
        }
        mRawObj = ReflectionUtils.invokeMethod(singletonClazz, "get", singleton, new Class[0], new Object[0]);
        if (mRawObj == null) {
            return null;
        }
        Object proxy = Proxy.newProxyInstance(interfaceClazz.getClassLoader(), new Class[]{interfaceClazz}, this);
        ReflectionUtils.setField(singletonClazz, "mInstance", singleton, proxy);
        return proxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return ActivityManagerHandlerApi17.newInstance(mContext).handle(proxy, method, args, mRawObj);
        }
        return ActivityManagerHandlerDefault.newInstance(mContext).handle(proxy, method, args, mRawObj);
    }
}
