/*
 * Click handler for an authorize button. It shows a stored access token if one exists; otherwise
 * it starts an authorization request whose extra bundle sets "needAuth" to true, and
 * AuthBundleResultHandler receives the result.
 */
package com.huawei.hwid.openapi.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

class AuthBundleClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    AuthBundleClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Authorization request
        HwLogger.debug(HwID_OpenSDK_TestActivity.TAG, "click to Auth");
        String accessToken = OpenHwID.getAccessToken(activity.getBaseContext(), "YOUR_APP_ID", null, null);
        // A null or empty token counts as not logged in.
        if (!TextUtils.isEmpty(accessToken)) {
            activity.resultView.setText(accessToken);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("needAuth", true);
            OpenHwID.authorize(activity, "https://www.huawei.com/auth/account", "oob", "mobile", new AuthBundleResultHandler(this), "YOUR_APP_ID", null, bundle);
        }
    }
}
