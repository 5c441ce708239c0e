/*
 * Click handler that reuses a stored access token when there is one, and otherwise starts the
 * quick login flow through QuickLoginEntry, with SmsAuthResultHandler receiving the outcome.
 */
package com.huawei.hwid.openapi.test;

import android.text.TextUtils;
import android.view.View;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.quicklogin.adplayer.QuickLoginEntry;
import com.huawei.hwid.openapi.quicklogin.util.common.HwLogger;

class SmsAuthClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    SmsAuthClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Authorization request
        HwLogger.debug(HwID_OpenSDK_TestActivity.TAG, "click to SmsAuth");
        String accessToken = OpenHwID.getAccessToken(activity.getBaseContext(), "YOUR_APP_ID", null, null);
        // Only a null or empty token triggers a new login, so an existing token is never replaced
        // from here.
        if (!TextUtils.isEmpty(accessToken)) {
            activity.resultView.setText(accessToken);
        } else {
            QuickLoginEntry.startLogin(activity, "YOUR_APP_ID", new SmsAuthResultHandler(this), null);
        }
    }
}
