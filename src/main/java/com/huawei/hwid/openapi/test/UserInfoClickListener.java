/*
 * Requests user info with the stored access token and hands the response to UserInfoResultHandler;
 * with no token it only shows a long "You have not login!" toast.
 */
package com.huawei.hwid.openapi.test;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.hwid.openapi.OpenHwID;

class UserInfoClickListener implements View.OnClickListener {

    final HwID_OpenSDK_TestActivity activity;

    UserInfoClickListener(HwID_OpenSDK_TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String token = OpenHwID.getAccessToken(activity.getBaseContext(), "YOUR_APP_ID", null, null);
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity.getBaseContext(), "You have not login!", Toast.LENGTH_LONG).show();
        } else {
            // Uses the shorter userInfoRequest overload, without the extra arguments that
            // UserInfoWithHeadsClickListener passes.
            OpenHwID.userInfoRequest(activity.getBaseContext(), new UserInfoResultHandler(this), token);
        }
    }
}
