package com.torrono.tv.lib.plugin.hook.pm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torrono.tv.lib.plugin.handler.pm.PackageManagerHandlerApi24;
import com.torrono.tv.lib.plugin.handler.pm.PackageManagerHandlerDefault;
import com.torrono.tv.lib.plugin.hook.AbstractHook;
import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class PackageManagerHookCompat extends AbstractHook {

    private static final String TAG = "PackageManagerHookCompat";

    public PackageManagerHookCompat(Context context) {
        mContext = context;
    }

    public static PackageManagerHookCompat newInstance(Context context) {
        return new PackageManagerHookCompat(context);
    }

    @SuppressLint("PrivateApi")
    @Override
    public void doHook() {
        //1.原始IPackageManager
        Class ActivityThreadClazz = ReflectionUtils.getClass("android.app.ActivityThread");
        Object rawPackageManager = ReflectionUtils.invokeMethod(ActivityThreadClazz, "getPackageManager", null, new Class[0], new Object[0]);
        mRawObj = rawPackageManager;

        //2.IPackageManager动态代理占位（实现IPackageManager主要就是在invoke中实现IPackageManager拦截）
        Class interfaceClazz = ReflectionUtils.getClass("android.content.pm.IPackageManager");
        Object newProxyInstance = Proxy.newProxyInstance(rawPackageManager.getClass().getClassLoader(), new Class[]{interfaceClazz}, this);

        //3.hook ActivityThread中的IPackageManager
        ReflectionUtils.setField(ActivityThreadClazz, "sPackageManager", rawPackageManager, newProxyInstance);

        PackageManager packageManager = mContext.getPackageManager();
        ReflectionUtils.setField(packageManager.getClass(), "mPM", packageManager, newProxyInstance);

        Logger.e(TAG, "self PM in charge");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PackageManagerHandlerApi24.newInstance(mContext).handle(proxy, method, args, mRawObj);
        } else {
            return PackageManagerHandlerDefault.newInstance(mContext).handle(proxy, method, args, mRawObj);
        }
    }

}
