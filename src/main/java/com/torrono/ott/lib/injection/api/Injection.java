/*
 * Dispatches five kinds of injection call to a proxy object that is found by reflection at run
 * time. Each public method comes in two forms. One derives the proxy class from the target's
 * runtime class, and the other takes a caller-supplied class name. Both append the "$$Proxy"
 * suffix before loading. A new proxy is built on every call through its no-argument constructor,
 * so proxies keep no state between calls here. When loading or construction fails, the error is
 * printed and the call does nothing, leaving the target untouched.
 */
package com.torrono.ott.lib.injection.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

public class Injection {

    /**
     * Appended to a class name to form the proxy class name, e.g. com.example.HomeActivity becomes
     * com.example.HomeActivity$$Proxy.
     */
    private static final String SUFFIX = "$$Proxy";

    @UiThread
    public static void injectIM(@NonNull Object target, @NonNull Context context, @NonNull Object bean) {
        IInjectionProxy proxy = createInjectionProxy(target);
        if (proxy != null) {
            proxy.injectIM(target, context, bean);
        }
    }

    @UiThread
    public static void injectIM(@NonNull Object target, @NonNull Context context, @NonNull Object bean, @NonNull String proxyClass) {
        IInjectionProxy proxy = createInjectionProxyByClassName(proxyClass);
        if (proxy != null) {
            proxy.injectIM(target, context, bean);
        }
    }

    @UiThread
    public static void injectWebView(@NonNull Object target, @NonNull Context context) {
        IInjectionProxy proxy = createInjectionProxy(target);
        if (proxy != null) {
            proxy.injectWebView(target, context);
        }
    }

    @UiThread
    public static void injectWebView(@NonNull Object target, @NonNull Context context, @NonNull String proxyClass) {
        IInjectionProxy proxy = createInjectionProxyByClassName(proxyClass);
        if (proxy != null) {
            proxy.injectWebView(target, context);
        }
    }

    @UiThread
    public static void injectWebViewClient(@NonNull Object target) {
        IInjectionProxy proxy = createInjectionProxy(target);
        if (proxy != null) {
            proxy.injectWebViewClient(target);
        }
    }

    @UiThread
    public static void injectWebViewClient(@NonNull Object target, @NonNull String proxyClass) {
        IInjectionProxy proxy = createInjectionProxyByClassName(proxyClass);
        if (proxy != null) {
            proxy.injectWebViewClient(target);
        }
    }

    @UiThread
    public static void injectPay(@NonNull Object target, @NonNull Context context, @NonNull String payId,
                                 @NonNull String payParam, @NonNull Object obj) {
        IInjectionProxy proxy = createInjectionProxy(target);
        if (proxy != null) {
            proxy.injectPay(target, context, payId, payParam, obj);
        }
    }

    @UiThread
    public static void injectPay(@NonNull Object target, @NonNull Context context, @NonNull String payId,
                                 @NonNull String payParam, @NonNull Object obj, @NonNull String proxyClass) {
        IInjectionProxy proxy = createInjectionProxyByClassName(proxyClass);
        if (proxy != null) {
            proxy.injectPay(target, context, payId, payParam, obj);
        }
    }

    @UiThread
    public static void injectMedia(@NonNull Object target, @NonNull Context context, @NonNull String url,
                                   @NonNull FrameLayout ff1, @NonNull View v2, @NonNull Object obj) {
        IInjectionProxy proxy = createInjectionProxy(target);
        if (proxy != null) {
            proxy.injectMedia(target, context, url, ff1, v2, obj);
        }
    }

    @UiThread
    public static void injectMedia(@NonNull Object target, @NonNull Context context, @NonNull String url,
                                   @NonNull FrameLayout ff1, @NonNull View v2, @NonNull Object obj, @NonNull String proxyClass) {
        IInjectionProxy proxy = createInjectionProxyByClassName(proxyClass);
        if (proxy != null) {
            proxy.injectMedia(target, context, url, ff1, v2, obj);
        }
    }

    /**
     * Uses getClass(), so a subclass instance looks for its own SubClass$$Proxy, not its parent's
     * proxy. A missing class or a failing or inaccessible constructor yields null. A class that
     * loads but does not implement IInjectionProxy fails at the cast with ClassCastException,
     * which is not among the caught exceptions and so reaches the caller.
     */
    private static IInjectionProxy createInjectionProxy(Object target) {
        // A null target throws NullPointerException here, before any lookup.
        Class<?> targetClass = target.getClass();

        try {
            Class<?> proxyClass = Class.forName(targetClass.getName() + SUFFIX);
            return (IInjectionProxy) proxyClass.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static IInjectionProxy createInjectionProxyByClassName(String className) {
        try {
            // E.g. className "a.b.Foo" loads "a.b.Foo$$Proxy"; a name that already ends in $$Proxy
            // would be looked up with the suffix doubled.
            Class<?> proxyClass = Class.forName(className + SUFFIX);
            return (IInjectionProxy) proxyClass.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
