/*
 * Handles the outcome of the bundle-based authorization. On success it stores the returned access
 * token for the app and shows it in the activity's result view; on failure it shows every key and
 * value of the returned bundle.
 */
package com.huawei.hwid.openapi.test;

import android.os.Bundle;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

import java.util.Iterator;
import java.util.Set;

/**
 * Receives the authorization result in onComplete.
 */
class AuthBundleResultHandler extends ResReqHandler {

    final AuthBundleClickListener listener;

    AuthBundleResultHandler(AuthBundleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle returnBundle) {
        if (OutReturn.isRequestSuccess(returnBundle)) { // HuaWei ID authentication successful
            String accessToken = OutReturn.getAccessToken(returnBundle);
            // Stored under the same app id that the click listener reads, so later clicks show
            // this token without authorizing again.
            OpenHwID.storeAccessToken(listener.activity.getBaseContext(), "YOUR_APP_ID", null, accessToken, null);
            HwLogger.debug(HwID_OpenSDK_TestActivity.TAG, "onComplete: token obtained");
            listener.activity.resultView.setText(accessToken);
        } else { // Failure
            // Each entry becomes " key=value,", so a bundle with code=1 and msg=x renders as, for
            // example, " code=1, msg=x,"; a null bundle yields just "error!! ".
            StringBuffer sb = new StringBuffer();
            if (returnBundle != null) {
                Set<String> set = returnBundle.keySet();
                Iterator<String> iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    sb.append(" ").append(key).append("=").append(returnBundle.get(key)).append(",");
                }
            }
            listener.activity.resultView.setText("error!! " + sb.toString());
            HwLogger.debug(HwID_OpenSDK_TestActivity.TAG, "onComplete get Token failed!!" + sb.toString());
        }
    }

}
