/*
 * Declares the callbacks a proxy implements; Injection loads an implementation by class name and
 * passes it the target with IM, WebView, client, payment or media arguments.
 */
package com.torrono.ott.lib.injection.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 代理类接口，所有的注入类型需要实现此接口，参数类型需要修改为实现android中的类或者自定义类
 */
public interface IInjectionProxy<T>  {

    void injectIM(T target, Context context, Object bean);

    void injectWebView(T target, Context context);

    void injectWebViewClient(T target);

    void injectPay(T target, Context context, String payId, String payParam, Object obj);

    void injectMedia(T target, Context context, String url, FrameLayout ff1, View v2, Object obj);
}
