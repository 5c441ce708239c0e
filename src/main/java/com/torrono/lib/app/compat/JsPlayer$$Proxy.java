/*
 * Implements the injection proxy for JsPlayer: injectMedia writes two players into the owner's
 * public fields. It puts an IJKPlayer into mThirdPartyMediaPlayer and a NativePlayer, which also
 * receives the channel code, into mNativeMediaPlayer, both built on the same activity, layouts and
 * callback. The context must be an Activity and the callback an IMediaCallback, or the casts throw
 * ClassCastException. The other inject hooks leave the owner untouched.
 */
package com.torrono.lib.app.compat;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.torrono.ott.lib.injection.api.IInjectionProxy;

import ott.torrono.com.ott.lib.media.ijkplayer.IJKPlayer;
import ott.torrono.com.ott.lib.media.interfaces.IMediaCallback;
import ott.torrono.com.ott.lib.media.original.NativePlayer;

public class JsPlayer$$Proxy
        implements IInjectionProxy<JsPlayer> {

    @Override
    public void injectMedia(JsPlayer owner, Context context,
                            String channelCode,
                            FrameLayout mainLayout,
                            View loadingLayout,
                            Object mediaCallback) {
        owner.mThirdPartyMediaPlayer =
                new IJKPlayer((Activity) context, mainLayout, loadingLayout, (IMediaCallback) mediaCallback);
        owner.mNativeMediaPlayer =
                new NativePlayer((Activity) context, channelCode, mainLayout, loadingLayout, (IMediaCallback) mediaCallback);
    }

    @Override
    public void injectWebViewClient(JsPlayer owner) {

    }

    @Override
    public void injectWebView(JsPlayer owner, Context context) {

    }

    @Override
    public void injectPay(JsPlayer owner, Context context,
                          String channelCode,
                          String basePayURL, Object o) {

    }

    @Override
    public void injectIM(JsPlayer owner, Context context, Object o) {

    }

}
