package com.torrono.tv.lib.plugin.hook;

import android.content.Context;
import android.os.IBinder;

import com.torrono.tv.lib.plugin.log.Logger;
import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 钩子抽象：mRawObj为原始对象，mProxyObj为替换进去的代理对象，代理对象的调用都进入invoke
 */
public abstract class AbstractHook implements IHook, InvocationHandler {
    private static final String TAG = "AbstractHook";

    protected Context mContext;
    protected Object mRawObj;
    protected Object mProxyObj;

    @Override
    public void doHook() {
    }

    /**
     * 替换ServiceManager缓存中的系统服务binder：新binder的queryLocalInterface交给invoke(返回mProxyObj)，
     * 其余binder方法交给原始binder；服务接口的调用进入invoke，由mRawObj完成
     */
    protected void doSystemServiceHook(String interfaceName, String serviceName) {
        Class<?> serviceManager = ReflectionUtils.getClass("android.os.ServiceManager");
        Class<?> interfaceClazz = ReflectionUtils.getClass(interfaceName);
        Class<?> stubClazz = ReflectionUtils.getClass(interfaceName + "$Stub");
        if (serviceManager == null || interfaceClazz == null || stubClazz == null) {
            Logger.e(TAG, "no service interface:" + interfaceName);
            return;
        }
        final IBinder rawBinder = (IBinder) ReflectionUtils.invokeMethod(serviceManager, "getService", null,
                new Class[]{String.class}, new Object[]{serviceName});
        if (rawBinder == null) {
            Logger.e(TAG, "no service:" + serviceName);
            return;
        }
        mRawObj = ReflectionUtils.invokeMethod(stubClazz, "asInterface", null,
                new Class[]{IBinder.class}, new Object[]{rawBinder});
        if (mRawObj == null) {
            Logger.e(TAG, "no service object:" + serviceName);
            return;
        }
        mProxyObj = Proxy.newProxyInstance(interfaceClazz.getClassLoader(), new Class[]{interfaceClazz}, this);
        Object proxyBinder = Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("queryLocalInterface".equals(method.getName())) {
                            return AbstractHook.this.invoke(proxy, method, args);
                        }
                        return method.invoke(rawBinder, args);
                    }
                });
        Map<String, IBinder> sCache = (Map<String, IBinder>) ReflectionUtils.getField(serviceManager, "sCache", null);
        if (sCache == null) {
            Logger.e(TAG, "no service cache:" + serviceName);
            return;
        }
        sCache.put(serviceName, (IBinder) proxyBinder);
        Logger.e(TAG, "hooked service:" + serviceName);
    }
}
