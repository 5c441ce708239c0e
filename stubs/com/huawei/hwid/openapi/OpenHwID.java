// Stand-in for the Huawei ID SDK (not available): its entry points. Huawei's account service
// can't be had: no one is signed in, no token is held, and every request answers "not signed in".
package com.huawei.hwid.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.ResReqHandler;

public class OpenHwID {

    static Bundle notSignedIn() {
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 1);
        bundle.putString("error", "not signed in");
        return bundle;
    }

    public static String getAccessToken(Context context, String appId, String userId, String scope) {
        return null;
    }

    public static void storeAccessToken(Context context, String appId, String userId, String accessToken, String scope) {
    }

    public static void logOut(Context context, String appId, String userId, String scope) {
    }

    public static void authorize(Activity activity, String scope, String redirectUri, String display,
            ResReqHandler handler, String appId, String userId, Bundle extras) {
        handler.onComplete(notSignedIn());
    }

    public static void userInfoRequest(Context context, ResReqHandler handler, String accessToken) {
        handler.onComplete(notSignedIn());
    }

    public static void userInfoRequest(Context context, ResReqHandler handler, String accessToken, int clientType, Bundle extras) {
        handler.onComplete(notSignedIn());
    }
}
