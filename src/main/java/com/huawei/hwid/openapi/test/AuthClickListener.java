/*
 * Click handler that shows a stored access token when present, and otherwise starts an
 * authorization request with no extra bundle, reporting the outcome to AuthResultHandler.
 */
package com.huawei.hwid.openapi.test;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

class AuthClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    AuthClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Authorization request
        HwLogger.debug(HwID_OpenSDK_TestActivity.TAG, "click to Auth");
        String accessToken = OpenHwID.getAccessToken(activity.getBaseContext(), "YOUR_APP_ID", null, null);
        if (!TextUtils.isEmpty(accessToken)) {
            activity.resultView.setText(accessToken);
        } else {
            // Passing this listener lets the result handler reach the activity through
            // listener.activity.
            OpenHwID.authorize(activity,
                    "https://www.huawei.com/auth/account", "oob", "mobile",
                    new AuthResultHandler(this), "YOUR_APP_ID", null, null);
        }
    }
}
