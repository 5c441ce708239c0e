/*
 * Fills a WebInteractor's two payment fields for the injection framework. injectPay casts the
 * context to Activity and the callback to IPayCallback. It then stores the DangBeiPayInteractor
 * instance in mPay and the LTPayInteractor instance in mLTPay, and both receive the same product
 * codes and callback. The other four inject methods are empty, so those features stay unset.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torrono.ott.lib.injection.api.IInjectionProxy;
import com.torrono.ott.lib.pay.dangbei.DangBeiPayInteractor;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.torrono.ott.lib.pay.lorreren.LTPayInteractor;

public class WebInteractor$$Proxy implements IInjectionProxy<WebInteractor> {

    @Override
    public void injectPay(WebInteractor actualTarget, Context context, String productCode, String configProductCode, Object payCallback) {
        // A context that is not an Activity, or a callback that is not an IPayCallback, throws
        // ClassCastException before either field is assigned.
        Activity activity = (Activity) context;
        IPayCallback iPayCallback = (IPayCallback) payCallback;

        actualTarget.mPay = DangBeiPayInteractor.getInstance(activity, productCode, configProductCode, iPayCallback);
        actualTarget.mLTPay = LTPayInteractor.getInstance(activity, productCode, configProductCode, iPayCallback);
    }

    @Override
    public void injectIM(WebInteractor actualTarget, Context context, Object imUiCallback) {

    }

    @Override
    public void injectMedia(WebInteractor actualTarget, Context context, String productCode, FrameLayout screenLayout, View fakeFakeFullscreenVideo, Object mediaCallback) {

    }

    @Override
    public void injectWebView(WebInteractor actualTarget, Context context) {

    }

    @Override
    public void injectWebViewClient(WebInteractor actualTarget) {

    }
}
