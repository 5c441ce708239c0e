// Stand-in for the Huawei ID SDK (not available): a named step that reads a token from its bundle
// and hands it to the request's handler (key "serviceToken").
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.ResReqHandler;

public abstract class AdPlayerHandler {
    protected final String name;
    protected final ResReqHandler handler;

    public AdPlayerHandler(String name, ResReqHandler handler) {
        this.name = name;
        this.handler = handler;
    }

    public abstract void loadAd(Activity activity, Bundle bundle);

    protected void handleToken(Activity activity, String token) {
        Bundle bundle = new Bundle();
        bundle.putString("serviceToken", token);
        handler.onComplete(bundle);
    }
}
