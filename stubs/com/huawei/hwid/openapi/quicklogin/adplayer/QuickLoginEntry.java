// Stand-in for the Huawei ID SDK (not available): starts an SMS quick login. Huawei's account
// service can't be had: it answers "not signed in".
package com.huawei.hwid.openapi.quicklogin.adplayer;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.ResReqHandler;

public class QuickLoginEntry {

    public static void startLogin(Activity activity, String appId, ResReqHandler handler, Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("retCode", 1);
        bundle.putString("error", "not signed in");
        handler.onComplete(bundle);
    }
}
