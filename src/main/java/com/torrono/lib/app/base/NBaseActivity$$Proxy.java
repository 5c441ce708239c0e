/*
 * Supplies NBaseActivity's native web view through the injection proxy interface: injectWebView
 * builds an OriginalWebView on the given context and stores it in the activity's public mWebView
 * field. The client, IM, media and pay hooks do nothing.
 */
package com.torrono.lib.app.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torrono.ott.lib.injection.api.IInjectionProxy;

import ott.torrono.ott.lib.web.original.OriginalWebView;

public class NBaseActivity$$Proxy implements IInjectionProxy<NBaseActivity> {
    public void injectWebView(NBaseActivity activity, Context context) {
        activity.mWebView = new OriginalWebView(context);
    }

    public void injectWebViewClient(NBaseActivity activity) {
    }

    public void injectIM(NBaseActivity im, Context context, Object param1) {
    }

    public void injectMedia(NBaseActivity media, Context context, String param1, FrameLayout param2, View param3, Object param4) {
    }

    public void injectPay(NBaseActivity pay, Context context, String param1, String param2, Object param3) {
    }
}
